/*
 * Fetches a guide's inbox messages from the server as a RequestQueue job, stores them in the app
 * database and then posts MessagesUpdated. The two factories look up the missing guide id or
 * product identifier in GuideSet: fromGuideId asks for every inbox, fromProductIdentifier for one.
 * execute makes the call, parseMessages accepts either a bare array or a page, and store keeps the
 * local read flag. onSuccess and onError both post the event, and a missing product identifier
 * ends the job before any network call.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import support_retrofit.RetrofitError;

/**
 * Downloads a guide's inbox messages into the app database, then posts {@link MessagesUpdated}
 * so open inboxes and messages reload. Queued on the {@link RequestQueue}; network failures are
 * retried there.
 */
public class UpdateMessages implements Request<Integer, RetrofitError> {

    /**
     * Marker for all inboxes; it is sent as a null inbox query, which Retrofit leaves out of the
     * request.
     */
    private static final int ALL_INBOXES = -1;

    /**
     * The inbox messages of a guide, newest first. The answer is either a list of messages or a
     * page holding them under "results".
     */
    interface MessagesApi {
        @GET("/api/inbox/messages/")
        ResponseBody getMessages(
            @Query("guide") String productIdentifier,
            @Query("inbox") Integer inboxId
        );
    }

    /**
     * The application context, so a queued request does not hold an activity.
     */
    private final Context context;
    private final String productIdentifier;
    private final int guideId;
    private final int inboxId;

    /**
     * For a push about one message of a guide: all the guide's inboxes are updated, which brings in
     * that message too, so it is there when the push is opened. Nothing is fetched when the guide
     * is not downloaded.
     */
    public static UpdateMessages fromGuideId(int guideId, long messageId, Context context) {
        // Only downloaded guides are found; for any other guide productIdentifier is null and
        // execute returns success(0) without a network call.
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        String productIdentifier = guide != null ? guide.getProductIdentifier() : null;
        return new UpdateMessages(context, productIdentifier, guideId, ALL_INBOXES);
    }

    /**
     * For an inbox being shown: only that inbox's messages are updated.
     */
    public static UpdateMessages fromProductIdentifier(String productIdentifier, int inboxId, Context context) {
        Guide guide = GuideSet.get().get(productIdentifier);
        // An unknown product identifier gives guideId 0, so parsed messages that have no guide are
        // stored under 0.
        int guideId = guide != null ? guide.getGuideId() : 0;
        return new UpdateMessages(context, productIdentifier, guideId, inboxId);
    }

    private UpdateMessages(Context context, String productIdentifier, int guideId, int inboxId) {
        this.context = context.getApplicationContext();
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.inboxId = inboxId;
    }

    public void queue() {
        RequestQueue.getInstance().queue(this);
    }

    @Override
    public void onPreExecute() {
    }

    /**
     * Returns how many messages were stored.
     */
    @Override
    public Response<Integer, RetrofitError> execute() {
        // For example, fromGuideId for a guide that is not downloaded ends here with 0, and
        // onSuccess still posts the event.
        if (TextUtils.isEmpty(productIdentifier)) {
            return Response.success(0);
        }

        try {
            MessagesApi api = ApiUtil.newApi(context, MessagesApi.class);
            // ALL_INBOXES becomes null so the inbox parameter is dropped; any other id, e.g. 7, is
            // sent as inbox=7.
            ResponseBody body = api.getMessages(productIdentifier, inboxId == ALL_INBOXES ? null : inboxId);
            List<Message> messages = parseMessages(body.string());
            store(messages);
            // The count includes messages that replaced rows already stored.
            return Response.success(messages.size());
        } catch (RetrofitError error) {
            // A network error returns retry so the queue runs this job again; any other
            // RetrofitError reaches onError.
            if (error.isNetworkError()) {
                return Response.retry();
            }
            return Response.error(error);
        } catch (IOException | JSONException | RuntimeException e) {
            // A body that cannot be read or parsed leaves the stored messages as they were.
            return Response.success(0);
        }
    }

    /**
     * Posted even when nothing was stored, so a waiting inbox stops showing its spinner.
     */
    @Override
    public void onSuccess(Integer result) {
        new MessagesUpdated().post();
    }

    @Override
    public void onError(RetrofitError error) {
        new MessagesUpdated().post();
    }

    private List<Message> parseMessages(String json) throws JSONException {
        // Trimmed so leading whitespace does not hide the opening bracket of a bare array.
        String trimmed = json.trim();
        JSONArray array;
        if (trimmed.startsWith("[")) {
            array = new JSONArray(trimmed);
        } else {
            JSONObject page = new JSONObject(trimmed);
            // A page without "results", or where "results" is not an array, gives an empty list
            // and so success(0).
            array = page.optJSONArray("results");
            if (array == null) {
                array = new JSONArray();
            }
        }

        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Entries that are not objects, such as numbers or nulls, are skipped.
            if (object == null) {
                continue;
            }
            Message message = Message.fromJson(object);
            // Messages listed without their guide belong to the one asked for.
            if (message.getGuideId() == null || message.getGuideId() == 0) {
                // For example, with guideId 12 from the factory, a message whose guide id is null
                // or 0 is stored under 12.
                message.setGuideId(guideId);
            }
            messages.add(message);
        }
        return messages;
    }

    /**
     * A message read on this device stays read, whatever the server says.
     */
    private void store(List<Message> messages) {
        // A new database session is opened on each call.
        MessageDao messageDao = new GuidebookDatabase(context).newAppSession().getMessageDao();
        for (Message message : messages) {
            // The local read flag only moves forward: a stored true overrides a server false,
            // while a stored false leaves the server's value as it is.
            Message stored = messageDao.load(message.getId());
            if (stored != null && Boolean.TRUE.equals(stored.getHasRead())) {
                message.setHasRead(true);
            }
            // Every other field is replaced by the server's copy.
            messageDao.insertOrReplace(message);
        }
    }
}
