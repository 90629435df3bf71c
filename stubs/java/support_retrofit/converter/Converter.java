/* Stand-in under the name support_retrofit.converter.Converter: the body converter of the
 * repackaged Retrofit 1. Here a converter hands on to the served Retrofit 2: it gives the
 * Retrofit 2 converter factory that RestAdapter registers, and converts error bodies for
 * RetrofitError. */
package support_retrofit.converter;

import java.lang.reflect.Type;

/**
 * Retrofit's fromBody takes a TypedInput; this stub lacks toBody.
 */
public interface Converter {

    /** The served Retrofit 2 converter factory that reads and writes bodies. */
    retrofit2.Converter.Factory factory();

    /** Converts a body's text to the given type. */
    Object fromBody(String body, Type type) throws ConversionException;
}
