/* Stand-in under the name support_retrofit.RetrofitError: the unchecked error that a Retrofit 1
 * interface method throws when its call fails, by kind: the network, converting the body, an
 * HTTP status outside 2xx, or anything else. Built by SupportRetrofitError.Factory. */
package support_retrofit;

import java.lang.reflect.Type;

import support_retrofit.converter.ConversionException;
import support_retrofit.converter.Converter;

public class RetrofitError extends RuntimeException {

    public enum Kind {
        NETWORK,
        CONVERSION,
        HTTP,
        UNEXPECTED
    }

    private final String url;
    private final Kind kind;
    private final retrofit2.Response<?> response;
    private final String errorBody;
    private final Converter converter;
    private final Type successType;

    protected RetrofitError(String message, String url, retrofit2.Response<?> response, String errorBody,
            Converter converter, Type successType, Kind kind, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.response = response;
        this.errorBody = errorBody;
        this.converter = converter;
        this.successType = successType;
        this.kind = kind;
    }

    /** The URL of the request that failed. */
    public String getUrl() {
        return url;
    }

    public Kind getKind() {
        return kind;
    }

    /** True when no answer came back because of a network failure. */
    public boolean isNetworkError() {
        return kind == Kind.NETWORK;
    }

    /** The Retrofit 2 response when there was one (an HTTP or conversion error), else null. */
    public retrofit2.Response<?> getResponse() {
        return response;
    }

    /** The type the method declared for a successful answer. */
    public Type getSuccessType() {
        return successType;
    }

    /** The error body converted to the success type, or null. */
    public Object getBody() {
        return getBodyAs(successType);
    }

    /** The error body converted to the given type, or null when there is none or it does not convert. */
    public Object getBodyAs(Type type) {
        // Unlike Retrofit 1, where a failed conversion of the error body throws a
        // RuntimeException, a ConversionException here gives null.
        if (errorBody == null || converter == null || type == null) return null;
        try {
            return converter.fromBody(errorBody, type);
        } catch (ConversionException e) {
            return null;
        }
    }
}
