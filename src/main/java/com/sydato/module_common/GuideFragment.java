/*
 * Base fragment for screens bound to one guide. onCreate reads the guide from the arguments
 * through GuideParams and opens its database session. onActivityCreated then creates the Sharer,
 * calls the init hook and sets whether a menu is shown. Subclasses override getShareable to get a
 * share menu item, init to set up with the guide, and guideFragmentHasOptionsMenu to hide the
 * menu.
 */
package com.sydato.module_common;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.sydato.common.R;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeableActivity;
import com.sydato.ui.util.DrawableUtil;

public class GuideFragment extends BackEnabledFragment {

    protected DaoSession session;
    private GuideDatabase db;
    private Guide guide;
    private Sharer sharer;

    public Guide getGuide() {
        return guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GuideParams params = null;

        // Any failure while building params is logged and then reported as
        // IllegalArgumentException, so a fragment without valid guide arguments fails at creation.
        try {
            params = new GuideParams(getArguments());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        if (params == null) {
            throw new IllegalArgumentException("GuideFragment must be launched with a guide!");
        }

        this.guide = params.getGuide();

        // With a null guide, db and session stay null, so subclasses that use session have to
        // allow for that.
        if (guide != null) {
            db = guide.getDatabase(getContext());
            session = db.getSession();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Sharer needs the activity, so it is created here rather than in onCreate; choosing
        // the share item relies on it.
        sharer = new Sharer(getActivity());
        init(guide);

        setHasOptionsMenu(guideFragmentHasOptionsMenu());
    }

    @Nullable
    protected AppTheme getCurrentTheme() {
        if (getActivity() instanceof AppThemeableActivity) {
            return ((AppThemeableActivity) getActivity()).getCurrentTheme();
        }
        return null;
    }

    protected boolean hasTheme() {
        return (getActivity() instanceof AppThemeableActivity) && ((AppThemeableActivity) getActivity()).getCurrentTheme() != null;
    }

    public boolean elevateToolbar() {
        return true;
    }

    protected Sharer.Shareable getShareable() {
        return null;
    }

    /**
     * A fragment that gives a shareable gets the share item; choosing it shares that shareable.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The id check keeps a second share item from being added when the menu already has one.
        if (getShareable() != null && menu.findItem(R.id.share) == null) {
            menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.SHARE)
                    .setIcon(DrawableUtil.tint(getContext(), R.drawable.ic_share_24, R.color.navbar_icon_primary));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // getShareable is called again here, so it has to return the same item it returned when
        // the menu was built.
        if (item.getItemId() == R.id.share && getShareable() != null) {
            sharer.share(getShareable());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean guideFragmentHasOptionsMenu() {
        return true;
    }

    protected void init(Guide guide) {
    }
}
