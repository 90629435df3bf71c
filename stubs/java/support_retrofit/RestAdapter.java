/* Stand-in under the name support_retrofit.RestAdapter: the Retrofit 1 adapter that turns an API
 * interface into calls, handing on to the served Retrofit 2 and OkHttp 3. Interface methods are
 * Retrofit 1 style: they return the body itself (not a Call), run at once on the calling thread,
 * and throw RetrofitError on failure. Methods may also return retrofit2.Call as usual. The
 * interface is read by Retrofit 2, so it uses the retrofit2.http annotations and cannot return
 * void. As in Retrofit 1, a method's path is appended to the endpoint's path. */
package support_retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import support_retrofit.client.Client;

public class RestAdapter {

    /**
     * Retrofit 1 also has HEADERS_AND_ARGS, which this enum lacks.
     */
    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS,
        FULL
    }

    private final Retrofit retrofit;

    private RestAdapter(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Retrofit 1's builder also takes executors, an error handler, a log and a profiler; this one
     * takes none of them.
     */
    public static class Builder {

        private String endpoint;
        private Client client;
        private LogLevel logLevel = LogLevel.NONE;
        private RequestInterceptor requestInterceptor;
        private support_retrofit.converter.Converter converter;

        public Builder setEndpoint(String endpoint) {
            if (endpoint == null || endpoint.trim().isEmpty()) throw new IllegalArgumentException("Endpoint may not be blank.");
            this.endpoint = endpoint;
            return this;
        }

        public Builder setClient(Client client) {
            if (client == null) throw new NullPointerException("Client may not be null.");
            this.client = client;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            if (logLevel == null) throw new NullPointerException("Log level may not be null.");
            this.logLevel = logLevel;
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor requestInterceptor) {
            if (requestInterceptor == null) throw new NullPointerException("Request interceptor may not be null.");
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        public Builder setConverter(support_retrofit.converter.Converter converter) {
            if (converter == null) throw new NullPointerException("Converter may not be null.");
            this.converter = converter;
            return this;
        }

        public RestAdapter build() {
            if (endpoint == null) throw new IllegalArgumentException("Endpoint may not be null.");
            // Retrofit 1 falls back to a default Gson converter when none is set; here a missing
            // converter throws instead.
            if (converter == null) throw new IllegalArgumentException("Converter may not be null.");
            HttpUrl endpointUrl = HttpUrl.parse(endpoint);
            if (endpointUrl == null) throw new IllegalArgumentException("Illegal endpoint URL: " + endpoint);

            // Retrofit 2 resolves "/path" against the host, so the base URL is the host root and
            // the endpoint's own path is put in front of each request path here.
            HttpUrl root = endpointUrl.newBuilder().encodedPath("/").query(null).fragment(null).build();
            String prefix = endpointUrl.encodedPath();
            if (prefix.endsWith("/")) prefix = prefix.substring(0, prefix.length() - 1);

            OkHttpClient base = client != null ? client.okHttpClient() : new OkHttpClient();
            OkHttpClient.Builder http = base.newBuilder();
            EndpointPath endpointPath = prefix.isEmpty() ? null : new EndpointPath(root, prefix);
            if (endpointPath != null) http.addInterceptor(endpointPath);
            if (requestInterceptor != null) http.addInterceptor(new Facade(requestInterceptor));
            if (logLevel != LogLevel.NONE) http.addInterceptor(logging(logLevel));

            SupportRetrofitError.Factory errors = new SupportRetrofitError.Factory(converter);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(root)
                    .client(http.build())
                    .addConverterFactory(new Converting(converter.factory()))
                    .addCallAdapterFactory(new Synchronous(errors, endpointPath))
                    .build();
            return new RestAdapter(retrofit);
        }

        private static Interceptor logging(LogLevel level) {
            okhttp3.a.a_2 logging = new okhttp3.a.a_2();
            switch (level) {
                case BASIC:
                    return logging.a(okhttp3.a.a_2.a_3.BASIC);
                case HEADERS:
                    return logging.a(okhttp3.a.a_2.a_3.HEADERS);
                default:
                    return logging.a(okhttp3.a.a_2.a_3.BODY);
            }
        }
    }

    /* Puts the endpoint's path in front of the path of each request to the endpoint's host. */
    private static final class EndpointPath implements Interceptor {

        private final HttpUrl root;
        private final String prefix;

        EndpointPath(HttpUrl root, String prefix) {
            this.root = root;
            this.prefix = prefix;
        }

        /* The URL a request really goes to: requests to the endpoint's host get the prefix. */
        HttpUrl move(HttpUrl url) {
            // Unlike Retrofit 1, which always appends the method path to the endpoint path, a path
            // already under the prefix is left alone. With endpoint path /api, "users" resolves to
            // /users and is sent as /api/users, but "api/users" resolves to /api/users and stays
            // so, where Retrofit 1 would send /api/api/users. Requests to another scheme, host or
            // port pass unchanged.
            if (!url.scheme().equals(root.scheme()) || !url.host().equals(root.host()) || url.port() != root.port()
                    || url.encodedPath().startsWith(prefix + "/")) {
                return url;
            }
            return url.newBuilder().encodedPath(prefix + url.encodedPath()).build();
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl moved = move(request.url());
            if (moved == request.url()) return chain.proceed(request);
            return chain.proceed(request.newBuilder().url(moved).build());
        }
    }

    /* Runs the RequestInterceptor for each request, adding the headers it asks for. */
    private static final class Facade implements Interceptor {

        private final RequestInterceptor interceptor;

        Facade(RequestInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request.Builder builder = chain.request().newBuilder();
            interceptor.intercept(new RequestInterceptor.RequestFacade() {
                @Override
                public void addHeader(String name, String value) {
                    builder.addHeader(name, value);
                }
            });
            return chain.proceed(builder.build());
        }
    }

    /* Thrown from a response converter, so a failed conversion can be told apart from the network. */
    private static final class ConversionFailure extends RuntimeException {

        ConversionFailure(Throwable cause) {
            super(cause);
        }
    }

    /* Wraps the converter's Retrofit 2 factory so that failed conversions throw ConversionFailure. */
    private static final class Converting extends Converter.Factory {

        private final Converter.Factory delegate;

        Converting(Converter.Factory delegate) {
            this.delegate = delegate;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, ?> converter = delegate.responseBodyConverter(type, annotations, retrofit);
            if (converter == null) return null;
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) {
                    try {
                        return converter.convert(value);
                    } catch (IOException | RuntimeException e) {
                        throw new ConversionFailure(e);
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return delegate.stringConverter(type, annotations, retrofit);
        }
    }

    /* Adapts every return type other than Call: executes the call and returns its body, or throws. */
    private static final class Synchronous extends CallAdapter.Factory {

        private final SupportRetrofitError.Factory errors;
        private final EndpointPath endpointPath;

        Synchronous(SupportRetrofitError.Factory errors, EndpointPath endpointPath) {
            this.errors = errors;
            this.endpointPath = endpointPath;
        }

        @Override
        public CallAdapter<?, ?> get(final Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) == Call.class) return null;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return returnType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    HttpUrl requested = call.request().url();
                    String url = (endpointPath == null ? requested : endpointPath.move(requested)).toString();
                    retrofit2.Response<Object> response;
                    try {
                        response = call.execute();
                    } catch (ConversionFailure e) {
                        throw errors.conversionError(url, returnType, e.getCause());
                    } catch (IOException e) {
                        throw errors.networkError(url, e);
                    } catch (RuntimeException e) {
                        throw errors.unexpectedError(url, e);
                    }
                    if (!response.isSuccessful()) throw errors.httpError(url, response, returnType);
                    return response.body();
                }
            };
        }
    }
}
