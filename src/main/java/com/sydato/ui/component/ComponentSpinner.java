/*
 * Wraps AppCompatSpinner with a string-list setup and two extra controls. setChoices installs an
 * ArrayAdapter with the platform's simple item layouts; the mode constructor chooses dialog or
 * drop-down before that. The two-argument setOnItemSelectedListener can drop the first selection
 * the spinner reports on its own. dismiss closes an open popup by reaching AppCompatSpinner's
 * internal popup field through reflection.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A spinner of text choices, shown as a dialog or a drop-down.
 */
public class ComponentSpinner extends AppCompatSpinner {

    public enum SpinnerMode {
        DIALOG(Spinner.MODE_DIALOG),
        DROPDOWN(Spinner.MODE_DROPDOWN);

        /**
         * The Spinner mode constant handed to the AppCompatSpinner constructor.
         */
        private final int mode;

        SpinnerMode(int mode) {
            this.mode = mode;
        }
    }

    public ComponentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentSpinner(Context context, SpinnerMode mode, List<String> choices) {
        super(context, mode.mode);
        setChoices(context, choices);
    }

    public void setChoices(Context context, List<String> choices) {
        // The closed spinner uses simple_spinner_item and the open list uses the drop-down layout.
        // Each call replaces every earlier choice.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter((SpinnerAdapter) adapter);
    }

    /**
     * @param skipInitialSelection whether to leave out the selection the spinner reports by itself
     *                             when it is first laid out, so the listener hears only the user
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener, boolean skipInitialSelection) {
        // Without skipping, or with a null listener, the plain setter is used, so null just clears
        // the listener.
        if (!skipInitialSelection || listener == null) {
            setOnItemSelectedListener(listener);
            return;
        }
        setOnItemSelectedListener(new OnItemSelectedListener() {
            // Kept per wrapper: only the very first onItemSelected is swallowed, and later
            // setChoices calls do not reset it. onNothingSelected is always forwarded.
            private boolean skipped;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!skipped) {
                    skipped = true;
                    return;
                }
                listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Closes the choices if they are showing.
     */
    public void dismiss() {
        try {
            // getDeclaredField finds the private field on AppCompatSpinner itself. getMethod then
            // looks up the public isShowing and dismiss on whatever class the popup has.
            Field field = AppCompatSpinner.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object popup = field.get(this);
            if (popup != null) {
                Method isShowing = popup.getClass().getMethod("isShowing");
                isShowing.setAccessible(true);
                // dismiss is only called while the popup shows. Any lookup or call failure falls
                // to the catch and leaves the spinner as it is.
                if ((Boolean) isShowing.invoke(popup)) {
                    Method dismiss = popup.getClass().getMethod("dismiss");
                    dismiss.setAccessible(true);
                    dismiss.invoke(popup);
                }
            }
        } catch (Exception ignored) {
            // The popup field differs between library versions; there is nothing to close then.
        }
    }
}
