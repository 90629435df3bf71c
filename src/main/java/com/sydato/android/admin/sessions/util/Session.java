/*
 * Holds one schedule session in the shape Gson maps to and from JSON through the SerializedName
 * keys, and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the fields in one fixed order. Two helpers flatten the translatable name and
 * description into a count followed by locale and text pairs. Every field is boxed or a reference,
 * so a value absent from the JSON is still null after a parcel round trip.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DiffPolicy;
import com.sydato.models.TranslatableField;

import java.util.ArrayList;
import java.util.List;

/**
 * A session of the guide's schedule as the admin schedule API sends and takes it. Times are
 * ISO-8601 strings; locations are location ids.
 */
public class Session implements Parcelable {

    /**
     * Has a getter but no setter, so only JSON or a parcel fills it.
     */
    @Expose
    @SerializedName("id")
    @DiffPolicy(policy = 3)
    private Integer id;

    @Expose
    @SerializedName("name")
    @DiffPolicy
    private TranslatableField name;

    @Expose
    @SerializedName("description_html")
    @DiffPolicy
    private TranslatableField descriptionHtml;

    @Expose
    @SerializedName("start_time")
    @DiffPolicy
    private String startTime;

    @Expose
    @SerializedName("end_time")
    @DiffPolicy
    private String endTime;

    @Expose
    @SerializedName("all_day")
    @DiffPolicy
    private Boolean allDay;

    @Expose
    @SerializedName("locations")
    @DiffPolicy
    private List<Integer> locations;

    /**
     * Like id, this is read-only here; only JSON or a parcel sets it.
     */
    @Expose
    @SerializedName("last_updated")
    @DiffPolicy(policy = 3)
    private String lastUpdated;

    public Session() {
    }

    public Integer getId() {
        return this.id;
    }

    public TranslatableField getName() {
        return this.name;
    }

    public void setName(TranslatableField name) {
        this.name = name;
    }

    public TranslatableField getDescriptionHtml() {
        return this.descriptionHtml;
    }

    public void setDescriptionHtml(TranslatableField descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * A missing flag counts as not all day.
     */
    public boolean isAllDay() {
        return this.allDay != null && this.allDay;
    }

    public void setAllDay(boolean allDay) {
        // After this call the field holds a non-null Boolean, so isAllDay no longer takes its
        // missing-flag path.
        this.allDay = allDay;
    }

    public List<Integer> getLocations() {
        return this.locations;
    }

    public void setLocations(List<Integer> locations) {
        this.locations = locations;
    }

    public String getLastUpdated() {
        return this.lastUpdated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed fields use writeValue so a null survives the round trip as null.
        dest.writeValue(this.id);
        writeTranslatableField(dest, this.name);
        writeTranslatableField(dest, this.descriptionHtml);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeValue(this.allDay);
        // The list goes out as an Integer array, or as null, so the reader can tell a missing list
        // from an empty one.
        dest.writeValue(this.locations == null ? null : this.locations.toArray(new Integer[0]));
        dest.writeString(this.lastUpdated);
    }

    protected Session(Parcel in) {
        // Reads must match writeToParcel one for one; any mismatch shifts every later field.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = readTranslatableField(in);
        this.descriptionHtml = readTranslatableField(in);
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.allDay = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // readValue gives the array back as Object[], so each element is cast to Integer; an empty
        // array yields an empty list, and null leaves locations null.
        Object[] locationIds = (Object[]) in.readValue(Integer.class.getClassLoader());
        if (locationIds != null) {
            this.locations = new ArrayList<>();
            for (Object locationId : locationIds) {
                this.locations.add((Integer) locationId);
            }
        }
        this.lastUpdated = in.readString();
    }

    /**
     * Writes -1 for a null field, otherwise the number of locales and then each locale and its
     * text.
     */
    private static void writeTranslatableField(Parcel dest, TranslatableField field) {
        // -1 marks null, which keeps it distinct from a field with no locales, which writes 0. A
        // field with en and fr writes 2, then en and its text, then fr and its text.
        if (field == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(field.getLocaleSet().size());
        for (String locale : field.getLocaleSet()) {
            dest.writeString(locale);
            dest.writeString(field.get(locale));
        }
    }

    private static TranslatableField readTranslatableField(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        TranslatableField field = new TranslatableField();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the locale is read before its text,
            // matching the write order.
            field.put(in.readString(), in.readString());
        }
        return field;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild sessions from a parcel.
     */
    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
