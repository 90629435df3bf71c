/*
 * Holds one inflated link row and binds a Link to it. inflate adds the row to the parent and wraps
 * it; setLink fills image, title and subtitle, hiding empty ones, and hides the bottom separator
 * for the last or only row. The row itself is the click target, and onClick reads the Link last
 * given to setLink, so setLink has to run before the row is tapped.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.module_common.Build;
import com.sydato.persistence.menuitem.LinkLauncher;
import com.sydato.util.router.UriLauncher;

public class LinkView implements View.OnClickListener {

    public static LinkView inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply and the row itself is
        // returned; it is then added to the parent by hand.
        View linkView = inflater.inflate(R.layout.view_details_link, parent, false);
        parent.addView(linkView);
        return new LinkView(linkView);
    }

    private final ImageView image;
    private final TextView title;
    private final TextView subtitle;
    private final View bottomSeperator;

    private Link link;

    private LinkView(View view) {
        image = (ImageView) view.findViewById(R.id.linkedObjImage);
        title = (TextView) view.findViewById(R.id.linkedObjTitle);
        subtitle = (TextView) view.findViewById(R.id.linkedObjSubTitle);
        view.setOnClickListener(this);
	bottomSeperator = view.findViewById(R.id.bottomSeperator);
    }

    @Override
    public void onClick(View view) {
        // A URL accepted by both Build and LinkLauncher goes to LinkLauncher.launchGooglePlus;
        // otherwise a non-empty gb URI opens through UriLauncher with the title as extra, and a
        // link with neither does nothing.
        if (Build.isNativeGooglePlusURL(view.getContext()) && LinkLauncher.isGooglePlusUrl(link.getGbUri())) {
            LinkLauncher.launchGooglePlus(view.getContext(), link.getGbUri());
        } else if (link.hasGbUri()) {
            Intent intent = UriLauncher.getIntent(link.getGbUri(), view.getContext());
            intent.putExtra("title", link.getTitle());
            view.getContext().startActivity(intent);
        }
    }

    public void setLink(Link link) {
        this.link = link;

        image.setVisibility(link.hasImage() ? View.VISIBLE : View.GONE);
        image.setImageURI(link.getImage());
        
	title.setText(link.getTitle());
	
        subtitle.setVisibility(link.hasSubtitle() ? View.VISIBLE : View.GONE);
        subtitle.setText(link.getSubtitle());
	
	if (link.getPosition() == Link.BOTTOM || link.getPosition() == Link.SOLO) {
	    bottomSeperator.setVisibility(View.GONE);
	}
    }
    
}
