/*
 * Adds handling for an inner start drawer that is found by id once the view is attached. Selecting
 * an item closes that drawer except on large landscape tablets, and back presses leave menu
 * history alone while it is open.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.util.Util1;

/**
 * This is a {@link ContainerView} that contains a {@link DrawerLayout}.
 */

public class DrawerContainerView extends ContainerView {

    private DrawerLayout drawerLayout;

    public DrawerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldHandleBackPress() {
        // While the inner drawer is open, returning false keeps the base class from stepping back
        // to the previous menu item.
        return !drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    protected void handleSelectableItem(long id) {
        super.handleSelectableItem(id);

        if (!Util1.isLargeTabletLandscapeMode(getContext())) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) return;

        drawerLayout = (DrawerLayout) findViewById(R.id.folder);
    }
}
