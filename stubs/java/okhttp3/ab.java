/* Stand-in under the shortened name okhttp3.ab: the request body of the served OkHttp
 * (RequestBody). It is a served RequestBody that hands every call on to the body it wraps, so it
 * can go wherever the served library takes a RequestBody. */
package okhttp3;

import java.io.IOException;

import okio.BufferedSink;

public class ab extends RequestBody {

    private final RequestBody body;

    protected ab(RequestBody body) {
        this.body = body;
    }

    public static ab of(RequestBody body) {
        if (body == null) return null;
        if (body instanceof ab) return (ab) body;
        return new ab(body);
    }

    public static ab create(v contentType, String content) {
        return new ab(RequestBody.create(contentType == null ? null : contentType.real(), content));
    }

    public RequestBody real() {
        return body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }

    @Override
    public boolean isDuplex() {
        return body.isDuplex();
    }

    @Override
    public boolean isOneShot() {
        return body.isOneShot();
    }
}
