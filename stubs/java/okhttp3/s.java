/* Stand-in under the shortened name okhttp3.s: the header set of the served OkHttp (Headers), and
 * its builder as s.a_2. The served Headers is final, so this wraps one. */
package okhttp3;

public final class s {

    private final Headers headers;

    private s(Headers headers) {
        this.headers = headers;
    }

    public static s of(Headers headers) {
        return headers == null ? null : new s(headers);
    }

    public Headers real() {
        return headers;
    }

    /* get(name): the last value under that name, or null. */
    public String a(String name) {
        return headers.get(name);
    }

    @Override
    public String toString() {
        return headers.toString();
    }

    /* Headers.Builder. */
    public static final class a_2 {

        private final Headers.Builder builder = new Headers.Builder();

        /* add(name, value) */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /* build() */
        public s a() {
            return new s(builder.build());
        }
    }
}
