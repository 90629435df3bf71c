/*
 * Turns a chooser-style intent into a list of DisplayResolveInfo entries to show.
 * getIntentActivities first adds entries for the intents in EXTRA_INITIAL_INTENTS, resolving each
 * to its activity. It then asks the package manager for every activity that handles the wrapped
 * EXTRA_INTENT target and appends those. All results go into one list owned by the instance, so
 * initial-intent entries come first.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.util.Log;

import com.sydato.android.model.DisplayResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooserIntentProcessor {
    /**
     * Never cleared, so each call to getIntentActivities appends another full set of entries.
     */
    private List<DisplayResolveInfo> intentActivities;
    private Intent originalIntent;
    private PackageManager pm;

    public ChooserIntentProcessor(Context context, Intent intent) {
        this.intentActivities = new ArrayList<DisplayResolveInfo>();
        this.originalIntent = intent;
        this.pm = context.getPackageManager();
    }

    /**
     * Copies EXTRA_TITLE from the chooser intent onto the target, changing the target Intent
     * object itself.
     */
    public Intent getTargetIntent(Intent intent) {
        Parcelable targetParcelable = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (!(targetParcelable instanceof Intent)) {
            Log.w("ChooserActivity", "Target is not an intent: " + targetParcelable);
            // Returns null when EXTRA_INTENT is missing or holds something other than an Intent.
            return null;
        }

        Intent targetIntent = (Intent)targetParcelable;
        CharSequence title = intent.getCharSequenceExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            targetIntent.putExtra(Intent.EXTRA_TITLE, title);
        }

        return targetIntent;
    }

    public List<DisplayResolveInfo> getIntentActivities() {
        Intent[] initialIntents = getIniitialIntents(this.originalIntent);
        processInitialIntents(initialIntents);
        Intent targetIntent = getTargetIntent(originalIntent);
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(targetIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            DisplayResolveInfo displayResolveInfo = new DisplayResolveInfo(resolveInfo, resolveInfo.loadLabel(pm),
                    resolveInfo.activityInfo.packageName, null);
            intentActivities.add(displayResolveInfo);
        }

        return this.intentActivities;
    }

    private Intent[] getIniitialIntents(Intent intent) {
        Parcelable[] inputExtras = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        if (inputExtras != null) {
            // The array is sized to all extras; on the first non-Intent the partly filled array is
            // returned, so [Intent, String, Intent] yields [Intent, null, null].
            Intent[] initialIntents = new Intent[inputExtras.length];
            for (int i = 0; i < inputExtras.length; i++) {
                if (!(inputExtras[i] instanceof Intent)) {
                    Log.w("ChooserActivity", "Initial intent #" + i + " not an Intent: " + inputExtras[i]);
                    return initialIntents;
                }
                initialIntents[i] = (Intent) inputExtras[i];
            }
            return initialIntents;
        }

        return null;
    }

    private void processInitialIntents(Intent[] intents) {
        if (intents != null) {
            for (int i=0; i<intents.length; i++) {
                final Intent intent = intents[i];
                // Skips the null slots left by getIniitialIntents.
                if (intent != null) {
                    final ActivityInfo ai = intent.resolveActivityInfo(
                            this.pm, 0);
                    // Intents that resolve to no activity are logged and left out of the list.
                    if (ai == null) {
                        Log.w("ResolverActivity", "No activity found for "
                                + intent);
                        continue;
                    }

                    ResolveInfo ri = new ResolveInfo();
                    ri.activityInfo = ai;
                    // A LabeledIntent supplies its own label, icon and source package, which are
                    // copied into the ResolveInfo so loadLabel uses them.
                    if (intent instanceof LabeledIntent) {
                        LabeledIntent li = (LabeledIntent)intent;
                        ri.resolvePackageName = li.getSourcePackage();
                        ri.labelRes = li.getLabelResource();
                        ri.nonLocalizedLabel = li.getNonLocalizedLabel();
                        ri.icon = li.getIconResource();
                    }

                    // The original intent is kept so this entry can launch exactly that intent.
                    DisplayResolveInfo displayResolveInfo = new DisplayResolveInfo(ri, ri.loadLabel(this.pm), ri.activityInfo.packageName, intent);
                    this.intentActivities.add(displayResolveInfo);
                }
            }
        }
    }
}
