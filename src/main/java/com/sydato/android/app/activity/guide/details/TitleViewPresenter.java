/*
 * Builds the action bar content for a guide's screens in each drawer state. With the drawer
 * closed, or with no drawer, it shows the current menu item's name as the title and no icon. With
 * the drawer open, it shows the guide-theme image from the guide's bundle, loaded into the action
 * bar through Picasso, or clears the icon when that image is missing. The product identifier that
 * picks the bundle is looked up once, from the guide id, in the constructor.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.model.TitleViewItem;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.ui.ui.picasso.ActionBarIconTarget;
import com.sydato.util.ImageSource;
import com.sydato.util.PicassoImageSourceFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class TitleViewPresenter {

    private static final String GUIDE_ICON     = "logo.png";
    private static final String GUIDE_THEME    = "guide-theme.png";
    private final Context context;
    private final BundlePersistence bundlePersistence;
    private final MenuItemsPersistence menuItemsPersistence;
    private final String productIdentifier;
    private final Picasso picasso;

    /**
     * Fallback used when the bundle has no theme image; it removes any icon from the bar.
     */
    private final ImageSource<ActionBar> appIcon = new ImageSource<ActionBar>() {
        @Override
        public void set(ActionBar target) {
            target.setIcon(null);
        }
    };


    /**
     * Without a drawer the bar looks the same as with a closed drawer.
     */
    public TitleViewItem getItemNoDrawer(){
        return getItemDrawerClosed();
    }

    public TitleViewItem getItemDrawerOpen(){

        // The open state has no title, only the bundle's theme image or the cleared-icon fallback.
        ImageSource<ActionBar> icon = getBundleIcon(GUIDE_THEME);
        if (icon == null) icon = appIcon;

        return new TitleViewItem(icon, null, 0);
    }

    public TitleViewItem getItemDrawerClosed(){
        GuideMenuItem menuItem = menuItemsPersistence.getCurrentItem();
        // With no current menu item the title is null.
        String title = menuItem == null ? null : menuItem.getName();
        return new TitleViewItem(null, title, 0);
    }

    public TitleViewPresenter(Context context, BundlePersistence bundlePersistence,
                              MenuItemsPersistence menuItemsPersistence, Picasso picasso,
                              long guideId) {

        this.context = context;
        this.bundlePersistence = bundlePersistence;
        this.menuItemsPersistence = menuItemsPersistence;
        this.picasso = picasso;
        // Looked up once here; every later bundle image lookup uses this value.
        this.productIdentifier = Persistence.GUIDE_PERSISTENCE.get(guideId).getProductIdentifier(guideId);
    }

    private ImageSource<ActionBar> getBundleIcon(String path) {
        File file = bundlePersistence.getImageAsFile(productIdentifier, path);
        // A missing bundle image gives null, which getItemDrawerOpen replaces with appIcon.
        if (file == null) return null;

        // The factory loads the file through Picasso's file loader and sends the loaded image to
        // an ActionBarIconTarget that wraps the given bar.
        PicassoImageSourceFactory<ActionBar> factory = new PicassoImageSourceFactory<ActionBar>(
                picasso,
                PicassoImageSourceFactory.FILE_LOADER,
                new PicassoImageSourceFactory.Into<ActionBar>() {
                    @Override
                    public void into(RequestCreator creator, ActionBar target) {
                        creator.into(new ActionBarIconTarget(target));
                    }
                },
                null
        );
        return factory.build(file);
    }
}
