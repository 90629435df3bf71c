/* Stand-in under the shortened name okhttp3.aa: the request of the served OkHttp (Request), and
 * its builder as aa.a_2. The served Request is final, so this wraps one; of()/real() convert. */
package okhttp3;

public final class aa {

    private final Request request;

    private aa(Request request) {
        this.request = request;
    }

    public static aa of(Request request) {
        return request == null ? null : new aa(request);
    }

    public Request real() {
        return request;
    }

    /* url() */
    public HttpUrl a() {
        return request.url();
    }

    /* method() */
    public String b() {
        return request.method();
    }

    /* body() */
    public ab d() {
        return ab.of(request.body());
    }

    /* newBuilder() */
    public a_2 e() {
        return new a_2(request.newBuilder());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof aa && ((aa) other).request.equals(request);
    }

    @Override
    public int hashCode() {
        return request.hashCode();
    }

    @Override
    public String toString() {
        return request.toString();
    }

    /* Request.Builder. */
    public static final class a_2 {

        private final Request.Builder builder;

        public a_2() {
            this(new Request.Builder());
        }

        a_2(Request.Builder builder) {
            this.builder = builder;
        }

        /* url(String) */
        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        /* header(name, value): replaces any value already set under that name. */
        public a_2 a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /* addHeader(name, value): keeps values already set under that name. */
        public a_2 b(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /* headers(Headers) */
        public a_2 a(s headers) {
            builder.headers(headers.real());
            return this;
        }

        /* get() */
        public a_2 a() {
            builder.get();
            return this;
        }

        /* head() */
        public a_2 b() {
            builder.head();
            return this;
        }

        /* build() */
        public aa c() {
            return new aa(builder.build());
        }
    }
}
