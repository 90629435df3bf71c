/*
 * Reads its guide and item ids from the arguments in onCreate and takes the menu observable in
 * onAttach, so menuObservable is null before attach and both ids are -1 before onCreate.
 * Subclasses read the protected fields after these steps have run.
 */
package com.sydato.module_common;

import android.content.Context;
import android.os.Bundle;


/**
 * A guide fragment showing one item of a module: its arguments hold the guide (see GuideParams)
 * and the item's id under "id". Menu items it adds go to the host activity's menu.
 */
public class ModuleFragment extends GuideFragment {

    public static final String KEY_ID = "id";

    protected long guideId = -1;
    /**
     * Stays -1 when the argument is missing or cannot be parsed.
     */
    protected long id = -1;

    /**
     * The host's menu callbacks when it is an ObservableActivity; otherwise an observable of this
     * fragment's own that no menu reaches.
     */
    protected MenuDelegate.Observable menuObservable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ObservableActivity) {
            menuObservable = ((ObservableActivity) context).menuObservable;
        } else {
            menuObservable = new MenuDelegate.Observable();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // GuideParams handles a null bundle, giving guide id -1, which widens to -1 as a long.
        guideId = new GuideParams(arguments).getGuideId();
        id = readId(arguments);
    }

    /**
     * Callers put the id in as a long, an int or a string, so each form is read; -1 when absent.
     */
    private static long readId(Bundle arguments) {
        if (arguments == null) {
            return -1;
        }
        Object value = arguments.get(KEY_ID);
        // Number covers both int and long values, so 5 and 5L give 5; "12" gives 12 and "x" gives
        // -1.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
