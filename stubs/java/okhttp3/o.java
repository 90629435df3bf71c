/* Stand-in under the shortened name okhttp3.o: OkHttp's Dns, with o.a the system resolver
 * (Dns.SYSTEM). It extends the served Dns, so an o can be given to the served client builder. */
package okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface o extends Dns {

    o a = new o() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            return Dns.SYSTEM.lookup(hostname);
        }
    };

    @Override
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
