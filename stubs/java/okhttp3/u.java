/* Stand-in under the shortened name okhttp3.u: OkHttp's Interceptor, with its Chain as u.a_2.
 * It extends the served okhttp3.Interceptor, so any u can be handed straight to the served
 * OkHttpClient.Builder; the default method wraps the served chain and unwraps the answer. */
package okhttp3;

import java.io.IOException;

public interface u extends Interceptor {

    ac intercept(a_2 chain) throws IOException;

    @Override
    default Response intercept(Interceptor.Chain chain) throws IOException {
        ac response = intercept(a_2.of(chain));
        return response == null ? null : response.real();
    }

    /* The interceptor chain: a() is request(), a(aa) is proceed(request). */
    interface a_2 {

        aa a();

        ac a(aa request) throws IOException;

        static a_2 of(final Interceptor.Chain chain) {
            return new a_2() {
                @Override
                public aa a() {
                    return aa.of(chain.request());
                }

                @Override
                public ac a(aa request) throws IOException {
                    return ac.of(chain.proceed(request.real()));
                }
            };
        }
    }
}
