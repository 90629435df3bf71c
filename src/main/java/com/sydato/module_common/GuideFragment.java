package com.sydato.module_common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeableActivity;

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

        try {
            params = new GuideParams(getArguments());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // A failure to parse the arguments is logged and then surfaced as this exception, so a
        // fragment is never created without guide parameters.
        if (params == null) {
            throw new IllegalArgumentException("GuideFragment must be launched with a guide!");
        }

        this.guide = params.getGuide();

        // The guide itself may still be null, in which case session stays null and subclasses must
        // check it.
        if (guide != null) {
            db = guide.getDatabase(getContext());
            session = db.getSession();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs in onActivityCreated because Sharer needs the host activity, which is not
        // guaranteed to be attached during onCreate.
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

    protected boolean guideFragmentHasOptionsMenu() {
        return true;
    }

    protected void init(Guide guide) {
    }
}
