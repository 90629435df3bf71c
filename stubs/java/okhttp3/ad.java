/* Stand-in under the shortened name okhttp3.ad: the response body of the served OkHttp
 * (ResponseBody). It is a served ResponseBody that hands every call on to the body it wraps.
 * Retrofit's own converters only hand out okhttp3.ResponseBody itself, so a Retrofit that serves
 * Call<ad> needs converterFactory() registered ahead of its Gson converter. */
package okhttp3;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okio.BufferedSource;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Streaming;

public class ad extends ResponseBody {

    private final ResponseBody body;

    protected ad(ResponseBody body) {
        this.body = body;
    }

    public static ad of(ResponseBody body) {
        if (body == null) return null;
        if (body instanceof ad) return (ad) body;
        return new ad(body);
    }

    public ResponseBody real() {
        return body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return body.source();
    }

    @Override
    public void close() {
        body.close();
    }

    /**
     * A Retrofit converter factory that turns a response body into an ad when the declared type
     * is ad. The body is read fully and closed, unless the method is marked @Streaming.
     */
    public static Converter.Factory converterFactory() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                    Retrofit retrofit) {
                if (type != ad.class) return null;
                final boolean streaming = isStreaming(annotations);
                return new Converter<ResponseBody, ad>() {
                    @Override
                    public ad convert(ResponseBody value) throws IOException {
                        if (streaming) return of(value);
                        try {
                            byte[] bytes = value.bytes();
                            return new ad(ResponseBody.create(value.contentType(), bytes));
                        } finally {
                            value.close();
                        }
                    }
                };
            }
        };
    }

    private static boolean isStreaming(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Streaming) return true;
        }
        return false;
    }
}
