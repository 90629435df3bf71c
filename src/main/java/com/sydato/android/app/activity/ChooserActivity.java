/*
 * Presents a dialog listing the apps, plus any extra entries, that can handle a wrapped intent,
 * then starts the chosen one and closes. createChooser wraps the target intent and an optional
 * title. onCreate has ChooserIntentProcessor unwrap the target and gather the choices, and it
 * finishes at once if either is missing. launch builds the final intent and forwards the caller's
 * result through it.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.controller.ChooserIntentProcessor;
import com.sydato.android.model.DisplayResolveInfo;

import java.util.List;

/**
 * Lets the user pick the app for an intent, with extra entries (EXTRA_INITIAL_INTENTS, such as the
 * camera) ahead of the apps that handle it. The picked app's result goes straight back to whoever
 * started this chooser.
 */
public class ChooserActivity extends AppCompatActivity {

    public static Intent createChooser(Context context, Intent target, CharSequence title) {
        Intent intent = new Intent(context, ChooserActivity.class);
        intent.putExtra(Intent.EXTRA_INTENT, target);
        // An empty title is left out, so the dialog falls back to its CHOOSE_APP string.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ChooserIntentProcessor processor = new ChooserIntentProcessor(this, getIntent());
        final Intent target = processor.getTargetIntent(getIntent());
        if (target == null) {
            finish();
            return;
        }
        final List<DisplayResolveInfo> choices = processor.getIntentActivities();
        if (choices.isEmpty()) {
            finish();
            return;
        }

        // The labels are built in the same order as the choices, so the dialog's which index picks
        // the matching entry.
        CharSequence[] labels = new CharSequence[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            labels[i] = choices.get(i).getDisplayLabel();
        }
        CharSequence title = getIntent().getCharSequenceExtra(Intent.EXTRA_TITLE);

        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(title) ? getString(R.string.CHOOSE_APP) : title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launch(choices.get(which), target);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the dialog without a pick reports RESULT_CANCELED to the
                        // caller.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }

    private void launch(DisplayResolveInfo choice, Intent target) {
        Intent intent;
        // An extra entry already carries its own complete intent and is copied as is. An ordinary
        // app gets a copy of the target, pointed at its package and activity name.
        if (choice.getOriginalIntent() != null) {
            intent = new Intent(choice.getOriginalIntent());
        } else {
            ActivityInfo info = choice.getResolveInfo().activityInfo;
            intent = new Intent(target);
            intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
        }
        // The picked app answers the activity that started this chooser.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
