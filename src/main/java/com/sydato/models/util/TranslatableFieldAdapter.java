/*
 * Converts a TranslatableField to and from a flat JSON object whose keys are locales and whose
 * values are strings. write emits one name/value pair for each entry of getLocaleSet, and read
 * puts every pair back.
 */
package com.sydato.models.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sydato.models.TranslatableField;

import java.io.IOException;

public class TranslatableFieldAdapter extends TypeAdapter<TranslatableField> {

    @Override
    public void write(JsonWriter out, TranslatableField value) throws IOException {
        out.beginObject();
        for (String locale : value.getLocaleSet()) {
            out.name(locale);
            out.value(value.get(locale));
        }
        out.endObject();
    }

    @Override
    public TranslatableField read(JsonReader in) throws IOException {
        TranslatableField field = new TranslatableField();
        in.beginObject();
        while(in.hasNext()) {
            // Each value is read with nextString, so a nested object, an array or a JSON null
            // value makes the read throw.
            field.put(in.nextName(), in.nextString());
        }
        in.endObject();
        return field;
    }
}
