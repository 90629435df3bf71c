/*
 * Holds a width and a height, compared by value and carried across Parcels. The parcel layout is
 * width then height, read back in the same order by the Parcel constructor.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageDimensions implements Parcelable {
    private int mWidth;
    private int mHeight;

    /**
     * Leaves both dimensions at 0.
     */
    public ImageDimensions() {
    }

    public ImageDimensions(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public ImageDimensions(Parcel data) {
        // The read order must match writeToParcel, which writes width before height.
        this.mWidth = data.readInt();
        this.mHeight = data.readInt();
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    public static final Parcelable.Creator<ImageDimensions> CREATOR = new Parcelable.Creator<ImageDimensions>() {
        public ImageDimensions createFromParcel(Parcel data) {
            return new ImageDimensions(data);
        }

        public ImageDimensions[] newArray(int size) {
            return new ImageDimensions[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        boolean isEqual = false;

        // isAssignableFrom also lets subclass instances compare equal when their sizes match.
        if (object != null && ImageDimensions.class.isAssignableFrom(object.getClass())) {
            ImageDimensions imageDimensions = (ImageDimensions) object;
            // Two instances are equal when their widths and heights match.
            isEqual = getWidth() == imageDimensions.getWidth() &&
                    getHeight() == imageDimensions.getHeight();
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike. Example: 100x50 gives
        // 31*100+50 = 3150. Different sizes can collide; 0x31 and 1x0 both give 31.
        return 31 * mWidth + mHeight;
    }
}
