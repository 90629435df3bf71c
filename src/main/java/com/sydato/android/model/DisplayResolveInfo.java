/*
 * Immutable value for one chooser row; every field is final and set only in the constructor.
 */
package com.sydato.android.model;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * One entry of a share chooser: the resolved activity, the label shown for it and the package it
 * belongs to. The original intent is set only for entries that came from the chooser's initial
 * intents, and is null for activities resolved from the target intent.
 */
public class DisplayResolveInfo {
    private final ResolveInfo resolveInfo;
    private final CharSequence displayLabel;
    private final String packageName;
    /**
     * May be null, so callers must check it before use.
     */
    private final Intent originalIntent;

    public DisplayResolveInfo(ResolveInfo resolveInfo, CharSequence displayLabel, String packageName, Intent originalIntent) {
        this.resolveInfo = resolveInfo;
        this.displayLabel = displayLabel;
        this.packageName = packageName;
        this.originalIntent = originalIntent;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public CharSequence getDisplayLabel() {
        return displayLabel;
    }

    /**
     * Stored apart from the ResolveInfo, so the package is whatever the creator passed in.
     */
    public String getPackageName() {
        return packageName;
    }

    public Intent getOriginalIntent() {
        return originalIntent;
    }
}
