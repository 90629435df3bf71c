package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * A row with a provider's icon and title, used on the account-linking screen.
 */
public class ProviderView extends BaseProviderView {

    private ProviderView(Provider provider, View view) {
        super(provider, view);
    }

    /**
     * Inflates a row for the provider, appends it to the container and returns it.
     */
    public static ProviderView add(Provider provider, LayoutInflater inflater, ViewGroup container) {
        View row = inflater.inflate(R.layout.view_provider_row, container, false);

        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        if (icon != null) {
            provider.setIcon(icon);
        }

        TextView title = (TextView) row.findViewById(R.id.title);
        if (title != null) {
            title.setText(provider.getTitle());
        }

        container.addView(row);
        return new ProviderView(provider, row);
    }
}
