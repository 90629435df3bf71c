/* Stand-in under the shortened name okhttp3.e: a call of the served OkHttp (Call), made by
 * x.a(aa). It wraps the served Call. */
package okhttp3;

import java.io.IOException;

public final class e {

    private final Call call;

    private e(Call call) {
        this.call = call;
    }

    public static e of(Call call) {
        return call == null ? null : new e(call);
    }

    public Call real() {
        return call;
    }

    /* request() */
    public aa a() {
        return aa.of(call.request());
    }

    /* execute() */
    public ac b() throws IOException {
        return ac.of(call.execute());
    }
}
