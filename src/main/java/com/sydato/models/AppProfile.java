/*
 * Holds four text fields of a profile: company, position, contact email and website. Gson fills
 * them from the snake_case JSON keys in the annotations, or the four-argument constructor sets
 * them directly. The object moves between components as a Parcelable, with the Parcel constructor
 * reading the strings in the same order writeToParcel writes them.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AppProfile implements Parcelable{

  public AppProfile() {}

  public AppProfile(String company, String position, String contactEmail, String website) {
    this.mCompany = company;
    this.mPosition = position;
    this.mContactEmail = contactEmail;
    this.mWebsite = website;
  }

  /**
   * Reads company, position, contact email and website in that order; since all four are strings,
   * swapping two reads here or in writeToParcel would silently swap their values instead of
   * failing.
   */
  public AppProfile(Parcel in) {
    mCompany = in.readString();
    mPosition = in.readString();
    mContactEmail = in.readString();
    mWebsite = in.readString();
  }

  public static final Creator<AppProfile> CREATOR = new Creator<AppProfile>() {
    @Override
    public AppProfile createFromParcel(Parcel in) {
      return new AppProfile(in);
    }

    @Override
    public AppProfile[] newArray(int size) {
      return new AppProfile[size];
    }
  };

  public String getCompany() {
    return mCompany;
  }

  public void setCompany(String company) {
    mCompany = company;
  }

  public String getPosition() {
    return mPosition;
  }

  public void setPosition(String position) {
    mPosition = position;
  }

  public String getContactEmail() {
    return mContactEmail;
  }

  public void setContactEmail(String contactEmail) {
    mContactEmail = contactEmail;
  }

  public String getWebsite() {
    return mWebsite;
  }

  public void setWebsite(String website) {
    mWebsite = website;
  }

  @SerializedName("company") private String mCompany;
  @SerializedName("position") private String mPosition;
  @SerializedName("contact_email") private String mContactEmail;
  @SerializedName("website") private String mWebsite;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must stay in step with the Parcel constructor.
    dest.writeString(mCompany);
    dest.writeString(mPosition);
    dest.writeString(mContactEmail);
    dest.writeString(mWebsite);
  }

  @Override
  public boolean equals(Object o) {
    // isAssignableFrom also accepts subclasses of AppProfile, and it guarantees that the cast
    // below cannot fail.
    if (o == null || !AppProfile.class.isAssignableFrom(o.getClass())) {
      return false;
    }
    AppProfile compare = (AppProfile) o;
    // Fields are compared null-safely; two null fields are equal, a null and a non-null are not.
    return TextUtils.equals(this.getCompany(), compare.getCompany()) &&
        TextUtils.equals(this.getPosition(), compare.getPosition()) &&
        TextUtils.equals(this.getContactEmail(), compare.getContactEmail()) &&
        TextUtils.equals(this.getWebsite(), compare.getWebsite());
  }
}
