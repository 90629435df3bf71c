/*
 * Value object for a picked place that Android can pass between components as a Parcel. It is
 * filled from a places result or through setters, and equality looks only at name, address and
 * coordinates; the reverse-geocoded parts travel in the Parcel but take no part in comparing.
 */
package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.places.d;

/**
 * A place picked for a personal (ad hoc) schedule item: its name and address, its coordinates
 * (0 when unknown) and the address parts found by reverse geocoding.
 */
public class Location implements Parcelable {

    private String name;
    private String address;
    private double latitude;
    private double longitude;
    private String street;
    private String city;
    private String state;
    private String zipcode;
    private String country;

    /**
     * All strings are null and both coordinates 0 until the setters run.
     */
    public Location() {
    }

    /**
     * Takes the name, address and coordinates of a place found by a places search.
     */
    public Location(d place) {
        // Name and address are turned into Strings, and a null value stays null.
        this.name = place.getName() != null ? place.getName().toString() : null;
        this.address = place.getAddress() != null ? place.getAddress().toString() : null;
        // When place.d() is null, the coordinates keep their default of 0.
        if (place.d() != null) {
            this.latitude = place.d().a;
            this.longitude = place.d().b;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together, or values land in the wrong fields.
     */
    protected Location(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.street = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipcode = in.readString();
        this.country = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        // Double.compare treats NaN as equal to NaN but 0.0 and -0.0 as different, which matches
        // the bits hashCode uses.
        if (Double.compare(location.latitude, latitude) != 0) return false;
        if (Double.compare(location.longitude, longitude) != 0) return false;
        // street, city, state, zipcode and country are not compared, so two locations that differ
        // only in those are equal.
        if (name != null ? !name.equals(location.name) : location.name != null) return false;
        return address != null ? address.equals(location.address) : location.address == null;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal locations hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        long temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipcode);
        dest.writeString(this.country);
    }

    /**
     * Android's Parcelable contract looks for this static field to rebuild Location objects.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Location[size];
        }
    };
}
