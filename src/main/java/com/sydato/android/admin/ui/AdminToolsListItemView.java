/*
 * Displays one admin tools entry as a title with an optional subtitle, and runs the bound
 * AdminToolsAction when the row is tapped.
 */
package com.sydato.android.admin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import com.sydato.android.admin.util.AdminToolsAction;

public class AdminToolsListItemView extends LinearLayout {

    private AdminToolsAction action;

    private TextView title;
    private TextView subtitle;

    public AdminToolsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called after inflation finishes, because title and subtitle are looked up in
     * onFinishInflate. A null action clears the title and hides the subtitle, and a later click
     * then does nothing.
     */
    public void bindAction(AdminToolsAction action) {
        this.action = action;
        if (action == null) {
            title.setText(null);
            subtitle.setVisibility(GONE);
            return;
        }

        title.setText(action.getTitle());
        // An empty or null subtitle hides that line instead of leaving blank space.
        subtitle.setVisibility(TextUtils.isEmpty(action.getSubtitle()) ? GONE : VISIBLE);
        subtitle.setText(action.getSubtitle());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.title);
        subtitle = findViewById(com.sydato.android.R.id.subtitle);
        setOnClickListener(this::onClick);
    }

    private void onClick(View v) {
        if (action != null) {
            action.launchAction(getContext());
        }
    }
}
