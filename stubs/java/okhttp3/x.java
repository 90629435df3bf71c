/* Stand-in under the shortened name okhttp3.x: the served OkHttpClient, and its builder as x.a_2.
 * An x is a real OkHttpClient built from a served OkHttpClient.Builder, so it can be given to
 * Retrofit.Builder.client and carries the interceptors added through x.a_2. */
package okhttp3;

public class x extends OkHttpClient {

    x(OkHttpClient.Builder builder) {
        super(builder);
    }

    /* newCall(request) */
    public e a(aa request) {
        return e.of(newCall(request.real()));
    }

    /* OkHttpClient.Builder. */
    public static final class a_2 {

        private final OkHttpClient.Builder builder;

        public a_2() {
            this.builder = new OkHttpClient.Builder();
        }

        /* addInterceptor(interceptor); any u is a served Interceptor. */
        public a_2 a(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        /* addNetworkInterceptor(interceptor) */
        public a_2 b(Interceptor interceptor) {
            builder.addNetworkInterceptor(interceptor);
            return this;
        }

        /* build() */
        public x a() {
            return new x(builder);
        }
    }
}
