/*
 * Retrofit declarations for user connections and connection invitations: listing, removing,
 * accepting, sending and cancelling them, plus listing a guide's attendees. All methods carry
 * GBAuthAPI, and none takes an Authorization header parameter. Every path begins with a slash, so
 * Retrofit resolves it from the host root rather than under the base URL's path.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.AcceptInvitationPayload;
import com.sydato.android.rest.payload.InvitationPayload;
import com.sydato.android.rest.response.GetAttendeesResponse;
import com.sydato.models.Connection;
import com.sydato.models.Invitation;
import com.sydato.rest.rest.GBAuthAPI;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkingApi {

    @GBAuthAPI
    @GET("/api/user-connections/")
    Call<List<Connection>> getConnections(
    );

    /**
     * Same endpoint as getConnections with a guide query added. Retrofit omits a query parameter
     * whose value is null, so passing null gives the unfiltered list.
     */
    @GBAuthAPI
    @GET("/api/user-connections/")
    Call<List<Connection>> getConnectionsForGuide(
        @Query("guide") Long guideId
    );

    @GBAuthAPI
    @DELETE("/api/user-connections/{id}/")
    Call<ResponseBody> removeConnection(
            @Path("id") Long id
    );

    @GBAuthAPI
    @POST("/api/connection-invitations/{id}/accept/")
    Call<Connection> acceptInvitation(
            @Path("id") Long id,
            @Body AcceptInvitationPayload payload
    );

    @GBAuthAPI
    @GET("/api/connection-invitations/")
    Call<List<Invitation>> getInvitations(
    );

    @GBAuthAPI
    @GET("/api/connection-invitations/")
    Call<List<Invitation>> getInvitationsForGuide(
            @Query("guide") Long guideId
    );

    /**
     * The body comes from InvitationPayload, which names its fields invitee, guide and
     * connection_method in JSON.
     */
    @GBAuthAPI
    @POST("/api/connection-invitations/")
    Call<Invitation> sendInvitation(
        @Body InvitationPayload payload
    );

    @GBAuthAPI
    @DELETE("/api/connection-invitations/{id}/")
    Call<ResponseBody> cancelInvitation(
            @Path("id") Long id
    );

    @GBAuthAPI
    @GET("/api/attendance/{product_identifier}/attendees/")
    Call<GetAttendeesResponse> getAttendees(
            @Path("product_identifier") String productIdentifier
    );
}
