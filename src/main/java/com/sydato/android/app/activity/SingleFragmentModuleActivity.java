package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.util.router.FragmentResolver;

/**
 * A module screen made of a toolbar and one fragment, which the subclass builds. The toolbar's
 * title is the "title" extra when there is one.
 */
public abstract class SingleFragmentModuleActivity extends ModuleActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        Toolbar toolbar = findViewById(R.id.moduleToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra(FragmentResolver.KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            }
        }

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.moduleContent, makeFragment())
                    .commit();
        }
    }

    /**
     * The fragment the registered provider of this screen makes from the launch intent.
     */
    protected Fragment makeFragment(FragmentResolver.Provider provider) {
        return provider.getFragment(getIntent());
    }
}
