/* Stand-in under the shortened name okhttp3.ac: the response of the served OkHttp (Response).
 * The served Response is final, so this wraps one; of()/real() convert. */
package okhttp3;

import java.io.Closeable;

public final class ac implements Closeable {

    private final Response response;
    private ad body;

    private ac(Response response) {
        this.response = response;
    }

    public static ac of(Response response) {
        return response == null ? null : new ac(response);
    }

    public Response real() {
        return response;
    }

    /* code() */
    public int b() {
        return response.code();
    }

    /* headers() */
    public s f() {
        return s.of(response.headers());
    }

    /* body() */
    public ad g() {
        if (body == null) body = ad.of(response.body());
        return body;
    }

    @Override
    public void close() {
        response.close();
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
