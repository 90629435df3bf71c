/*
 * On init, when the guide has a summary with a theme, sets the action bar icon to the guide
 * bundle's logo.png, wrapped as a BitmapDrawable. Nothing changes when there is no guide, summary,
 * theme, logo or support action bar.
 */
package com.sydato.android.app.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.module_common.GuideFragment;
import com.sydato.persistence.guideset.guide.Guide;

public class ModuleFragment extends GuideFragment {

    @Override
    protected void init(Guide guide) {
        super.init(guide);

        if ((guide != null) && (guide.getSummary() != null) && (guide.getSummary().hasTheme)) {
            Drawable icon = getIcon(guide);
            if ((icon != null) && (((AppCompatActivity) getActivity()).getSupportActionBar() != null))
                ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(icon);
        }
    }

    private Drawable getIcon(Guide guide) {
        Bitmap bitmap = guide.getBundle().getBitmap("logo.png");
        return (bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }
}
