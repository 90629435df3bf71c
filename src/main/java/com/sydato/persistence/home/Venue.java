/*
 * Holds a guide's venue name, coordinates and Address. Gson reads these from JSON through the
 * SerializedName keys, and the class is passed between Android components as a Parcelable. equals
 * and hashCode cover all four fields. writeToParcel and the Parcel constructor must read and write
 * the fields in the same order.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Where a guide takes place, as the guide search and home feed send it. A latitude or longitude of
 * exactly 0 means the position is unknown.
 */
public class Venue implements Parcelable {

    @SerializedName("name")
    String name;

    @SerializedName("latitude")
    double latitude;

    @SerializedName("longitude")
    double longitude;

    @SerializedName("address")
    Address address;

    public Venue() {
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Venue)) return false;
        Venue other = (Venue) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with the doubleToLongBits values hashCode uses.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && Address.equal(name, other.name)
                && Address.equal(address, other.address);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Each double folds its 64 bits into an int by xoring the high and low halves, the same
        // way Double.hashCode does, and is mixed in with the usual factor of 31.
        long bits = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Field order is name, latitude, longitude, address; the reading constructor must keep it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeParcelable(address, flags);
    }

    protected Venue(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // The Address class loader is passed so the nested Parcelable can be created. It is read
        // last, in the position writeToParcel wrote it.
        address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Parcelable.Creator<Venue> CREATOR = new Parcelable.Creator<Venue>() {
        @Override
        public Venue createFromParcel(Parcel source) {
            return new Venue(source);
        }

        @Override
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
