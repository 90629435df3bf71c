/* Stand-in under the name support_retrofit.SupportRetrofitError: a RetrofitError built from the
 * outcome of a served Retrofit 2 call; its Factory, given the converter, makes one of each kind. */
package support_retrofit;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import support_retrofit.converter.Converter;

public class SupportRetrofitError extends RetrofitError {

    protected SupportRetrofitError(String message, String url, retrofit2.Response<?> response, String errorBody,
            Converter converter, Type successType, Kind kind, Throwable cause) {
        super(message, url, response, errorBody, converter, successType, kind, cause);
    }

    public static class Factory {

        private final Converter converter;

        public Factory(Converter converter) {
            this.converter = converter;
        }

        public SupportRetrofitError networkError(String url, IOException cause) {
            return new SupportRetrofitError(cause.getMessage(), url, null, null, converter, null, Kind.NETWORK, cause);
        }

        public SupportRetrofitError conversionError(String url, Type successType, Throwable cause) {
            // Unlike Retrofit 1, which keeps the response on a conversion error, this passes no
            // response or body, so getResponse and getBody give null for it.
            return new SupportRetrofitError(cause.getMessage(), url, null, null, converter, successType,
                    Kind.CONVERSION, cause);
        }

        /** For an answer outside 2xx; the error body is read now, so it can be converted later. */
        public SupportRetrofitError httpError(String url, retrofit2.Response<?> response, Type successType) {
            String body = null;
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    body = errorBody.string();
                } catch (IOException e) {
                    body = null;
                }
            }
            String message = response.code() + " " + response.message();
            return new SupportRetrofitError(message, url, response, body, converter, successType, Kind.HTTP, null);
        }

        public SupportRetrofitError unexpectedError(String url, Throwable cause) {
            return new SupportRetrofitError(cause.getMessage(), url, null, null, converter, null, Kind.UNEXPECTED, cause);
        }
    }
}
