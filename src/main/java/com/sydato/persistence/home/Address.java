/*
 * Plain address data that Gson fills from the address, city and state keys and that Android passes
 * between components as a Parcelable. equals and hashCode cover all three fields with nulls
 * allowed, and the static equal helper is shared with HomeGuide.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A venue's address as the guide search and home feed send it. address is the whole address on
 * one line, the form map searches take.
 */
public class Address implements Parcelable {

    @SerializedName("address")
    String address;

    @SerializedName("city")
    String city;

    @SerializedName("state")
    String state;

    public Address() {
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Address)) return false;
        Address other = (Address) o;
        return equal(address, other.address) && equal(city, other.city) && equal(state, other.state);
    }

    @Override
    public int hashCode() {
        // Each null field counts as 0 and each step multiplies by 31, so addresses that equals
        // accepts as equal always hash alike.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }

    /**
     * Null-safe equality: two nulls are equal, one null against a value is not, and otherwise
     * a.equals(b) decides.
     */
    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order is address, city, state; the reading constructor must keep it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
    }

    /**
     * Reads in the order writeToParcel writes; a null string written there comes back as null.
     */
    protected Address(Parcel in) {
        address = in.readString();
        city = in.readString();
        state = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR field, and Android uses it to rebuild
     * addresses from a parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
