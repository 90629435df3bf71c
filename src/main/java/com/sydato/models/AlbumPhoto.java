/*
 * Holds one album photo as a model that Gson fills from the JSON keys named in the @SerializedName
 * annotations, that can be built from a feed Photo, and that moves between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, with the tags map sent as a count followed by key and tag pairs. rowPosition and isLiked
 * are left out of the parcel and of equals, so they return to 0 and false after a round trip and
 * never make two photos unequal.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.util.ComparisonUtil;

import java.util.HashMap;
import java.util.Map;

public class AlbumPhoto implements Parcelable {

  /**
   * Leaves every field at its Java default: null for strings, references and tags, zero for
   * numbers, false for isLiked.
   */
  public AlbumPhoto (){}

  /**
   * Copies only the fields a feed Photo offers; uploaded, medium, large, small and thumbnail stay
   * unset. A null photo gives the same empty object as the no-argument constructor.
   */
  public AlbumPhoto(final Photo photo) {
    if (photo != null) {
      this.username = photo.getUsername();
      this.userAvatar = photo.getUserAvatarUrl();
      this.likeCount = photo.getLikeCount();
      this.userGender = photo.getUserGender();
      this.id = photo.getId();
      this.albumId = photo.getAlbumId();
      this.author = photo.getAuthor();

      this.url = photo.getUrl();
      // Only the English text of a caption is kept, and a missing caption becomes an empty string
      // rather than null.
      this.caption = photo.getCaption() != null ? photo.getCaption().getEnglish() : "";
      // Width and height are wrapped in a new ImageDimensions so they take the same shape as the
      // original_dimensions JSON value.
      this.originalDimensions = new ImageDimensions(photo.getWidth(), photo.getHeight());
      this.tags = photo.getTags();
    }
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; changing either side alone
   * makes every later value read from the wrong place. The unchecked warning comes from the raw
   * HashMap below.
   */
  @SuppressWarnings("unchecked")
  public AlbumPhoto(Parcel in) {
    username = in.readString();
    uploaded = in.readLong();
    medium = in.readString();
    userAvatar = in.readString();
    likeCount = in.readInt();
    userGender = in.readString();
    id = in.readInt();
    url = in.readString();
    large = in.readString();
    caption = in.readString();
    small = in.readString();
    originalDimensions = in.readParcelable(ImageDimensions.class.getClassLoader());
    thumbnail = in.readString();
    // Tags always come back as a non-null HashMap, even when the writer held a null map, because
    // that case is written with a count of 0.
    tags = new HashMap();
    // The count prefix tells how many pairs follow; a count of 2 means four reads in the order
    // key, tag, key, tag.
    int len = in.readInt();
    for (int i = 0; i < len; i++) {
      tags.put(in.readString(), in.readParcelable(Tag.class.getClassLoader()));
    }

    // author and albumId come after the tag pairs, matching their place at the end of
    // writeToParcel.
    author = in.readParcelable(User.class.getClassLoader());
    albumId = in.readInt();
  }

  public static final Creator<AlbumPhoto> CREATOR = new Creator<AlbumPhoto>() {
    @Override
    public AlbumPhoto createFromParcel(Parcel in) {
      return new AlbumPhoto(in);
    }

    @Override
    public AlbumPhoto[] newArray(int size) {
      return new AlbumPhoto[size];
    }
  };

  public String getUsername() {
    return username;
  }

  public void setUsername(final String username){
    this.username = username;
  }

  public long getUploaded() {
    return uploaded;
  }

  public void setUploaded(final long uploaded){
    this.uploaded = uploaded;
  }

  public String getMedium() {
    return medium;
  }

  public void setMedium(final String medium){
    this.medium = medium;
  }

  public String getUserAvatar() {
    return userAvatar;
  }

  public void setUserAvatar(final String userAvatar){
    this.userAvatar = userAvatar;
  }

  /**
   * The primitive count is boxed on return, so this is never null and is 0 until set.
   */
  public Integer getLikeCount() {
    return likeCount;
  }

  public void setLikeCount(final int likeCount){
    this.likeCount = likeCount;
  }

  public String getUserGender() {
    return userGender;
  }

  public void setUserGender(final String userGender){
    this.userGender = userGender;
  }

  public int getId() {
    return id;
  }

  public void setId(final int id){
    this.id = id;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(final String url){
    this.url = url;
  }

  public String getLarge() {
    return large;
  }

  public void setLarge(final String large){
    this.large = large;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(final String caption) {
    this.caption = caption;
  }

  public String getSmall() {
    return small;
  }

  public void setSmall(final String small){
    this.small = small;
  }

  public ImageDimensions getOriginalDimensions() {
    return originalDimensions;
  }

  public void setOriginalDimensions(final ImageDimensions originalDimensions){
    this.originalDimensions = originalDimensions;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(final String thumbnail){
    this.thumbnail = thumbnail;
  }

  public Map<String, Tag> getTags() {
    return tags;
  }

  public void setTags(final Map<String, Tag> tags){
    this.tags = tags;
  }

  /**
   * Boxed like getLikeCount: never null, and 0 until setRowPosition is called.
   */
  public Integer getRowPosition() {
    return rowPosition;
  }

  public void setRowPosition(final int rowPosition){
    this.rowPosition = rowPosition;
  }

  public int getAlbumId() {
    return albumId;
  }

  public void setAlbumId(final int albumId) {
    this.albumId = albumId;
  }

  public User getAuthor() {
    return author;
  }

  public void setAuthor(final User author) {
    this.author = author;
  }

  public boolean isLiked() {
    return isLiked;
  }

  public void setIsLiked(final boolean isLiked) {
    this.isLiked = isLiked;
  }

  @SerializedName("username")
  private String username;

  @SerializedName("uploaded")
  private long uploaded;

  @SerializedName("medium")
  private String medium;

  @SerializedName("user_avatar")
  private String userAvatar;

  @SerializedName("like_count")
  private int likeCount;

  @SerializedName("user_gender")
  private String userGender;

  @SerializedName("id")
  private int id;

  @SerializedName("url")
  private String url;

  @SerializedName("large")
  private String large;

  /**
   * The caption comes from the machine_readable_text JSON key, not from a key named caption.
   */
  @SerializedName("machine_readable_text")
  private String caption;

  @SerializedName("small")
  private String small;

  @SerializedName("original_dimensions")
  private ImageDimensions originalDimensions;

  @SerializedName("thumbnail")
  private String thumbnail;

  @SerializedName("tags")
  Map<String, Tag> tags;

  @SerializedName("user")
  protected User author;

  private int rowPosition;

  private int albumId;
  private boolean isLiked;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(username);
    dest.writeLong(uploaded);
    dest.writeString(medium);
    dest.writeString(userAvatar);
    dest.writeInt(likeCount);
    dest.writeString(userGender);
    dest.writeInt(id);
    dest.writeString(url);
    dest.writeString(large);
    dest.writeString(caption);
    dest.writeString(small);
    dest.writeParcelable(originalDimensions, flags);
    dest.writeString(thumbnail);
    // A null map is written as a count of 0 and then replaced on this object by an empty HashMap,
    // so the loop below runs zero times and the field is non-null afterwards.
    dest.writeInt(tags != null ? tags.size() : 0);
    if (tags == null) {
      tags = new HashMap();
    }
    for (Map.Entry<String, Tag> entry : tags.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeParcelable(entry.getValue(), flags);
    }
    dest.writeParcelable(author, flags);
    dest.writeInt(albumId);
  }

  @Override
  public boolean equals(Object o) {
    // isAssignableFrom also accepts subclasses, so a subclass instance can equal an AlbumPhoto
    // when all compared fields match.
    if (o == null || !AlbumPhoto.class.isAssignableFrom(o.getClass())) {
      return false;
    }

    AlbumPhoto compare = (AlbumPhoto) o;
    // Primitive fields use ==, object fields go through ComparisonUtil.equals, and the chain stops
    // at the first mismatch.
    return  compare != null &&
        ComparisonUtil.equals(getUsername(), compare.getUsername()) &&
        getUploaded() == compare.getUploaded() &&
        ComparisonUtil.equals(getMedium(), compare.getMedium()) &&
        ComparisonUtil.equals(getUserAvatar(), compare.getUserAvatar()) &&
        ComparisonUtil.equals(getLikeCount(), compare.getLikeCount()) &&
        ComparisonUtil.equals(getUserGender(), compare.getUserGender()) &&
        getId() == compare.getId() &&
        ComparisonUtil.equals(getUrl(), compare.getUrl()) &&
        ComparisonUtil.equals(getLarge(), compare.getLarge()) &&
        ComparisonUtil.equals(getCaption(), compare.getCaption()) &&
        ComparisonUtil.equals(getSmall(), compare.getSmall()) &&
        ComparisonUtil.equals(getOriginalDimensions(), compare.getOriginalDimensions()) &&
        ComparisonUtil.equals(getThumbnail(), compare.getThumbnail()) &&
        ComparisonUtil.equals(getTags(), compare.getTags()) &&
        ComparisonUtil.equals(getAuthor(), compare.getAuthor()) &&
        getAlbumId() == compare.getAlbumId();
  }
}
