/*
 * Base screen for search pages: it inflates the layout a subclass names, wires a back button, a
 * clear button and a text field, and forwards every text change to the subclass's search method.
 * Subclasses supply the layout and the search logic, and that layout must contain the back, clear
 * and search-field ids looked up in onCreate.
 */
package com.sydato.android.feature.user.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ObservableActivity;

public abstract class SearchActivity extends ObservableActivity {

    protected EditText searchEditText;
    protected ImageView clearButton;
    protected ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below are looked up only after this call, so getLayoutResId must name a layout
        // holding all three ids.
        setContentView(getLayoutResId());

        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(backButtonListener);

        clearButton = (ImageView) findViewById(com.sydato.apps.evc.android.R.id.clearButton);
        clearButton.setOnClickListener(clearButtonListener);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(textWatcher);

        // Icon tint comes from the active theme when ObservableActivity holds one, otherwise from
        // the bundled navbar icon color resource.
        int iconTintColor = currentTheme != null ?
                currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY) :
                ContextCompat.getColor(this, R.color.navbar_icon_primary);

        backButton.setColorFilter(iconTintColor);
        clearButton.setColorFilter(iconTintColor);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void search(String query);

    //region Click listeners
    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener clearButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires onTextChanged, so search("") runs and the clear button is
            // hidden in the same pass.
            searchEditText.setText("");
        }
    };
    //endregion

    //region TextWatcher
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each keystroke, so typing "ab" calls search("a") and then search("ab"); the
            // clear button is shown only while the field holds text.
            search(s.toString());
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    //endregion
}
