/*
 * Retrofit declarations for guide photo albums: uploading a photo to an album or as a feed card,
 * listing an album, deleting a photo and reporting one. Upload, listing and report share the PATH
 * template, and each fills its productIdentifier placeholder through a @Path argument.
 */
package com.sydato.android.rest.api;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.GBAPI;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhotoApi {
    String PATH = "service/v2/guides/{productIdentifier}/photos/";
    String UPLOAD_PHOTO_IMAGE_FILE_PART_NAME = "imgFile";
    String UPLOAD_PHOTO_IMAGE_CARD_FILE_PART_NAME = "image";

    @GBAPI
    @Multipart
    @POST(PATH + "upload/")
    Call<AlbumPhoto> uploadPhoto(
        @Header("Authorization") String authHeader,
        @Path("productIdentifier") String productSlug,
        @Part("album") RequestBody albumId,
        @Part MultipartBody.Part imageFile,
        @Part("caption") RequestBody caption);

    /**
     * Same rule for the unnamed image part. The product identifier here is a multipart field, not
     * a path value, and the path starts with a slash so it resolves from the host root.
     */
    @GBAPI
    @Multipart
    @POST("/api/photos/create-photo-for-feed/")
    Call<Post> uploadPhotoCard(
            @Header("Authorization") String authHeader,
            @Part("product_identifier") RequestBody productSlug,
            @Part("album") Integer albumId,
            @Part MultipartBody.Part image,
            @Part("caption") RequestBody caption,
            @Part("tags") RequestBody tags);

    @GBAPI
    @GET(PATH)
    Call<List<AlbumPhoto>> getAlbum(
        @Path("productIdentifier") String productSlug,
        @Query("album") Integer albumId
    );


    /**
     * Unlike the other album calls, this path is not under PATH and has no leading slash, so it is
     * resolved under the base URL's path.
     */
    @GBAPI
    @DELETE("api/photos/{photoId}/")
    Call<ResponseBody> deletePhoto(
        @Header("Authorization") String authHeader,
        @Path("photoId") Integer photoId
    );

    @GBAPI
    @POST(PATH + "report/{photoId}/")
    Call<ResponseBody> reportPhoto(
        @Path("productIdentifier") String productSlug,
        @Path("photoId") Integer photoId
    );

}
