/*
 * Shows a popup list anchored to a post or comment view, with copy, delete or report and cancel
 * options. The options depend on whether the posting is a Post and whether a user is logged in,
 * and the chosen label is matched back against the same string resources to pick the action. Copy
 * is only announced as a FeedEvent for others to handle. Delete and report call FeedApi directly
 * and report the outcome in toasts, and a successful delete also posts a DELETED FeedEvent.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.ReportPayload;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentPopupList;
import com.sydato.util.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overflow popup of a post or comment, opened by a click or a long press: copy the text, delete it
 * (its author only) or report it (everyone else).
 */
public class OnPostOverFlowSelectedListener implements View.OnClickListener, View.OnLongClickListener {

    private final Context context;
    private final Posting posting;
    private final int offsetX;
    private final int offsetY;
    /**
     * When true, the popup's width is subtracted from offsetX; for example, offsetX 40 with a
     * 200-wide popup gives a horizontal offset of -160.
     */
    private final boolean addPopupWidthToOffsetX;
    /**
     * Held so the item click handler can dismiss the popup it belongs to; each showPopup replaces
     * it.
     */
    private ComponentPopupList popupList;

    public OnPostOverFlowSelectedListener(Context context, Posting posting, int offsetX, int offsetY, boolean addPopupWidthToOffsetX) {
        this.context = context;
        this.posting = posting;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.addPopupWidthToOffsetX = addPopupWidthToOffsetX;
    }

    @Override
    public void onClick(View view) {
        showPopup(view);
    }

    @Override
    public boolean onLongClick(View view) {
        showPopup(view);
        // Returning true consumes the long press, so the view does not also fire a click after it.
        return true;
    }

    /**
     * Only a Post has an author here; any other Posting never counts as the user's own, so its
     * menu offers reporting.
     */
    private boolean isOwnPost() {
        return posting instanceof Post
                && ((Post) posting).getAuthor() != null
                && AccountUtil.isCurrentUser(context, ((Post) posting).getAuthor());
    }

    private void showPopup(View anchor) {
        if (posting == null) {
            return;
        }
        List<String> options = new ArrayList<>();
        if (posting instanceof Post) {
            options.add(context.getString(R.string.COPY));
        }
        // Logged-out users get neither delete nor report, so their menu is just Copy and Cancel,
        // or only Cancel.
        if (SessionState.getInstance().isUserLoggedIn()) {
            options.add(context.getString(isOwnPost() ? R.string.DELETE_POST : R.string.REPORT_POST));
        }
        options.add(context.getString(R.string.CANCEL));

        popupList = new ComponentPopupList(context, anchor, options);
        int xOffset = addPopupWidthToOffsetX ? popupList.getWidth() : 0;
        popupList.setHorizontalOffset(offsetX - xOffset);
        popupList.setVerticalOffset(offsetY);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Labels are compared by text instead of position because the option list varies
                // in length; Cancel matches none of the branches and only dismisses.
                Object item = adapterView.getItemAtPosition(i);
                if (item instanceof String) {
                    if (item.equals(context.getString(R.string.COPY))) {
                        EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.COPY));
                    } else if (item.equals(context.getString(R.string.DELETE_POST))) {
                        deletePost();
                    } else if (item.equals(context.getString(R.string.REPORT_POST))) {
                        reportPost();
                    }
                }
                // The popup is dismissed after every choice, Cancel included.
                if (popupList != null) {
                    popupList.dismiss();
                }
            }
        });
        popupList.show();
    }

    private void deletePost() {
        FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);
        // The session data is sent along with the posting's id for the deletion; a new FeedApi is
        // built on every call.
        api.deletePost(SessionState.getInstance().getData(), posting.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The feed lists and caches drop the card when they hear of the deletion.
                    EventBus.getDefault().post(new FeedEvent(posting, FeedEvent.EventType.DELETED));
                    ToastUtil.showToastBottom(context, R.string.POST_DELETED);
                } else {
                    ToastUtil.showToastBottom(context, R.string.ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
            }
        });
    }

    private void reportPost() {
        FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);
        // A report is sent with the device id rather than the session data, always with the reason
        // "inappropriate".
        api.reportComment(DeviceUtil.getDeviceId(context), posting.getId(), new ReportPayload("inappropriate"))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Toasts use the context passed to the constructor, whichever screen is
                        // showing when the response arrives.
                        ToastUtil.showToastBottom(context, response.isSuccessful() ? R.string.POST_REPORTED : R.string.ERROR);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
                    }
                });
    }
}
