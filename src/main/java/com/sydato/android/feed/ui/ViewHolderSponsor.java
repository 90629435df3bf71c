/*
 * Binds a sponsor feed card: the sponsor's name, a round logo, and the shared content block
 * (image, title, link) and footer built by FeedViewHelper.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.CircleTransformation;
import com.sydato.android.util.ViewUtils;
import com.sydato.models.feed.card.Sponsor;

public class ViewHolderSponsor  extends RecyclerView.ViewHolder {

    private TextView name;
    private ImageView icon;

    public ViewHolderSponsor(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_sponsor, parent, false));
        name = (TextView) itemView.findViewById(R.id.feedCardSponsorName);
        icon = (ImageView) itemView.findViewById(R.id.feedCardSponsorIcon);
    }

    public void configure(final Sponsor sponsor) {

        // There is no null check, so sponsor must be non-null.
        name.setText(sponsor.getName());
        // The CircleTransformation makes the logo draw as a circle.
        ViewUtils.setImage(null, icon, sponsor.getLogoUrl(), false, true, new CircleTransformation());

        FeedViewHelper.setFeedCardContent(itemView, sponsor, sponsor.getImageUrl(), sponsor.getTitle(), sponsor.getUrl());
        FeedViewHelper.configureFeedCardFooter(this, sponsor);
    }
}
