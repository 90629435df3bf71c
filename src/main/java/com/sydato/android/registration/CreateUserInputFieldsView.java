/*
 * Holds the email, first name and last name text fields of the sign-up form and carries their text
 * across recreation through a Bundle. The fields are looked up inside the input_fields_full
 * container in onFinishInflate, so every other method needs inflation to have finished and fails
 * on the null fields in the layout editor. Callers read and set the text, hide fields they do not
 * need and can move keyboard focus to the email field.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.android.R;
import com.sydato.android.util.KeyboardUtil;

public class CreateUserInputFieldsView extends FrameLayout {

    private static final String KEY_FIRST_NAME = "createUserInputFirstName";
    private static final String KEY_LAST_NAME = "createUserInputLastName";
    private static final String KEY_EMAIL = "createUserInputEmail";

    private View full;

    private AppCompatEditText emailView;
    private AppCompatEditText firstNameView;
    private AppCompatEditText lastNameView;


    public CreateUserInputFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the text is saved, hidden fields included; visibility set by the hide methods is not
     * part of the saved state.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_EMAIL, emailView.getText().toString());
        outState.putString(KEY_FIRST_NAME, firstNameView.getText().toString());
        outState.putString(KEY_LAST_NAME, lastNameView.getText().toString());
    }

    /**
     * A null bundle means a fresh start and leaves the fields as inflated; a missing key restores
     * an empty string.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        emailView.setText(savedInstanceState.getString(KEY_EMAIL, ""));
        firstNameView.setText(savedInstanceState.getString(KEY_FIRST_NAME, ""));
        lastNameView.setText(savedInstanceState.getString(KEY_LAST_NAME, ""));
    }

    public String getEmail() {
        return emailView.getText().toString();
    }

    /**
     * Clearing as well as hiding makes getEmail return an empty string afterwards, whereas
     * hideFirstName and hideLastName keep the typed text.
     */
    public void hideAndClearEmail() {
        emailView.setVisibility(GONE);
        emailView.setText("");
    }

    public int getEmailVisibility() {
        return emailView.getVisibility();
    }

    public String getFirstName() {
        return firstNameView.getText().toString();
    }

    public void hideFirstName() {
        firstNameView.setVisibility(GONE);
    }

    public String getLastName() {
        return lastNameView.getText().toString();
    }

    public void hideLastName() {
        lastNameView.setVisibility(GONE);
    }

    public void setEmail(String email) {
        emailView.setText(email);
    }

    public void setFirstName(String firstName) {
        firstNameView.setText(firstName);
    }

    public void setLastName(String lastName) {
        lastNameView.setText(lastName);
    }

    public void focusEmail() {
        KeyboardUtil.showKeyboard(getContext(), emailView);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        bindView();

    }

    private void bindView() {
        full = findViewById(R.id.input_fields_full);
        emailView = (AppCompatEditText) full.findViewById(R.id.email);
        firstNameView = (AppCompatEditText) full.findViewById(R.id.first_name_full);
        lastNameView = (AppCompatEditText) full.findViewById(R.id.last_name_full);
    }
}
