/*
 * Keeps the support action bar's home icon, title and navigation mode in step with a
 * TitleViewPresenter, which offers three items chosen by the navigation drawer's state. create
 * takes the guide id from the activity, builds the presenter over that guide's bundle and
 * menu-item persistence and a Picasso loader, and looks up the drawer by its id. refresh may be
 * called from any thread: it posts to the main looper, and refreshImmediate then reads the drawer
 * and writes the action bar there.
 */
package com.sydato.android.view;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.details.TitleViewPresenter;
import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.Persistence;
import com.squareup.picasso.Picasso;

public class TitleView {

    /**
     * Shared by every instance, so updates run on the UI thread where views and the action bar are
     * touched. Each post queues another run, so several refresh calls in a row cause several
     * updates.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshImmediate();
        }
    };

    private final ActionBar actionBar;
    private final DrawerLayout drawerLayout;
    private final TitleViewPresenter presenter;

    public static TitleView create(ContainerActivity activity) {

        long guideId = activity.guideId;
        Picasso imageLoader = Picasso.with(activity);

        TitleViewPresenter presenter =
                new TitleViewPresenter(activity,
                        Persistence.BUNDLE_PERSISTENCE.get(guideId),
                        Persistence.MENU_ITEMS_PERSISTENCE.get(guideId),
                        imageLoader,
                        guideId);

        ActionBar actionBar = activity.getSupportActionBar();
        // findViewById yields null when the layout has no such view; the constructor accepts that,
        // and refreshImmediate then uses the no-drawer item.
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.folder);

        return new TitleView(presenter, actionBar, layout);
    }

    public TitleView(TitleViewPresenter presenter, ActionBar actionBar, DrawerLayout drawerLayout) {
        this.presenter = presenter;
        this.actionBar = actionBar;
        this.drawerLayout = drawerLayout;
    }


    public void refresh() {
        UI_HANDLER.post(refresh);
    }

    private void refreshImmediate() {

        final TitleViewItem item;
        // Drawer state is read when the posted runnable runs, not when refresh was called.
        if (drawerLayout == null) {
            item = presenter.getItemNoDrawer();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            item = presenter.getItemDrawerOpen();
        } else {
            item = presenter.getItemDrawerClosed();
        }

        // With no icon the home icon is hidden rather than left as it was.
        if(item.icon != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            item.icon.set(actionBar);
        } else {
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // The mode is set before the title rules below, which depend on it.
        actionBar.setNavigationMode(item.actionBarNavMode);
        if(item.title == null) {
            actionBar.setDisplayShowTitleEnabled(false);
        } else if (item.actionBarNavMode == ActionBar.NAVIGATION_MODE_LIST) {
            // title is left unchanged in list navigation mode
        } else {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(item.title);
        }
    }
}
