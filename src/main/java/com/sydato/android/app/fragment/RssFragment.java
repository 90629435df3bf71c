/*
 * Shows a guide's RSS feed. The feed is loaded by an RssRequest, and its results come back as
 * EventBus events. onCreateView wraps the layout in RssFragmentView, registers for events,
 * resolves the feed address from the arguments and starts a load unless one is pending. RssLoaded
 * events fill the list or show a toast. RssClicked events open RssInfoActivity for the tapped
 * item. onDestroyView unregisters and cancels any pending request, so events are only handled
 * while a view exists.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.RssInfoActivity;
import com.sydato.android.messaging.event.RssClicked;
import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.android.network.RssRequest;
import com.sydato.android.view.RssFragmentView;
import com.sydato.module_common.GuideFragment;

import de.greenrobot.event.EventBus;

public class RssFragment extends GuideFragment {

    /**
     * Taken from the "dataUrl" argument, falling back to "dataSource" when that key is absent.
     */
    private String dataUrl;

    /**
     * Holds the running request, or null when none is pending. onCreateView reads it to avoid
     * starting a second load.
     */
    private RssRequest rssRequestTask = null;
    private RssFragmentView view;

    /**
     * Any running request is cancelled before the list is cleared and a new request starts.
     */
    public void showFeed() {

        cancelLoading();

        view.showLoading(true);

        view.clearFeeds();

        rssRequestTask = new RssRequest(dataUrl);
        rssRequestTask.execute();
    }

    /**
     * EventBus picks this handler by its name and parameter type, and calls it on the main thread.
     */
    public void onEventMainThread(RssClicked rssClicked) {
        startActivity(createIntentOnClickItem(rssClicked.rssItem));
    }

    public void onEventMainThread(RssLoaded rssLoaded) {
        if (rssLoaded.getErrCode() == RssLoaded.ERROR_CODE.SUCCESS) {
            view.addRssItems(rssLoaded.getRssItems());
        } else if (rssLoaded.getErrCode() == RssLoaded.ERROR_CODE.INVALID_URL) {
            // invalid rss, show a friendly toast.

            Toast.makeText(getActivity(), getString(R.string.RSS_INVALID_URL), Toast.LENGTH_SHORT).show();
        } else if (rssLoaded.getErrCode() == RssLoaded.ERROR_CODE.NO_CONNECTION) {
            Toast.makeText(getActivity(), getString(R.string.NO_DATA_CONNECTION), Toast.LENGTH_SHORT).show();
        }

        // Cleared after every result, errors included, which marks the fragment as idle again.
        rssRequestTask = null;
    }

    private void cancelLoading() {
        if (rssRequestTask != null) {
            rssRequestTask.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rss, container, false);
        view = new RssFragmentView(rootView);

        // Paired with unregister in onDestroyView, so registration follows the view's lifetime
        // rather than the fragment's.
        EventBus.getDefault().register(this);

        dataUrl = getArguments().getString("dataUrl");
        // For example, arguments holding only "dataSource" leave dataUrl set to that value.
        dataUrl = dataUrl == null ? getArguments().getString("dataSource") : dataUrl;

        // A load starts only when the new view has no items and no request is pending.
        if (view.isEmpty() && rssRequestTask == null) {
            showFeed();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        cancelLoading();
        // Cleared after cancelling so the check in onCreateView allows a fresh load when a view is
        // built again.
        rssRequestTask = null;
    }

    private Intent createIntentOnClickItem(RssItem item) {
        Intent detailIntent = new Intent(getActivity(), RssInfoActivity.class);
        detailIntent.putExtra("description", item.getDescription());
        detailIntent.putExtra("link", item.getLink());
        detailIntent.putExtra("title", item.getTitle());
        // A Date item goes under "pubDate", otherwise the string date goes under "date". These are
        // the keys RssInfoFragment reads from its arguments.
        if (item.getDate() != null) {
            detailIntent.putExtra("pubDate", item.getDate());
        } else {
            detailIntent.putExtra("date", item.getPubDate());
        }
        detailIntent.putExtra("encoding", item.getEncoding());
        detailIntent.putExtra("prodIdent", getGuide().getProductIdentifier());
        detailIntent.putExtra("guideId", getGuide().getGuideId());
        detailIntent.putExtra("actionbarTitle", item.getTitle());
        return detailIntent;
    }

}
