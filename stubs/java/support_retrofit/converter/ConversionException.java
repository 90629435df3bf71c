/* Stand-in under the name support_retrofit.converter.ConversionException: thrown by a Converter
 * that cannot turn a body into the wanted type. */
package support_retrofit.converter;

public class ConversionException extends Exception {

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
