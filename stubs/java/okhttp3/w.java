/* Stand-in under the shortened name okhttp3.w: the multipart body of the served OkHttp
 * (MultipartBody); w.b_2 is its Part, whose factory gives the served MultipartBody.Part that
 * Retrofit's @Part parameters take. */
package okhttp3;

public final class w {

    private w() {
    }

    /* MultipartBody.Part */
    public static final class b_2 {

        private b_2() {
        }

        /* createFormData(name, filename, body) */
        public static MultipartBody.Part a(String name, String filename, RequestBody body) {
            return MultipartBody.Part.createFormData(name, filename, body);
        }
    }
}
