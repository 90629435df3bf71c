package com.sydato.android.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.module_common.GuideFragment;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;

/**
 * Provides behavior for a placeholder screen.
 *
 */
public class PlaceholderFragment extends GuideFragment {



    /** Cached bitmap logo. */
    private Bitmap bitmap;



    /**
     * Returns a fragment with the product with the specified index set as argument.
     */
    public static PlaceholderFragment create(int index){
        // The index is stored in the arguments through GuideParams, so the fragment can be
        // re-created from its bundle.
        final GuideParams params = new GuideParams(index);
        final PlaceholderFragment instance = new PlaceholderFragment();
        final Bundle args = params.toBundle();
        instance.setArguments(args);
        return instance;
    }



    /**
     * Inflates the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_placeholder, container, false);

        // Set up logo.
        if(bitmap == null) {
            bitmap = createWatermark();
        }
        if(bitmap != null) {
            final ImageView image = (ImageView) root.findViewById(R.id.watermark);
            image.setImageBitmap(bitmap);
        }

        return root;
    }



    /**
     * Returns the watermark version of the logo.
     */
    private Bitmap createWatermark() {

        Guide g = getGuide();

        Bitmap logo = g.getBundle().getBitmap("logo.png");
        if(logo == null) return null;

        // Works from a grayscale copy so the source logo can be recycled right away. Recycling
        // assumes getBitmap returns a bitmap not shared elsewhere.
        Bitmap watermark = Util1.toGrayscale(logo);
        logo.recycle();

        return watermark;
    }



}
