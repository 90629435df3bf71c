/*
 * Shows one stored message named by the fragment arguments, marks it as read, and keeps the screen
 * in step with MessagesUpdated events. onCreateView reads the guide, opens the database and binds
 * the views. refresh then opens a new session, loads the message and fills the views, so it must
 * run after the views are found. After a successful load the fragment subscribes to the event bus,
 * saves the read flag, cancels the message's notification and posts MessagesUpdated. The menu
 * action saves the message as unread, closes the activity and posts the same event. A missing
 * message shows a toast and closes the activity.
 */
package com.sydato.android.app.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuideFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.guideset.guide.Guide;

import de.greenrobot.event.EventBus;

/**
 * Message view in the messaging feature.
 */
public class MessageFragment extends GuideFragment {

    /**
     * View references bound in onCreateView; refresh writes to every one of them, so it cannot run
     * before they are found.
     */
    private TextView textView;
    private DateTimeTextView timestamp;
    private TextView authorView;
    private ImageView authorImage;
    private TextView titleView;

    /**
     * db is created once per view creation. messageDao is replaced on each refresh from a new
     * session, and markAsUnread saves through the latest one.
     */
    private GuidebookDatabase db;
    private MessageDao messageDao;

    private Guide guide;
    /**
     * The last loaded row, changed in place to flip its read flag before it is saved back through
     * messageDao.
     */
    private Message message;


    /**
     * Marker exception to throw when a message is not found.
     */
    private static class MessageNotFoundException extends RuntimeException {
        /**
         * Thrown only by getMessage. Each caller of refresh catches it and turns it into
         * failMessageNotFound.
         */
        MessageNotFoundException() {
            super("Message not found.");
        }
    }


    /**
     * Runs on the main thread for every posted MessagesUpdated, and reloads the message and views.
     * This includes the event that onCreateView posts itself, because registration comes before
     * that post.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(MessagesUpdated e) {
        try {
            refresh();

        } catch (MessageNotFoundException ex) {
            failMessageNotFound();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A show-as-action value of 0 keeps this item out of the action bar, in the overflow menu.
        MenuItem markAsUnread = menu.add(0, R.id.unread, 0, R.string.MESSAGE_MARK_AS_UNREAD);
        MenuItemCompat.setShowAsAction(markAsUnread, 0);
        // The avatar menu is added only when login is enabled for this context.
        if (Build.isLoginEnabled(getContext())) {
            inflater.inflate(R.menu.avatar_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the unread item is handled here. Returning markAsUnread's true marks the selection
        // as consumed.
        if (item.getItemId() == R.id.unread) {
            return markAsUnread();

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        // The same arguments bundle is read again by getMessage to find which message to show.
        final GuideParams params = new GuideParams(getArguments());

        guide = params.getGuide();
        db = new GuidebookDatabase(getActivity());

        View view = inflater.inflate(R.layout.fragment_message, container, false);
        textView = (TextView)view.findViewById(R.id.text);
        timestamp = (DateTimeTextView)view.findViewById(R.id.timestamp);
        authorView = (TextView)view.findViewById(R.id.author);
        authorImage = (ImageView)view.findViewById(androidx.media.R.id.icon);
        titleView = (TextView)view.findViewById(androidx.media.R.id.title);

        // refresh is what sets message and messageDao, so it must come before the read flag is
        // written. If it throws, none of the steps below run.
        try {
            refresh();

            EventBus.getDefault().register(this);

            // Mark as read and remove notification.
            message.setHasRead(true);
            // Saves the read flag before the event goes out, so listeners that reload see the
            // updated row.
            messageDao.update(message);
            // NotificationManager.cancel only removes a notification posted under the same int id.
            // Here that id is the message id narrowed to int.
            cancelNotification(message.getId());

            // Tell other listeners.
            new MessagesUpdated().post();

        } catch (MessageNotFoundException ex) {
            // The inflated view is still returned, even though the activity has been asked to
            // finish.
            failMessageNotFound();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Each call opens a new app session and reloads the message by the fragment arguments. It
     * throws MessageNotFoundException before touching the views when the row is gone.
     */
    private void refresh() {
        DaoSession daoSession = db.newAppSession();
        messageDao = daoSession.getMessageDao();
        message = getMessage();

        textView.setText(message.getText());
        timestamp.setDateTime(message.getPostDate());
        authorView.setText(message.getAuthor());
        titleView.setText(message.getTitle());
        authorImage.setImageBitmap(getIcon());
    }

    private boolean markAsUnread() {
        message.setHasRead(false);
        messageDao.update(message);

        // The activity is finished first and the event is posted afterwards. The method returns
        // true so the menu selection counts as handled.
        getActivity().finish();
        new MessagesUpdated().post();

        return true;
    }

    private Bitmap getIcon() {
        // The logo comes from the bundle looked up by the guide's product identifier, under the
        // file name logo.png.
        return GuideBundleFactory.get(guide.getProductIdentifier(), getActivity()).getBitmap("logo.png");
    }

    private Message getMessage() {
        // Message.fromBundle uses the arguments and the current DAO. A null result becomes the
        // marker exception.
        Message message = Message.fromBundle(getArguments(), messageDao);
        if (message == null) throw new MessageNotFoundException();
        return message;
    }

    private void cancelNotification(long messageId) {
        NotificationManager notifManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The long message id is cast to int to serve as the notification id.
        notifManager.cancel((int)messageId);
    }

    private void failMessageNotFound() {
        Toast.makeText(getActivity(), "Message does not exist.", Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

}
