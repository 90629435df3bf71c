/*
 * Image view in the navigation bar that shows the current user's avatar, or a tinted default
 * profile icon when GlobalsUtil.CURRENT_USER is null. It redraws when it is built, when a theme is
 * applied, and when a CurrentUserUpdatedEvent arrives over EventBus while it is attached to a
 * window. A tap opens the profile screen if a user exists and the sign-up screen otherwise.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;

import de.greenrobot.event.EventBus;

public class CurrentUserView extends AppCompatImageView implements View.OnClickListener, View.OnLongClickListener, AppThemeThemeable {

    private int navbarIconPrimary;

    public CurrentUserView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview, listeners, colour lookup and avatar loading are all
        // skipped.
        if (isInEditMode()) {
            return;
        }

        setOnClickListener(this);
        setOnLongClickListener(this);

        // Default tint for the placeholder icon until applyTheme supplies the themed colour.
        navbarIconPrimary = ContextCompat.getColor(context, R.color.navbar_icon_primary);

        if (isInEditMode()) {
            return;
        }

        refresh();
    }

    @Override
    public void onClick(View view) {
        if (GlobalsUtil.CURRENT_USER != null) {
            UserProfileActivity.start(getContext());
        } else {
            SignUpForkActivity.start(getContext());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with detach, so events are only delivered while the view is on
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        refresh();
    }

    private void refresh() {
        if (null != GlobalsUtil.CURRENT_USER) {
            // Clears any colour filter first, so the loaded avatar is not tinted.
            setColorFilter(null);
            AccountUtil.setAvatar(getContext().getApplicationContext(), this, GlobalsUtil.CURRENT_USER.getAvatar(), GlobalsUtil.CURRENT_USER.getFirstName());
        } else {
            VectorDrawableCompat default_photo = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_profile_24);
            default_photo.setTint(navbarIconPrimary);
            setImageDrawable(default_photo);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Stores the colour before refreshing, so the placeholder picks up the new tint right
        // away.
        navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);

        refresh();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
