package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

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
   * The read order must match writeToParcel: company, position, contact email, website.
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
    dest.writeString(mCompany);
    dest.writeString(mPosition);
    dest.writeString(mContactEmail);
    dest.writeString(mWebsite);
  }

  @Override
  public boolean equals(Object o) {
    // Accepts subclass instances.
    if (o == null || !AppProfile.class.isAssignableFrom(o.getClass())) {
      return false;
    }
    AppProfile compare = (AppProfile) o;
    // Each getter on this object is dereferenced, so a null field here throws
    // NullPointerException. A null field on the other object only makes the result false.
    return this.getCompany().equals(compare.getCompany()) &&
        this.getPosition().equals(compare.getPosition()) &&
        this.getContactEmail().equals(compare.getContactEmail()) &&
        this.getWebsite().equals(compare.getWebsite());
  }
}
