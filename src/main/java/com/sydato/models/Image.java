/*
 * Describes one image rendition by width, height and url, passed between Android components as a
 * Parcelable and compared by value. getDimension lets a caller measure renditions along the side
 * it cares about.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One rendition of an image: its pixel size and where to load it from. An ImageSet holds the
 * renditions of one picture and picks among them with {@link #getDimension(int)}.
 */
public class Image implements Parcelable {

    /**
     * Size type for {@link #getDimension(int)}: compare heights.
     */
    public static final int HEIGHT = -1;

    /**
     * Size type for {@link #getDimension(int)}: compare widths.
     */
    public static final int WIDTH = -2;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("url")
    private String url;

    public Image(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    /**
     * Reads width, height, then url, in the exact order writeToParcel writes them; changing one
     * order without the other shifts every field.
     */
    protected Image(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The height for {@link #HEIGHT}, the width for {@link #WIDTH}, and the larger of the two for
     * any other size type.
     */
    public int getDimension(int sizeType) {
        // For a 640x480 image, HEIGHT gives 480, WIDTH gives 640, and any other value, such as 0,
        // gives 640.
        switch (sizeType) {
            case HEIGHT:
                return height;
            case WIDTH:
                return width;
            default:
                return Math.max(width, height);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Image)) return false;

        Image image = (Image) o;

        // All three fields take part, so the same url at a different size is a different image;
        // hashCode mixes the same three.
        if (width != image.width) return false;
        if (height != image.height) return false;
        return url != null ? url.equals(image.url) : image.url == null;
    }

    @Override
    public int hashCode() {
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
    }

    /**
     * Android looks up this static field to rebuild an Image from a Parcel; newArray serves typed
     * array reads.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
