/*
 * Carries a uid, a name and an icon ImageSet, compared by value and carried across Parcels. equals
 * and hashCode use all three fields, with null-aware checks. The icon set is written with
 * writeList and read back into a new ImageSet using Image's class loader.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Subspace implements Parcelable {

    @SerializedName("uid")
    private String uid;

    @SerializedName("name")
    private String name;

    @SerializedName("icon_image")
    private ImageSet iconImage;

    public Subspace(String uid, String name, ImageSet iconImage) {
        this.uid = uid;
        this.name = name;
        this.iconImage = iconImage;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    public void setIconImage(ImageSet iconImage) {
        this.iconImage = iconImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a plain Subspace.
        if (o == null || getClass() != o.getClass()) return false;

        Subspace subspace = (Subspace) o;

        if (uid != null ? !uid.equals(subspace.uid) : subspace.uid != null) return false;
        if (name != null ? !name.equals(subspace.name) : subspace.name != null) return false;
        // ImageSet equality is ArrayList's element-by-element comparison, and it holds only when
        // the other object is also an ImageSet.
        return iconImage != null ? iconImage.equals(subspace.iconImage) : subspace.iconImage == null;
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0, and each step multiplies the running total by 31 before
        // adding the next field's hash.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (iconImage != null ? iconImage.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeList(this.iconImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read in the order writeToParcel wrote them: uid, name, then the icon list.
     */
    protected Subspace(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        // readList fills an existing list, so the ImageSet must exist first. A null icon set
        // written to the parcel therefore reads back as an empty ImageSet, not null.
        this.iconImage = new ImageSet();
        in.readList(this.iconImage, Image.class.getClassLoader());
    }

    public static final Parcelable.Creator<Subspace> CREATOR = new Parcelable.Creator<Subspace>() {
        @Override
        public Subspace createFromParcel(Parcel source) {
            return new Subspace(source);
        }

        @Override
        public Subspace[] newArray(int size) {
            return new Subspace[size];
        }
    };
}
