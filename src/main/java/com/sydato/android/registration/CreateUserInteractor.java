/*
 * Keeps the sign-up state (credentials, provider, initial profile data and avatar file) and
 * combines it with the names the user typed into an asynchronous create-user request. The state
 * arrives as a sticky CreateUserDataImpl on the EventBus, posted by
 * CompleteCreateUserActivity.makeIntent or by saveStateData, and updateData consumes it; each
 * submit call refreshes the state that way first. Results flow back only through the presenter:
 * loading flags, format errors, name errors, success and server errors. registerObservers must be
 * called before the need-create-user and current-user-updated events can reach this object, and
 * unregisterObservers undoes it.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.sydato.android.auth.ThirdPartyAuthCredentials;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.OAuth1Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.CreateUserRequest;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.Provider;
import com.sydato.rest.ApiUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds and sends the create-user request from data held in the EventBus and reports every outcome to the
 * presenter.
 */
public class CreateUserInteractor {

    /**
     * Codes passed to credentialsFormatFailed to tell the presenter which field failed.
     */
    public static final int FORMAT_ERROR_TYPE_EMAIL = 100;
    public static final int FORMAT_ERROR_TYPE_PASSWORD = 200;

    private final Context mContext;
    private final CreateUserPresenter mPresenter;
    private final AccountApi mApi;

    private Provider mProvider;
    private ErrorResponse.ErrorDoesNotExistData.InitialData mProfiledata;
    private File mAvatar;
    private Credentials mCredentials;
    private Target mAvatarTarget;

    public CreateUserInteractor(Context context, CreateUserPresenter presenter) {
        // The application context is stored and used for the API, so the stored context is never
        // the caller's activity.
        mContext = context.getApplicationContext();
        mPresenter = presenter;
        mApi = ApiUtil.newApi(context.getApplicationContext(), AccountApi.class);
    }

    public void onEventMainThread(CredentialsPresenter.NeedCreateUserEvent event) {
        updateData();
    }

    /**
     * Ignored while no current user is set; once one is set, loading ends and the presenter is
     * told of the login.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        if (GlobalsUtil.CURRENT_USER != null) {
            mPresenter.setLoading(false);
            mPresenter.onUserLoggedIn();
        }
    }

    public void submitProfileForCreation(String firstName, String lastName, String email) {

        // If a user is already signed in, nothing is sent and success is reported straight away.
        if (GlobalsUtil.CURRENT_USER != null) {
            mPresenter.createUserSuccessful();
            return;
        }

        updateData();

        // The email typed on the form replaces the one in the held credentials while the token,
        // secret or provider is kept. Other credential types are left as they are, and the email
        // is not format-checked on this path.
        if (mCredentials != null) {
            if (mCredentials instanceof OAuth1Credentials) {
                mCredentials = new OAuth1Credentials(
                        ((OAuth1Credentials) mCredentials).getToken(),
                        ((OAuth1Credentials) mCredentials).getSecret(),
                        email
                );
            } else if (mCredentials instanceof AccessTokenCredentials) {
                mCredentials = new AccessTokenCredentials(
                        ((AccessTokenCredentials) mCredentials).getAccessToken(),
                        email);
            } else if (mCredentials instanceof ThirdPartyAuthCredentials) {
                ThirdPartyAuthCredentials credentials = (ThirdPartyAuthCredentials) mCredentials;
                mCredentials = new ThirdPartyAuthCredentials(
                        credentials.getAccessToken(),
                        credentials.getProvider(),
                        email);
            }
        }

        submitRequest(firstName, lastName);
    }

    public void submitProfileForCreation(String firstName, String lastName, Credentials credentials) {

        if (GlobalsUtil.CURRENT_USER != null) {
            mPresenter.createUserSuccessful();
            return;
        }

        updateData();

        // A null result ends the call here. It covers failed checks and any credentials that are
        // not GuidebookCredentials; failed checks have already told the presenter.
        Credentials validatedCredentials = validateCredentials(credentials);
        if (validatedCredentials == null) return;

        setCredentials(validatedCredentials);
        submitRequest(firstName, lastName);
    }

    public Provider getProvider() {
        return mProvider;
    }

    public void updateData() {
        // Removing the sticky event consumes it: a second call with nothing posted in between gets
        // null, keeps the current fields and does not update the presenter.
        CreateUserData data = EventBus.getDefault().removeStickyEvent(CreateUserDataImpl.class);
        if (data != null) {
            mCredentials = data.getCredentials();
            mProvider = data.getProvider();
            mProfiledata = data.getInitialData();
            restoreAvatar();

            mPresenter.updateData(data);
        }
    }

    public void saveStateData() {
        // Storing the local path lets restoreAvatar reopen it as a file after the data comes back
        // from the EventBus.
        if (mAvatar != null && mProfiledata != null) {
            mProfiledata.setAvatarUrl(mAvatar.getAbsolutePath());
        }

        CreateUserDataImpl data = new CreateUserDataImpl();
        data.setProvider(mProvider);
        data.setData(mProfiledata);
        data.setCredentials(mCredentials);
        EventBus.getDefault().postSticky(data);
    }

    /**
     * Also writes the path into the profile data so that a later saveStateData and restoreAvatar
     * pass it on; with no profile data only the file is kept.
     */
    public void setAvatar(File avatar) {
        mAvatar = avatar;
        if (mAvatar != null && mProfiledata != null) {
            mProfiledata.setAvatarUrl(mAvatar.getAbsolutePath());
        }
    }

    public File getAvatar() {
        return mAvatar;
    }

