/*
 * A single-fragment screen whose content comes from AdminFragmentProvider. onCreate only adjusts
 * the title, after the base class has set up the action bar.
 */
package com.sydato.android.admin;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.admin.ui.AdminFragmentProvider;
import com.sydato.android.app.activity.SingleFragmentModuleActivity;
import com.sydato.util.router.FragmentResolver;

/**
 * The admin tools of a guide, opened from the admin entry of the guide's menu: the publish header
 * and the notifications, schedule and help links.
 */
public class AdminActivity extends SingleFragmentModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu's admin link carries no title, so the screen names itself.
        if (getSupportActionBar() != null
                && TextUtils.isEmpty(getIntent().getStringExtra(FragmentResolver.KEY_TITLE))) {
            // A title passed in the intent is left as it is; only a null or empty one is replaced.
            getSupportActionBar().setTitle(R.string.ADMIN_TOOLS);
        }
    }

    @Override
    protected Fragment makeFragment() {
        // Hands a new provider to the base class's makeFragment overload on each call.
        return makeFragment(new AdminFragmentProvider());
    }
}
