/*
 * A spinner that offers three fixed gender keys, "not_specified", "female" and "male", and shows
 * each one through the localized label from AccountUtil.getGenderString. Its adapter is created
 * only in onFinishInflate, so setGender and getGender need the view to have been inflated from a
 * layout first. In the layout editor preview no adapter is attached. setGender turns a key into a
 * list position and selects it, and getGender reads the key at the selected position back.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.chameleon.core.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class GenderSpinner extends AppCompatSpinner {
    private Adapter adapter;

    public GenderSpinner(Context context) {
        super(context);
    }

    public GenderSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenderSpinner(Context context, int defStyle) {
        super(context, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview gets no adapter, so the preview shows an empty spinner.
        if (isInEditMode()) {
            return;
        }

        this.adapter = new Adapter();
        setAdapter(adapter);
    }

    /**
     * Keys are matched exactly by indexOf. An unknown key, or null, gives -1 and leaves the
     * current selection as it was. For example, "male" selects position 2.
     */
    public void setGender(String gender) {
        int spinnerPosition = adapter.getGenderIndex(gender);
        if (spinnerPosition >= 0) {
            setSelection(spinnerPosition);
        }
    }

    /**
     * Returns the stored key, not the shown label. For example, selected position 1 returns
     * "female".
     */
    public String getGender() {
        return adapter.getItem(getSelectedItemPosition());
    }

    /**
     * The index in genderList is the spinner position and also the item id, so the order of the
     * list fixes which key goes with which position.
     */
    private class Adapter extends BaseAdapter {
        private List<String> genderList = new ArrayList<>();
        private LayoutInflater inflater;

        public Adapter() {
            genderList.add("not_specified");
            genderList.add("female");
            genderList.add("male");
            inflater = LayoutInflater.from(getContext());
        }

        public int getGenderIndex(String gender) {
            return genderList.indexOf(gender);
        }
        @Override
        public int getCount() {
            // This is fixed at 3 to match the three keys added in the constructor, so adding a key
            // means changing both places.
            return 3;
        }

        @Override
        public String getItem(int i) {
            return genderList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The collapsed item layout's root view is cast straight to TextView. The dropdown
            // rows instead look up R.id.textView inside their layout.
            if (convertView == null) {
                convertView = createView(parent);
            }
            ((TextView) convertView).setText(getGenderString(getItem(position)));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createDropdownView(parent);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            textView.setText(getGenderString(getItem(position)));
            // Text colour and background are set on every bind because convertView may be a
            // recycled row that was styled for another position.
            textView.setTextColor(getResources().getColor(R.color.layer_text_main));

            // The selected row is marked by the layer background colour darkened by 0.05, and
            // every other row is reset to transparent.
            int selectedColor = ColorUtil.darkenColorByAmount(getContext().getResources().getColor(R.color.layer_bgd), 0.05f, true);
            textView.setBackgroundColor(position != getSelectedItemPosition() ? getResources().getColor(R.color.transparent) : selectedColor);

            return convertView;
        }

        private String getGenderString(String genderKey) {
            return AccountUtil.getGenderString(getContext(), genderKey);
        }

        public View createView(ViewGroup parent) {
            return inflater.inflate(R.layout.gender_spinner_item, parent, false);
        }

        public View createDropdownView(ViewGroup parent) {
            return inflater.inflate(R.layout.gender_spinner_dropdown_item, parent, false);
        }
    }
}
