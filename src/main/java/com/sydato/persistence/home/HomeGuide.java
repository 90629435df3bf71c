/*
 * Carries one guide's listing data. Gson fills the fields from the server's keys, and the
 * Parcelable methods write and read the same fields in a fixed order so a guide can travel between
 * screens. Only spaces can be changed after creation. equals compares every field, while hashCode
 * uses a subset that equal guides always share.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide as the home feed, guide search and guide details calls send it, and as My Guides shows a
 * downloaded guide (see HomeGuideFactory). Dates are ISO-8601 strings in the guide's time zone; an
 * evergreen guide has no dates to show.
 */
public class HomeGuide implements Parcelable {

    /**
     * The fields are package-private, so code in this package can reach them as well as Gson.
     */
    @SerializedName("id")
    int id;

    @SerializedName("product_identifier")
    String productIdentifier;

    @SerializedName("name")
    String name;

    @SerializedName("description_html")
    String descriptionHtml;

    @SerializedName("start_date")
    String startDate;

    @SerializedName("end_date")
    String endDate;

    @SerializedName("timezone")
    String timezone;

    /**
     * Primitive flags default to false when their key is missing from the JSON.
     */
    @SerializedName("is_evergreen")
    boolean evergreen;

    @SerializedName("venue")
    Venue venue;

    @SerializedName("icon")
    ImageSet icon;

    @SerializedName("icon_raw")
    ImageSet iconRaw;

    @SerializedName("cover")
    ImageSet cover;

    @SerializedName("is_preview")
    boolean preview;

    @SerializedName("invite_only")
    boolean inviteOnly;

    @SerializedName("login_required")
    boolean loginRequired;

    @SerializedName("spaces")
    List<Subspace> spaces;

    public HomeGuide() {
    }

    public int getId() {
        return id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * A time zone id such as "America/New_York", or null.
     */
    public String getTimezone() {
        return timezone;
    }

    public boolean isEvergreen() {
        return evergreen;
    }

    public Venue getVenue() {
        return venue;
    }

    public ImageSet getIcon() {
        return icon;
    }

    public ImageSet getIconRaw() {
        return iconRaw;
    }

    public ImageSet getCover() {
        return cover;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isInviteOnly() {
        return inviteOnly;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * The spaces the guide is listed in; null or empty when not known.
     */
    public List<Subspace> getSpaces() {
        return spaces;
    }

    /**
     * The only setter, so the space list is the one field that can be replaced after the guide is
     * read.
     */
    public void setSpaces(List<Subspace> spaces) {
        this.spaces = spaces;
    }

    /**
     * Equal when every field is equal, so a changed guide is redrawn in lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeGuide)) return false;
        HomeGuide other = (HomeGuide) o;
        // Primitives are compared directly and objects through the null-safe Address.equal, so two
        // guides with null venues or null image sets match on those fields; lists and image sets
        // compare by their own equals.
        return id == other.id
                && evergreen == other.evergreen
                && preview == other.preview
                && inviteOnly == other.inviteOnly
                && loginRequired == other.loginRequired
                && Address.equal(productIdentifier, other.productIdentifier)
                && Address.equal(name, other.name)
                && Address.equal(descriptionHtml, other.descriptionHtml)
                && Address.equal(startDate, other.startDate)
                && Address.equal(endDate, other.endDate)
                && Address.equal(timezone, other.timezone)
                && Address.equal(venue, other.venue)
                && Address.equal(icon, other.icon)
                && Address.equal(iconRaw, other.iconRaw)
                && Address.equal(cover, other.cover)
                && Address.equal(spaces, other.spaces);
    }

    @Override
    public int hashCode() {
        // Only id, productIdentifier, name and startDate feed the hash. All four are compared in
        // equals, so equal guides always hash alike, and guides that differ only in other fields
        // share a bucket.
        int result = id;
        result = 31 * result + (productIdentifier != null ? productIdentifier.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the reading constructor. Null image sets come back as empty sets
     * after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(productIdentifier);
        dest.writeString(name);
        dest.writeString(descriptionHtml);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(timezone);
        // Each flag is written as one byte, 1 for true and 0 for false, and read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (evergreen ? 1 : 0));
        // The venue is written as a Parcelable together with its class name, which readParcelable
        // needs to find the class again.
        dest.writeParcelable(venue, flags);
        // writeList marks a null list with a negative length, and readList then adds nothing to
        // the new set it is given.
        dest.writeList(icon);
        dest.writeList(iconRaw);
        dest.writeList(cover);
        dest.writeByte((byte) (preview ? 1 : 0));
        dest.writeByte((byte) (inviteOnly ? 1 : 0));
        dest.writeByte((byte) (loginRequired ? 1 : 0));
        // writeTypedList writes a null list as -1, and createTypedArrayList turns that back into
        // null, so unlike the image sets a null spaces list stays null.
        dest.writeTypedList(spaces);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; moving one line in either
     * method shifts every later field.
     */
    protected HomeGuide(Parcel in) {
        id = in.readInt();
        productIdentifier = in.readString();
        name = in.readString();
        descriptionHtml = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        timezone = in.readString();
        evergreen = in.readByte() != 0;
        venue = in.readParcelable(Venue.class.getClassLoader());
        icon = readImageSet(in);
        iconRaw = readImageSet(in);
        cover = readImageSet(in);
        preview = in.readByte() != 0;
        inviteOnly = in.readByte() != 0;
        loginRequired = in.readByte() != 0;
        spaces = in.createTypedArrayList(Subspace.CREATOR);
    }

    /**
     * Always returns a new set, so icon, iconRaw and cover are never null after unparceling;
     * elements are read with the Image class loader.
     */
    private static ImageSet readImageSet(Parcel in) {
        ImageSet set = new ImageSet();
        in.readList(set, Image.class.getClassLoader());
        return set;
    }

    /**
     * Android rebuilds guides from parcels through this CREATOR, and newArray backs the creation
     * of typed arrays.
     */
    public static final Parcelable.Creator<HomeGuide> CREATOR = new Parcelable.Creator<HomeGuide>() {
        @Override
        public HomeGuide createFromParcel(Parcel source) {
            return new HomeGuide(source);
        }

        @Override
        public HomeGuide[] newArray(int size) {
            return new HomeGuide[size];
        }
    };
}
