/*
 * Gson fills the fields from JSON, and Parcelable carries a Location between screens, for example
 * in the location picker's result. Only fields marked @Expose take part in Gson, and the name goes
 * through NameAdapter. Parcelling writes the id, then the name in a hand-made format, then the
 * address as its own Parcelable. The Parcel constructor reads them back in that same order.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sydato.models.TranslatableField;
import com.sydato.models.util.TranslatableFieldAdapter;
import com.sydato.persistence.home.Address;

import java.io.IOException;

/**
 * A location of the guide as the admin locations API sends it: a session points at it by id.
 */
public class Location implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    @JsonAdapter(NameAdapter.class)
    private TranslatableField name;

    @Expose
    @SerializedName("address")
    private Address address;

    public Location() {
    }

    public int getId() {
        return id;
    }

    public TranslatableField getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        writeTranslatableField(dest, this.name);
        dest.writeParcelable(this.address, flags);
    }

    protected Location(Parcel in) {
        // Reads must match writeToParcel one for one.
        this.id = in.readInt();
        this.name = readTranslatableField(in);
        // The Address class loader is passed so the parcel can recreate the Address instance.
        this.address = in.readParcelable(Address.class.getClassLoader());
    }

    /**
     * Writes -1 for a null field, otherwise the number of locales and then each locale and its
     * text.
     */
    private static void writeTranslatableField(Parcel dest, TranslatableField field) {
        if (field == null) {
            dest.writeInt(-1);
            return;
        }
        // For {"en": "Hall A", "de": "Halle A"} this writes 2, then "en", "Hall A", "de", "Halle
        // A"; an empty field writes just 0.
        dest.writeInt(field.getLocaleSet().size());
        for (String locale : field.getLocaleSet()) {
            dest.writeString(locale);
            dest.writeString(field.get(locale));
        }
    }

    private static TranslatableField readTranslatableField(Parcel in) {
        int size = in.readInt();
        // -1 comes back as null while 0 gives an empty field, so null and empty stay distinct.
        if (size < 0) {
            return null;
        }
        TranslatableField field = new TranslatableField();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the first string read is the locale and
            // the second is its text, matching the write order.
            field.put(in.readString(), in.readString());
        }
        return field;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    /**
     * Reads the name either as a translatable object ({"en": "Hall A"}) or as a plain string,
     * which is then taken as the text of the default locale.
     */
    static class NameAdapter extends TypeAdapter<TranslatableField> {

        private final TranslatableFieldAdapter delegate = new TranslatableFieldAdapter();

        @Override
        public void write(JsonWriter out, TranslatableField value) throws IOException {
            // Writing always uses the delegate's form, so a name that was read from a plain string
            // is not written back as a plain string.
            delegate.write(out, value);
        }

        @Override
        public TranslatableField read(JsonReader in) throws IOException {
            // peek does not consume the token, so the delegate still sees the whole value when it
            // is not a string.
            if (in.peek() == JsonToken.STRING) {
                TranslatableField field = new TranslatableField();
                field.putWithDefaultLocale(in.nextString());
                return field;
            }
            return delegate.read(in);
        }
    }
}
