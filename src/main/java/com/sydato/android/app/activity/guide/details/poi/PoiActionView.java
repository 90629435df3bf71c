/*
 * Renders a footer button on a point-of-interest details screen that adds the point to the guide's
 * to-do list, or hides the to-do entry it already has. When attached, it reuses the to-do dialog
 * kept under the "POI_DIALOG" tag or creates one, subscribes to "ITEM" and "CONTENT" broadcasts,
 * and refreshes. Each refresh looks up the existing to-do wrapper and switches the label, tinted
 * icon, text colour, selected state and background to match. A click opens the dialog when no
 * entry exists, and the dialog's positive answer builds, syncs and tracks the new item. The host
 * context must be a PoiDetailsContext whose base context is a FragmentActivity.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemBuilder;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListGetter;
import com.sydato.persistence.TodoUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.StateListDrawableUtil;

public class PoiActionView extends RelativeLayout implements View.OnClickListener, YesNoDialogFragment.YesNoListener, MessageListener, AppThemeThemeable {

    /**
     * Created in the constructor; listeners are added in onAttachedToWindow and removed in
     * onDetachedFromWindow, so broadcasts only reach an attached view.
     */
    private final BroadcastMessageManager messageManager;

    /**
     * Set in onAttachedToWindow, so refresh, onClick and the dialog callbacks rely on the view
     * having been attached first.
     */
    private PoiDetailsContext context;
    private FragmentActivity activity;
    private TextView textView;

    private TodoDialogFragment dialog;

    /**
     * Start from colour resources; applyTheme may overwrite them, and the next refresh uses the
     * new values for text, icon tint and background.
     */
    @ColorInt private int buttonFooterText;
    @ColorInt private int buttonFooterTextSelected;
    @ColorInt private int buttonFooterBgd;
    @ColorInt private int buttonFooterBgdSelected;

    public PoiActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        messageManager = new BroadcastMessageManager(context);

        setOnClickListener(this);
        buttonFooterText = ContextCompat.getColor(context, R.color.button_footer_text);
        buttonFooterTextSelected = ContextCompat.getColor(context, R.color.button_footer_text_selected);
        buttonFooterBgd = ContextCompat.getColor(context, R.color.button_footer_bgd);
        buttonFooterBgdSelected = ContextCompat.getColor(context, R.color.button_footer_bgd_selected);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView)findViewById(R.id.text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor's context is not a PoiDetailsContext, so the casts and database work
        // below are skipped there.
        if (isInEditMode()) { return; }

        context = (PoiDetailsContext)getContext();
        activity = (FragmentActivity)context.getBaseContext();

        // A dialog the fragment manager still holds under this tag is reused, and setListener
        // below points it at this view; otherwise a new one is made from the POI title and
        // location.
        dialog = (TodoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("POI_DIALOG");
        if (dialog == null) { dialog = TodoDialogFragment.newInstance(context.getTitle(), context.getLocation()); }
        dialog.setListener(this);

        messageManager.registerListener("ITEM", this);
        messageManager.registerListener("CONTENT", this);

        // Runs after the dialog and listeners are in place, so the first state shown reflects the
        // current to-do data.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageManager.unregisterListener("ITEM", this);
        messageManager.unregisterListener("CONTENT", this);
    }

    /**
     * Builds the to-do item in the guide's own list, titled with the dialog's text, with the POI
     * title as attachment name and a URL made from the guide and POI ids. It then syncs, tracks,
     * dismisses and refreshes so the button switches to its remove state.
     */
    @Override
    public void onPositive() {
        // Create new item and add to db
        DaoSession session = new GuidebookDatabase(context).newAppSession();

        TodoList todoList = new TodoListGetter(context, session, context.guide.getId().intValue()).get();

        TodoItem item = new TodoItemBuilder()
                .setTodoList(todoList)
                .setTitle(dialog.getPoiText())
                .setAttachmentName(context.getTitle())
                .setAttachmentUrl(TodoUtil.getPoiUrl(context.guide.getId(), context.poi.getId()))
                .build(context, session);
        // Sync runs after build, so the new item is already stored when it is pushed up.
        TodoUtil.syncUp(context, SessionState.getInstance());

        // Track event
        trackTodoCreated(item);
        dialog.dismiss();
        refresh();
    }

    @Override
    public void onNegative() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        TodoItemWrapper todo = getWrapper();
        // A null wrapper means this POI has no to-do yet; otherwise the entry is marked hidden
        // rather than deleted, and refresh then shows the add state again.
        if (todo == null) {
            // Show create dialog
            dialog.show(activity.getSupportFragmentManager(),"POI_DIALOG");
        }
        else {
            // Remove
            todo.setHidden(true);
            refresh();
        }
    }

    @Override
    public void onMessage() {
        // Any "ITEM" or "CONTENT" broadcast re-reads the to-do state, keeping the button in step
        // with changes made elsewhere.
        refresh();
    }

    private void refresh() {
        // POIs that do not allow adding hide the whole view with GONE, so it takes no layout
        // space.
        if (context.poi.getAllowAdd()) {
            setVisibility(VISIBLE);
            TodoItemWrapper todo = getWrapper();
            // One flag drives every visual switch. With an entry: INFO_REMOVE text, a check icon,
            // and the selected text colour. Without one: INFO_TODO text, a plus icon, and the
            // normal text colour.
            final boolean existingTodo = todo != null;
            String text = existingTodo ? context.getString(R.string.INFO_REMOVE) :
                    context.getString(R.string.INFO_TODO);
            textView.setText(text);
            setContentDescription(text);
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableUtil.tintColorInt(context, existingTodo ? R.drawable.ic_check_encircled_24 : R.drawable.ic_add_encircled_24, existingTodo ? buttonFooterTextSelected : buttonFooterText), null, null, null);
            textView.setTextColor(existingTodo ? buttonFooterTextSelected : buttonFooterText);

            // The selected state feeds the state_selected entries of the background selector built
            // next.
            setSelected(existingTodo);

            // A new selector is built on each refresh, so background colours changed by applyTheme
            // apply here.
            setBackground(createSelector());
        } else {
            setVisibility(GONE);
        }
    }

    // Get existing wrapper
    private TodoItemWrapper getWrapper() {
        String guideId = String.valueOf(context.guide.getId());
        String poiId = String.valueOf(context.poi.getId());
        return TodoItemWrapper.getTodoItemWrapper(context, SessionState.getInstance(), guideId, poiId);
    }

    // Tracking
    private void trackTodoCreated(TodoItem item) {
        // Records the guide id, the new item's id and content type "POI" against
        // GlobalsUtil.GUIDE_OWNER_ID.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("TodoCreated").addProperty("guide_id", context.guide.getId()).addProperty("content_id", item.getId()).addProperty("content_type", "POI").build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Only stores the colours; nothing is redrawn until the next refresh.
        buttonFooterText = theme.get(ThemeColor.BUTTON_FOOTER_TEXT);
        buttonFooterTextSelected = theme.get(ThemeColor.BUTTON_FOOTER_TEXT_SELECTED);
        buttonFooterBgd = theme.get(ThemeColor.BUTTON_FOOTER_BGD);
        buttonFooterBgdSelected = theme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);
    }

    private Drawable createSelector() {
        // Listed from most to least specific, with the empty set last as the default.
        final int[][] enabledStates = new int[][] {
                new int[] { android.R.attr.state_selected, android.R.attr.state_pressed },
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_selected },
                new int[] {}
        };
        // Paired with the states by index: selected+pressed and selected give the selected
        // background, while pressed alone and the default give the normal one. The colour
        // therefore follows only the selected flag.
        final int[] enabledColors = new int[] {
                buttonFooterBgdSelected,
                buttonFooterBgd,
                buttonFooterBgdSelected,
                buttonFooterBgd
        };

        return StateListDrawableUtil.fromStates(enabledStates, enabledColors);
    }
}
