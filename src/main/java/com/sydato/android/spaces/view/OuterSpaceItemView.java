/*
 * A list row for one space: binding shows its icon and name, and the checkmark and active text
 * appear only when its uid matches the current space in SpacesManager. A tap gives the space to a
 * new SwitchSpaceInteractor with this row as listener, and the row posts a drawer-close event once
 * the switch completes. A long press opens the space's settings and closes the drawer. While
 * attached to a window, the row is on the default EventBus, so each SpaceChangedEvent re-runs the
 * selected check. onFinishInflate must run before bindObject, because binding writes into the
 * child views it looks up.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.SpaceSettingsActivity;
import com.sydato.apps.evc.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.component.CheckmarkView;
import com.sydato.ui.theme.NotAppThemeThemeable;

import de.greenrobot.event.EventBus;

public class OuterSpaceItemView extends LinearLayout implements SwitchSpaceInteractor.SwitchSpaceListener, Bindable<Space>, NotAppThemeThemeable {
    private Space space;

    private SpaceIconView icon;
    private TextView spaceName;
    private TextView activeSpaceText;
    private CheckmarkView check;

    public OuterSpaceItemView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        // The listeners read self.space when they fire, so they act on whichever space was bound
        // last, not the one present at construction.
        final OuterSpaceItemView self = this;

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SpaceSettingsActivity.start(context, self.space);
                new SpaceDrawerCloseEvent().post();

                // Returning true consumes the long press, so the click listener does not also
                // start a switch.
                return true;
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh interactor; its completion and cancel callbacks come
                // back to this row.
                SwitchSpaceInteractor switchSpaceInteractor = new SwitchSpaceInteractor(getContext(), self);
                switchSpaceInteractor.switchSpace(space);
            }
        });
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, which
     * refreshSelected needs because it changes view visibility.
     */
    public void onEventMainThread(final SpaceChangedEvent event) {
        refreshSelected();
    }

    @Override
    public void bindObject(final Space space) {
        this.icon.setSpace(space);
        this.spaceName.setText(space.getName());
        // The field is set before refreshSelected, which reads it.
        this.space = space;

        refreshSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (SpaceIconView) findViewById(R.id.spaceIcon);
        spaceName = (TextView) findViewById(R.id.spaceName);
        activeSpaceText = (TextView)findViewById(com.sydato.android.R.id.activeSpaceText);
        check = (CheckmarkView) findViewById(com.sydato.android.R.id.spaceSelectedCheck);

        // Turns off Picasso memory caching for this icon through SpaceIconView.attachMemoryPolicy.
        icon.setCache(false);
        check.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregister in onDetachedFromWindow, so detached rows
        // receive no events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    private void refreshSelected() {
        // Uids are compared rather than instances, so a different Space object with the same uid
        // still counts as selected.
        if (space.getUid().equals(SpacesManager.get().getCurrentSpace().getUid())) {
            check.setVisibility(VISIBLE);
            activeSpaceText.setVisibility(VISIBLE);
        } else {
            check.setVisibility(GONE);
            activeSpaceText.setVisibility(GONE);
        }
    }

    @Override
    public void onSpaceSwitchComplete(final String spaceUid) {
        new SpaceDrawerCloseEvent().post();
    }

    /**
     * The drawer stays open because no close event is posted here.
     */
    @Override
    public void onCancelSSOFlow() {
    }

}
