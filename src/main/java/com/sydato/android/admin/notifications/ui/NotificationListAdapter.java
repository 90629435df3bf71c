/*
 * Loads a guide's notifications page by page into two sections: scheduled as section 0 and sent as
 * section 1. refresh() starts from the guide-id endpoint. Each response appends its results, and
 * while the server returns a next link, that page is requested with the same callback. The
 * optional listener hears true when a refresh starts and false whenever a response or failure
 * arrives, including after each page.
 */
package com.sydato.android.admin.notifications.ui;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.bindableadapter.BindableHeaderAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListAdapter extends BindableHeaderAdapter<Notification, NotificationListItemView> implements Callback<PaginatedResponse<Notification>> {

    private final long guideId;
    private final Context context;
    private final NotificationApi api;
    private final RefreshListener listener;

    public interface RefreshListener {
        public void onRefresh(boolean refreshing);
    }

    public NotificationListAdapter(Context context, long guideId, RefreshListener listener) {
        super(R.layout.view_admin_notification_list_item,
                R.layout.view_component_row_header_refresh);

        this.context = context;
        this.guideId = guideId;
        this.listener = listener;
        this.api = RetrofitProvider.newBuilderApi(NotificationApi.class);

        // The first fetch starts as soon as the adapter is built.
        refresh();
    }

    public void refresh() {
        api.getNotifications(this.guideId).enqueue(this);
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Notification>> call, Response<PaginatedResponse<Notification>> response) {
        if (listener != null) {
            listener.onRefresh(false);
        }
        if (response.body() != null) {
            // A page with no previous link is the first page, so the list is cleared and both
            // headers are re-added before its items; later pages only append. Across three pages,
            // page one resets the list and pages two and three add to it.
            if (TextUtils.isEmpty(response.body().getPrevious())) {
                clear();
                addSectionHeader(context.getResources().getString(R.string.SCHEDULED));
                addSectionHeader(context.getResources().getString(R.string.SENT));
            }
            for (Notification notification : response.body().getResults()) {
                // The section index follows header order: 0 for scheduled, 1 for sent.
                addItem(notification.isSent() ? 1 : 0, notification);
            }

            if (response.body().getNext() != null) {
                api.getNotifications(response.body().getNext()).enqueue(this);
            }
        }
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Notification>> call, Throwable t) {
        if (listener != null) {
            listener.onRefresh(false);
        }
        t.printStackTrace();
    }
}
