/* Stand-in under the shortened name okhttp3.a.a_2: OkHttp's logging interceptor
 * (HttpLoggingInterceptor), with its level enum as a_2.a_3; a(level) sets the level. Not served
 * on the class path, so this is a small working interceptor of its own that writes to the
 * Android log under the tag "OkHttp". */
package okhttp3.a;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public final class a_2 implements Interceptor {

    private static final String TAG = "OkHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /* Level: how much of each exchange is logged. */
    public enum a_3 {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private volatile a_3 level = a_3.NONE;

    /* setLevel(level) */
    public a_2 a(a_3 level) {
        if (level == null) throw new NullPointerException("level == null");
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        a_3 current = level;
        Request request = chain.request();
        if (current == a_3.NONE) return chain.proceed(request);

        boolean logHeaders = current == a_3.HEADERS || current == a_3.BODY;
        boolean logBody = current == a_3.BODY;

        RequestBody requestBody = request.body();
        StringBuilder start = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (!logHeaders && requestBody != null) start.append(" (").append(requestBody.contentLength()).append("-byte body)");
        log(start.toString());

        if (logHeaders) {
            // Unlike OkHttp's interceptor, no Content-Length line is logged here, and the loop
            // below does not skip Content-Type or Content-Length headers, so they may show twice.
            if (requestBody != null && requestBody.contentType() != null) log("Content-Type: " + requestBody.contentType());
            logHeaders(request.headers());
            if (!logBody || requestBody == null) {
                log("--> END " + request.method());
            } else if (requestBody.isDuplex() || requestBody.isOneShot()) {
                log("--> END " + request.method() + " (body not logged)");
            } else {
                // No Content-Encoding check here: OkHttp's interceptor omits bodies with an
                // encoding other than identity, while this one logs them as read.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = charsetOf(requestBody.contentType());
                if (isText(buffer)) {
                    log(buffer.readString(charset));
                    log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    log("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody == null ? -1L : responseBody.contentLength();
        String size = contentLength != -1L ? contentLength + "-byte" : "unknown-length";
        log("<-- " + response.code() + (response.message().isEmpty() ? "" : " " + response.message())
                + ' ' + response.request().url() + " (" + tookMs + "ms"
                + (logHeaders ? "" : ", " + size + " body") + ')');

        if (logHeaders) {
            logHeaders(response.headers());
            if (!logBody || responseBody == null) {
                log("<-- END HTTP");
            } else {
                // Gzip bodies are not unzipped here, unlike OkHttp's interceptor, so they are
                // usually counted as binary and omitted.
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                if (!isText(buffer)) {
                    log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                } else {
                    if (buffer.size() > 0) log(buffer.clone().readString(charsetOf(responseBody.contentType())));
                    log("<-- END HTTP (" + buffer.size() + "-byte body)");
                }
            }
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log(headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charsetOf(MediaType type) {
        if (type == null) return UTF8;
        Charset charset = type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }

    /* Calls the body text when none of its first 16 code points is a control character. */
    private static boolean isText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            buffer.copyTo(prefix, 0, Math.min(buffer.size(), 64));
            for (int i = 0; i < 16 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false;
            }
            return true;
        } catch (java.io.EOFException e) {
            return false;
        }
    }

    /* Falls back to standard output where the Android log is not there (a plain JVM). */
    private static void log(String message) {
        try {
            Log.i(TAG, message);
        } catch (RuntimeException | LinkageError e) {
            System.out.println(TAG + ": " + message);
        }
    }
}
