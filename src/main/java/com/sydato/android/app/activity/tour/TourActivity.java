/*
 * Sets up the toolbar with an up arrow and a title taken from the KEY_TITLE extra, falling back to
 * the TOUR string. It then places the provider's fragment into tourContent.
 */
package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.module_common.GuideActivity;
import com.sydato.util.router.FragmentResolver;

/**
 * Shows a guide's tour module; its content is the fragment of {@link TourFragmentProvider}, built
 * from this activity's extras.
 */
public class TourActivity extends GuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        Toolbar toolbar = findViewById(R.id.tourToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra(FragmentResolver.KEY_TITLE);
            getSupportActionBar().setTitle(title != null ? title : getString(R.string.TOUR));
        }

        // Only done on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would build a second one.
        if (savedInstanceState == null) {
            Fragment fragment = new TourFragmentProvider().getFragment(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tourContent, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
