/*
 * Supplies the three fixed pages of a ViewPager: messages, alerts and connections. Each page view
 * is inflated the first time it is requested and kept in a field, so later calls to
 * instantiateItem reattach the same instance. Tab titles and accessibility descriptions are
 * rebuilt on every call from live counts: unread messages from MessagingHelper, unread alerts from
 * an ActivityFeedEventCache keyed by the current user's id, and inbound invitations from an
 * InvitationCache keyed by the legacy id. refresh, shouldShowTabGroupKeyline and getAllConnections
 * check the cached views, so before the pager has created a page they do nothing, return false or
 * return null.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.cache.InvitationCache;
import com.sydato.android.feature.messaging.ui.view.ConversationListScreenView;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.util.GlobalsUtil;

import java.util.List;

public class ProfilePageAdapter extends PagerAdapter {

    /**
     * Page positions are the switch keys in getPageTitle, getPageContentDescription and
     * instantiateItem; getCount returns 3 to cover positions 0 to 2.
     */
    public static final int PAGE_MESSAGES = 0;
    public static final int PAGE_ALERTS = 1;
    public static final int PAGE_CONNECTIONS = 2;

    private LayoutInflater inflater;

    private Context context;
    /**
     * Created once in the constructor and reused for every unread message count in titles and
     * descriptions.
     */
    private MessagingHelper messagingHelper;

    // Page views are inflated once and reused
    private UserProfileAlertsView alertsView;
    private UserProfileConnectionsView connectionsView;
    private ConversationListScreenView messagesView;

    ProfilePageAdapter(Context context) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);

        messagingHelper = new MessagingHelper(context);
    }

    /**
     * False until the connections page has been inflated, since connectionsView is null before
     * then.
     */
    boolean shouldShowTabGroupKeyline() {
        // Show the tab group keyline only when the connections list is empty
        return connectionsView != null && connectionsView.isEmpty();
    }

    /**
     * Returns null, not an empty list, when the connections page has not been instantiated yet;
     * otherwise the view supplies the list.
     */
    List<AttendeeAdapterItem> getAllConnections() {
        if (connectionsView != null) {
            return connectionsView.getAllConnections();
        }

        return null;
    }

    /**
     * Only pages that have already been inflated are refreshed, because each helper checks its
     * field for null.
     */
    void refresh() {
        refreshAlertsView();
        refreshMessagesView();
    }

    protected void refreshAlertsView() {
        if (alertsView != null) {
            alertsView.refresh();
        }
    }

    private void refreshMessagesView() {
        if (messagesView != null) {
            messagesView.refresh();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The objects returned by instantiateItem are the page views themselves, so an identity
        // check is enough to match them.
        return view == object;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // This only detaches the view; the cached field still holds it, so instantiateItem can add
        // the same instance back.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the three constants leaves resourceId at 0 and num at 0, which yields
        // an empty title.
        int resourceId = 0;
        int num = 0;

        switch (position) {
            case PAGE_MESSAGES: {
                resourceId = R.string.MESSAGES;
                num = messagingHelper.getUnreadMessageCount();
                break;
            }
            case PAGE_ALERTS: {
                resourceId = R.string.ALERTS;
                // With no signed-in user the count stays 0 and the plain title is shown.
                if (GlobalsUtil.CURRENT_USER != null) {
                    num = new ActivityFeedEventCache(context, GlobalsUtil.CURRENT_USER.getId()).getNumUnread();
                }
                break;
            }
            case PAGE_CONNECTIONS: {
                resourceId = R.string.CONNECTIONS;
                if (GlobalsUtil.CURRENT_USER != null) {
                    // Invitations are looked up by the legacy id, whereas alert events use getId.
                    num = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy()).getNumInboundInvitations();
                }
                break;
            }
        }

        String result = resourceId != 0 ? context.getString(resourceId) : "";

        // A positive count replaces the whole title with ALERT_NEW formatted with the count. For
        // example, 3 unread messages give that string with 3 filled in, while 0 keeps the plain
        // MESSAGES title.
        if (num > 0) {
            result = context.getString(R.string.ALERT_NEW, num);
        }

        return result;
    }

    public CharSequence getPageContentDescription(int position) {
        int quantityResourceId = 0;
        int resourceId = 0;
        // Counts are gathered exactly as in getPageTitle, so the spoken description and the
        // visible title agree.
        int num = 0;

        switch (position) {
            case PAGE_MESSAGES: {
                resourceId = R.string.MESSAGES;
                quantityResourceId = R.plurals.MESSAGES;
                num = messagingHelper.getUnreadMessageCount();
                break;
            }
            case PAGE_ALERTS: {
                resourceId = R.string.ALERTS;
                quantityResourceId = R.plurals.ALERTS;
                if (GlobalsUtil.CURRENT_USER != null) {
                    num = new ActivityFeedEventCache(context, GlobalsUtil.CURRENT_USER.getId()).getNumUnread();
                }
                break;
            }
            case PAGE_CONNECTIONS: {
                resourceId = R.string.CONNECTIONS;
                quantityResourceId = R.plurals.CONNECTIONS;
                if (GlobalsUtil.CURRENT_USER != null) {
                    num = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy()).getNumInboundInvitations();
                }

                break;
            }
        }

        String result = resourceId != 0 ? context.getString(resourceId) : "";

        if (num > 0) {
            // The plural resource supplies the noun that matches num, for example its singular
            // form for 1, and it is passed together with the number to
            // ALERT_NEW_CONTENT_DESCRIPTION.
            result = context.getString(
                    R.string.ALERT_NEW_CONTENT_DESCRIPTION,
                    num,
                    context.getResources().getQuantityString(quantityResourceId, num)
            );
        }

        return result;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        switch (position) {
            case PAGE_MESSAGES: {
                view = getViewForMessages(container);
                break;
            }
            case PAGE_ALERTS: {
                view = getViewForAlerts(container);
                break;
            }
            case PAGE_CONNECTIONS: {
                view = getViewForConnections(container);
                break;
            }
        }

        // The pager expects instantiateItem to add the page to the container itself and to return
        // the key object; here the view serves as both.
        container.addView(view);

        return view;
    }

    private View getViewForMessages(ViewGroup container) {
        if (messagesView == null) {
            // attachToRoot is false, so inflate returns the inflated view itself, which allows the
            // cast, and instantiateItem does the single addView.
            messagesView = (ConversationListScreenView) inflater.inflate(R.layout.view_conversation_list, container, false);
        }

        return messagesView;
    }

    private View getViewForAlerts(ViewGroup container) {
        if (alertsView == null) {
            alertsView = (UserProfileAlertsView) inflater.inflate(R.layout.view_user_profile_alerts, container, false);
        }

        return alertsView;
    }

    private View getViewForConnections(ViewGroup container) {
        if (connectionsView == null) {
            connectionsView = (UserProfileConnectionsView) inflater.inflate(
                    R.layout.view_user_profile_connections,
                    container,
                    false
            );
        }

        return connectionsView;
    }
}
