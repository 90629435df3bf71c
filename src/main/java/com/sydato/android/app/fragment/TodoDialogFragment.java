package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;

public class TodoDialogFragment extends YesNoDialogFragment {

    public static final String DIALOG_TEXT = "DIALOG_TEXT";
    public static final String DIALOG_LOCATION = "DIALOG_LOCATION";

    private AppCompatEditText todoEditText;
    private TextView referenceName;
    private TextView referenceLocation;

    /**
     * Null values are stored as given; the readers treat them as empty through TextUtils.isEmpty.
     */
    public final static TodoDialogFragment newInstance(String poiName, String poiLocation) {
        TodoDialogFragment f = new TodoDialogFragment();
        Bundle args = new Bundle();
        args.putString(DIALOG_TEXT, poiName);
        args.putString(DIALOG_LOCATION, poiLocation);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns "" when there are no arguments or the key is missing, but returns null if the key
     * was stored with a null value.
     */
    private String getPoiName() {
        String name = "";
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(DIALOG_TEXT)) {
                name = args.getString(DIALOG_TEXT);
            }
        }
        return name;
    }

    private String getPoiLocation() {
        String location = "";
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(DIALOG_LOCATION)) {
                location = args.getString(DIALOG_LOCATION);
            }
        }
        return location;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the field so a later showing starts empty. The edit text must already be bound by
        // onCreateView.
        resetText();
    }

    @Override
    public void onCreateView(View contentView) {
        referenceName = (TextView) contentView.findViewById(R.id.referenceName);
        referenceLocation = (TextView) contentView.findViewById(R.id.referenceLocation);

        todoEditText = (AppCompatEditText) contentView.findViewById(R.id.todoEditText);

        final View referenceArea = contentView.findViewById(R.id.referenceArea);

        // Posted so the keyboard request runs after the edit text is attached to a window.
        todoEditText.post(() -> {
            final InputMethodManager inputMethodManager = (InputMethodManager) todoEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(todoEditText, 0);
        });

        // The whole reference area is hidden only when both parts are absent, for example name ""
        // and a location equal to the NO_LOCATION text. Otherwise each part is shown or hidden by
        // itself.
        if (TextUtils.isEmpty(getPoiName())
                && !isValidPoiLocation(contentView.getContext())) {
            referenceArea.setVisibility(View.GONE);
        } else {
            setName(getPoiName());
            setLocation(contentView.getContext());
        }

        // Both reference rows get tinted leading icons and the main text color, whether or not
        // they are visible.
        referenceName
                .setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.tint(getContext(), R.drawable.ic_dialog_target, R.color.layer_icon_secondary), null, null, null);
        referenceLocation
                .setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.tint(getContext(), R.drawable.ic_dialog_location, R.color.layer_icon_secondary), null, null, null);
        referenceName.setTextColor(AppThemeUtil.getColor(getContext(), R.color.layer_text_main));
        referenceLocation.setTextColor(AppThemeUtil.getColor(getContext(), R.color.layer_text_main));
    }

    private boolean isValidPoiLocation(Context context) {
        String location = getPoiLocation();
        // A location counts only if it is non-empty and differs from the NO_LOCATION string,
        // ignoring case.
        return !TextUtils.isEmpty(location) && !location.equalsIgnoreCase(context.getString(R.string.NO_LOCATION));
    }

    private void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            todoEditText.setText(name);
            referenceName.setText(name);
            // Select-all on focus lets typing replace the prefilled name in one step.
            todoEditText.setSelectAllOnFocus(true);
        } else {
            referenceName.setVisibility(View.GONE);
        }
    }

    private void setLocation(Context context) {
        if (isValidPoiLocation(context)) {
            referenceLocation.setText(getPoiLocation());
        } else {
            referenceLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whatever is in the edit text, including the prefilled name if the user left it
     * unchanged.
     */
    public String getPoiText() {
        return todoEditText.getText().toString();
    }

    public void resetText() {
        todoEditText.setText("");
    }

    @Override
    public int getLayout() {
        return R.layout.taskdialog;
    }

    @Override
    public int getNegativeText() {
        return R.string.CANCEL;
    }

    @Override
    public int getPositiveText() {
        return R.string.ADD;
    }

    @Override
    public int getTitle() {
        return R.string.TASK_ADD_BUTTON;
    }
}
