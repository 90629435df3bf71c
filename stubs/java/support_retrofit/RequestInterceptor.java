/* Stand-in under the name support_retrofit.RequestInterceptor: Retrofit 1's hook that runs before
 * each request; RequestFacade lets it add headers. RestAdapter runs it from a served OkHttp 3
 * interceptor. */
package support_retrofit;

public interface RequestInterceptor {

    void intercept(RequestFacade request);

    /**
     * Retrofit 1's facade also adds path and query parameters.
     */
    interface RequestFacade {

        /** Adds a header; values already set under that name are kept. */
        void addHeader(String name, String value);
    }
}
