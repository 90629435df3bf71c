/*
 * A vertical header view that shows a space's icon and name at the top of the SSO login splash.
 */
package com.sydato.android.spaces.authentication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.persistence.Space;

/**
 * Top of the SSO login splash: the icon and name of the space being logged in to.
 */
public class SSOLoginSplashHeader extends LinearLayout {

    private SpaceIconView spaceIcon;
    private TextView spaceName;

    public SSOLoginSplashHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is why findViewById on this finds them right after.
        LayoutInflater.from(context).inflate(R.layout.view_sso_login_splash_header, this, true);

        spaceIcon = findViewById(R.id.ssoHeaderSpaceIcon);
        spaceName = findViewById(R.id.ssoHeaderSpaceName);
    }

    /**
     * Must be called after construction with a non-null space, since getName() is read with no
     * check. Each call overwrites both the name and the icon.
     */
    public void setSpace(Space space) {
        spaceName.setText(space.getName());
        // A space fetched from the server may come without a theme, which the Space overload
        // needs for its placeholder color.
        if (space.getTheme() != null) {
            spaceIcon.setSpace(space);
        } else {
            spaceIcon.setSpace(space.toSubspace());
        }
    }
}
