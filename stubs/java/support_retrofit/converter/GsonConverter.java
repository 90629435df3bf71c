/* Stand-in under the name support_retrofit.converter.GsonConverter: the Retrofit 1 Gson
 * converter, handing on to the served Retrofit 2 GsonConverterFactory and to Gson itself. */
package support_retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import retrofit2.converter.gson.GsonConverterFactory;

public class GsonConverter implements Converter {

    private final Gson gson;

    /**
     * Retrofit's GsonConverter also has a constructor taking a charset name; this stub has none.
     */
    public GsonConverter(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public retrofit2.Converter.Factory factory() {
        return GsonConverterFactory.create(gson);
    }

    @Override
    public Object fromBody(String body, Type type) throws ConversionException {
        try {
            return gson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        }
    }
}
