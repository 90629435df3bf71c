/*
 * Sets up the support action bar of a guide screen as a close control: the up button shows a
 * cancel icon and the home icon and logo are hidden.
 */
package com.sydato.android.app.activity.guide;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.util.ActionBarUtil;

public class Nav {

    public static void setUpActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Activities without a support action bar are left unchanged.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

        ActionBarUtil.setBackButtonIcon(activity, R.drawable.ic_cancel_24, R.color.navbar_icon_primary);
    }
}
