/* Stand-in under the shortened name okhttp3.v: the media type of the served OkHttp (MediaType).
 * The served MediaType is final, so this wraps one. */
package okhttp3;

public final class v {

    private final MediaType mediaType;

    private v(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static v of(MediaType mediaType) {
        return mediaType == null ? null : new v(mediaType);
    }

    public MediaType real() {
        return mediaType;
    }

    /* parse(String): null when the text is not a media type. */
    public static v b(String text) {
        return of(MediaType.parse(text));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof v && ((v) other).mediaType.equals(mediaType);
    }

    @Override
    public int hashCode() {
        return mediaType.hashCode();
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
