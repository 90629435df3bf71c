/*
 * Lets the user ask for a password reset by email. onCreate builds the AccountApi client.
 * onCreateView fills the address from the host intent's "email" extra and routes the keyboard
 * action, the reset button and the back view. resetPassword checks the address locally, shows the
 * loading view and sends the address as a plain-text body. The callback hides the loading view
 * again and shows either a confirmation dialog, whose OK button finishes the activity, or a toast.
 */
package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {

    public static int RESULT_RESET_CANCELED = 0x288;

    private View loading;
    private AppCompatAutoCompleteTextView emailField;

    private View back;
    private View resetButton;

    /**
     * Created in onCreate, which the fragment lifecycle runs before any view exists, so it is set
     * by the time a button can call resetPassword.
     */
    private AccountApi accountApi;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.accountApi = RetrofitProvider.newBuilderApi(AccountApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.view_reset_password, container, false);

        this.loading = rootView.findViewById(R.id.loadingResetPassword);
        this.emailField = (AppCompatAutoCompleteTextView) rootView.findViewById(R.id.resetPasswordEmail);

        // Needs the host intent to carry an extras bundle; a missing or empty "email" value leaves
        // the field blank.
        String prefilledEmail = getActivity().getIntent().getExtras().getString("email");
        if (!TextUtils.isEmpty(prefilledEmail)) {
            this.emailField.setText(prefilledEmail);
        }

        // Any editor action starts the reset, not only a particular IME action. Returning true
        // consumes the event, so the keyboard's default handling does not also run.
        this.emailField.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        resetPassword();
                        return true;
                    }
                });
        AccountUtil.attachEmailAutoCompleter(this.emailField);

        this.resetButton = rootView.findViewById(R.id.resetButton);
        this.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        this.back = rootView.findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackView();
            }
        });

        return rootView;
    }

    private void goBackView() {
        // The result tells the launching activity that the user left without resetting.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * OK only finishes the host activity; no result is set on this path.
     */
    private Dialog showConfirmationMessage() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.PASSWORD_RESET)
                .setMessage(R.string.RESET_PASSWORD_SUCCESS)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                }).show();
    }

    private void resetPassword() {
        // The keyboard is hidden first so it does not cover the toast or dialog that follows.
        KeyboardUtil.hideKeyboard(getContext(), emailField);
        String resetEmail = emailField.getText().toString();

        // A malformed address stops here with a toast: no request is sent and the loading view
        // stays hidden.
        if (!AccountUtil.validateEmail(resetEmail)) {
            ToastUtil.showToastBottom(getContext(), R.string.BAD_EMAIL_FORMAT);
            return;
        }

        // The loading view is shown before the call and hidden only by the callback, so it stays
        // visible while the request is in flight.
        loading.setVisibility(View.VISIBLE);
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callback on
        // the main thread, so the callback may touch views.
        this.accountApi.resetPassword(
                RequestBody.create(MediaType.parse("text/plain"), resetEmail))
                .enqueue(resetPasswordCallback);
    }

    /**
     * One shared callback; both paths hide the loading view before reporting. A reply that comes
     * after the screen was left is dropped, as there is nothing to report it on.
     */
    private Callback<ResponseBody> resetPasswordCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (getActivity() == null) {
                return;
            }
            loading.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                showConfirmationMessage();
            } else {
                // The toast shows the HTTP reason phrase, which can be empty for some servers or
                // protocols.
                Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            if (getActivity() == null) {
                return;
            }
            loading.setVisibility(View.GONE);
            Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    };

}