    public void setCredentials(Credentials credentials) {
        mCredentials = credentials;
    }

    public void registerObservers() {
        EventBus.getDefault().register(this);
    }

    public void unregisterObservers() {
        EventBus.getDefault().unregister(this);
    }

    private void executeCreateUserRequest(CreateUserRequest request) {
        new CreateUser(request).execute(mApi);
    }

    private void submitRequest(String firstName, String lastName) {

        // Names are checked before anything else, so a bad name shows an error even when no
        // credentials are held.
        if (!AccountUtil.validateName(mContext, firstName, lastName)) {
            mPresenter.showError(AccountUtil.getValidateNameError(mContext, firstName, lastName));
            return;
        }

        CreateUserRequest request = new CreateUserRequest();
        request.setFirstName(firstName);
        request.setLastName(lastName);
        // Gender is always sent as not_specified, and the bundle id as this app's package name.
        request.setGender("not_specified");
        request.setBundleId(mContext.getPackageName());

        if (mAvatar != null) {
            request.setAvatar(mAvatar);
        }

        if (mProvider != null) {
            request.setProvider(mProvider.getProvider());
        }

        // Without credentials the request is built but never sent, and the presenter hears
        // nothing.
        if (mCredentials != null) {
            request.setCredentials(mCredentials.toQuery());
            executeCreateUserRequest(request);
        }
    }

    private Credentials validateCredentials(Credentials credentials) {
        if (credentials instanceof GuidebookCredentials) {
            GuidebookCredentials guidebookCreds = (GuidebookCredentials) credentials;

            boolean passwordIsValid = validatePassword(guidebookCreds.getPassword());

            // The email is only checked once the password has passed
            if (!passwordIsValid || !validateEmail(guidebookCreds.getEmail())) {
                return null;
            } else {
                return guidebookCreds;
            }
        }

        return null;
    }

    private boolean validateEmail(String email) {
        boolean isValidEmail = AccountUtil.validateEmail(email);
        if (!isValidEmail) {
            mPresenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_EMAIL);
        }
        return isValidEmail;
    }

    private boolean validatePassword(String password) {
        // The password needs at least eight characters, at least one letter, at least one
        // character that is neither a letter nor whitespace, and no whitespace at all. For
        // example, abcdefg1 passes, abcdefgh fails for lack of a non-letter, and abcd 123 fails
        // for its space.
        boolean isValidPassword = password.matches(
                "^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$"
        );
        if (!isValidPassword) {
            mPresenter.credentialsFormatFailed(FORMAT_ERROR_TYPE_PASSWORD);
        }

        return isValidPassword;
    }

    private class CreateUser extends ApiRequestAsync<UserSignInResponse> {

        private final CreateUserRequest request;

        private CreateUser(CreateUserRequest request) {
            this.request = request;
        }

        @Override
        protected ApiRequest<UserSignInResponse> getRequest() {
            return request;
        }

        @Override
        protected void onStart() {
            // Loading is switched on when the request starts and switched off by onError, onCancel
            // or the CurrentUserUpdatedEvent handler; onSuccess itself leaves it on.
            mPresenter.setLoading(true);
        }

        @Override
        protected void onSuccess(UserSignInResponse response) {
            // The presenter hears of success before AppStateUtil records the signed-in user data
            // from the response.
            mPresenter.createUserSuccessful();
            AppStateUtil.onUserSignedIn(response.getData(), mContext);
        }

        @Override
        protected void onError(ErrorResponse response) {
            mPresenter.setLoading(false);

            // For email-and-password sign-up only ALREADY_EXISTS reaches the presenter;
            // INVALID_INPUT is only logged, and any other type is dropped after loading is
            // cleared. For every other credential type each error is forwarded.
            if (mCredentials instanceof GuidebookCredentials) {

                if (response.getType() == ErrorResponse.TYPE.ALREADY_EXISTS) {
                    mPresenter.createUserFailedWithError(response);
                } else if (response.getType() == ErrorResponse.TYPE.INVALID_INPUT) {
                    LogUtil.e("CreateUserFragment", "Invalid Input.");
                }
            } else {
                mPresenter.createUserFailedWithError(response);
            }
        }

        @Override
        protected void onCancel() {
            mPresenter.setLoading(false);
        }
    }

    private void restoreAvatar() {
        // There is nothing to restore without profile data, and both branches below leave an
        // avatar file that is already held in place.
        if (mProfiledata == null) return;

        String url = mProfiledata.getAvatarUrl();
        // A non-empty URL not starting with http is taken as a local file path, as written by
        // setAvatar and saveStateData; one starting with http, which also covers https, is
        // downloaded.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && mAvatar == null) {
            mAvatar = new File(url);
        } else if (!TextUtils.isEmpty(url) && url.startsWith("http") && mAvatar == null) {
            // Downloads the remote avatar into a temporary file in the cache directory
            // Kept in a field because Picasso holds targets weakly
            mAvatarTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    FileOutputStream out = null;
                    File localAvatar = null;
                    try {
                        localAvatar = File.createTempFile("mAvatar", null, mContext.getCacheDir());
                        out = new FileOutputStream(localAvatar);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // mAvatar is set only when the bitmap arrives, so a request submitted before
                    // then carries no avatar; if createTempFile throws, localAvatar stays null.
                    mAvatar = localAvatar;
                }

                // A failed load leaves mAvatar null, so the request goes without an avatar.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // The image is centre-cropped to 100 by 100 pixels and then written as a JPEG at
            // quality 100.
            Picasso.with(mContext).load(url).centerCrop().resize(100, 100).into(mAvatarTarget);
        }
    }
}
