package com.sydato.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.sydato.android.R;
import com.sydato.android.cache.CurrentUserCache;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.sync.LikeSync;
import com.sydato.models.User;
import com.sydato.models.UserAccount;
import com.sydato.persistence.TodoUtil;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;
import com.sydato.persistence.sync.TodoVersionManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DeviceUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountUtil {

    /**
     * Milliseconds to wait after signing out, when the JWT exchange is rejected, before the login
     * screen is opened.
     */
    private static final int LOGIN_ACTIVITY_LAUNCH_DELAY = 3000;

    /**
     * Returns the first non-null account whose provider equals providerName; a null or empty list,
     * or no match, gives null.
     */
    public static UserAccount findProviderAccount(final String providerName, final List<UserAccount> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            for (UserAccount account : accounts) {
                if (account != null && account.getProvider().equals(providerName)) {
                    return account;
                }
            }
        }
        return null;
    }

    public static void loadCurrentUserFromCache(Context context) {
        setCurrentUser(context, null, true);
    }

    public static void setCurrentUser(Context context, User user) {
        setCurrentUser(context, user, false);
    }

    /**
     * With restoreFromCache the user argument is ignored and the cached user is used. Otherwise
     * the cache is wiped and the given user written, so passing null clears both cache and global.
     * A null context changes nothing, not even the global.
     */
    private static void setCurrentUser(Context context, User user, boolean restoreFromCache) {
        if (context != null) {
            CurrentUserCache cache = new CurrentUserCache(context);
            if (restoreFromCache) {
                user = cache.getCurrentUser();
            } else {
                cache.deleteAll();
                if (user != null) {
                    cache.write(user);
                }
            }
            GlobalsUtil.CURRENT_USER = user;
        }
    }

    /**
     * Matching is exact and case-sensitive; any other value, including null or "Male", gives the
     * not-specified text.
     */
    public static String getGenderString(Context context, String gender) {
        String returnString;
        if ("male".equals(gender)) {
            returnString = context.getString(R.string.MALE);
        } else if ("female".equals(gender)) {
            returnString = context.getString(R.string.FEMALE);
        } else {
            returnString = context.getString(R.string.GENDER_NOT_SPECIFIED);
        }
        return returnString;
    }

    /**
     * Only "not_specified" is rewritten; every other value, including null, passes through
     * unchanged. convertGenderToOldAPI is its inverse.
     */
    public static String convertGenderToNewAPI(String gender) {
        if ("not_specified".equals(gender)) {
            gender = "unspecified";
        }
        return gender;
    }

    public static String convertGenderToOldAPI(String gender) {
        if ("unspecified".equals(gender)) {
            gender = "not_specified";
        }
        return gender;
    }

    public static String addHttpToUrl(String url, Context context) {
        if (url.startsWith("http") && !url.contains("//localhost")) {
            // already http or https format, return
            return url;
        }
        if (url.startsWith("//" + DeviceUtil.getLocalhostIp(context))) {
            // Local host IP format, eg. //127.0.0.1:8000/media/...
            return "http:" + url;
        } else if (url.startsWith("/media/upload/users/")) {
            // Local file path format
            return "http://" + DeviceUtil.getLocalhostIp(context) + ":8000" + url;
        } else if (url.startsWith("//localhost")) {
            String localhost = "http://" + DeviceUtil.getLocalhostIp(context);
            url = url.replace("//localhost", localhost);
        } else if (url.startsWith("http://localhost")) {
            // String.replace swaps every occurrence of "localhost", not only the host part.
            url = url.replace("localhost", DeviceUtil.getLocalhostIp(context));
        } else {
            // prepend https
            url = "https:" + url;
        }
        return url;
    }

    /**
     * Inserts "-60" before the last dot, so ".../photo.jpg" becomes ".../photo-60.jpg"; a URL
     * without a dot is left as is. The rename happens only when allowPlaceholders is true, and
     * setAvatar is then always called with false.
     */
    public static void setAvatarThumbnail(Context context, ImageView imageView, String avatarUrl,
                                          String fullName, boolean allowPlaceholders) {
        // Replace url with the "-60" thumbnail version
        if (!TextUtils.isEmpty(avatarUrl) && allowPlaceholders) {
            int location = avatarUrl.lastIndexOf(".");
            if (location != -1) {
                avatarUrl = avatarUrl.substring(0, location) + "-60"
                        + avatarUrl.substring(location, avatarUrl.length());
            }
        }
        setAvatar(context, imageView, avatarUrl, fullName, false);
    }

    public static void setAvatar(Context context, ImageView imageView, String
            avatarUrl, String fullName) {
        setAvatar(context, imageView, avatarUrl, fullName, true);
    }

    public static void setAvatar(Context context, ImageView imageView, String avatarUrl, String fullName,
                                 boolean allowPlaceholders) {
        Picasso picassoLoader = Picasso.with(context);
        // Cancelling first stops an earlier, slower load on a reused view from overwriting this
        // one.
        picassoLoader.cancelRequest(imageView);
        Drawable placeHolder = AvatarPlaceholderDrawer.createAvatar(context, fullName, allowPlaceholders);
        // The placeholder is set before any load, so an empty URL still leaves the view showing
        // it.
        imageView.setImageDrawable(placeHolder);
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(context)
                    .load(addHttpToUrl(avatarUrl, context))
                    .transform(new CircleTransformation())
                    .placeholder(placeHolder)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }

    public static void setCover(Context context, ImageView imageView, String coverUrl, String fullName) {
        // The name-derived color shows behind the view until the blurred cover arrives, and stays
        // when there is no URL.
        imageView.setBackgroundColor(AvatarPlaceholderDrawer.getBackgroundColor(fullName));
        if (!TextUtils.isEmpty(coverUrl)) {
            RequestCreator creator = getCoverRequestCreator(context, coverUrl);
            creator.fit()
                    .into(imageView);
        }
    }

    /**
     * Returns an unstarted request with blur and center-crop; the caller must add sizing such as
     * fit() and call into().
     */
    public static RequestCreator getCoverRequestCreator(Context context, String coverUrl) {
        String coverUrlWithPrefix = addHttpToUrl(coverUrl, context);
        RequestCreator creator = Picasso.with(context)
                .load(coverUrlWithPrefix)
                .transform(new BlurTransformation(context))
                .centerCrop();
        return creator;
    }

    /**
     * An empty edited avatar loads the default resource instead. A placeholder is set only for a
     * positive id, since 0 is not a valid Android resource id. The creator is returned unstarted.
     */
    public static RequestCreator getPicassoCreator(Context context, int defaultAvatarResId, String userEditedAvatar) {
        Picasso picasso = Picasso.with(context);
        RequestCreator creator;
        if (TextUtils.isEmpty(userEditedAvatar)) {
            creator = picasso.load(defaultAvatarResId);
        } else {
            String userEditedAvatarWithPrefix = AccountUtil.addHttpToUrl(userEditedAvatar, context);
            creator = picasso.load(userEditedAvatarWithPrefix);
        }
        creator.transform(new CircleTransformation());
        if (defaultAvatarResId > 0) {
            creator.placeholder(defaultAvatarResId);
        }
        return creator;
    }

    /**
     * Same as the URL variant, but a null file selects the default resource.
     */
    public static RequestCreator getPicassoCreator(
            Context context,
            int defaultAvatarResId,
            File userAvatar) {
        Picasso picasso = Picasso.with(context);
        RequestCreator creator;
        if (userAvatar == null) {
            creator = picasso.load(defaultAvatarResId);
        } else {
            creator = picasso.load(userAvatar);
        }
        creator.transform(new CircleTransformation());
        if (defaultAvatarResId > 0) {
            creator.placeholder(defaultAvatarResId);
        }
        return creator;
    }

    @Deprecated
    public static void setCover(Context context, ImageView imageView, String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(context)
                    .load(addHttpToUrl(coverUrl, context))
                    .placeholder(R.drawable.cover_placeholder)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.cover_placeholder);
        }
    }

    /**
     * file must be non-null; when it does not exist on disk, only the placeholder drawable is
     * shown.
     */
    public static void setAvatarFromFile(Context context, ImageView imageView, File file, String fullName) {
        Drawable placeHolder = AvatarPlaceholderDrawer.createAvatar(context, fullName, true);
        if (file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .transform(new CircleTransformation())
                    .placeholder(placeHolder)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        } else {
            imageView.setImageDrawable(placeHolder);
        }
    }

    /**
     * Collects names of device accounts that match the email pattern, skipping duplicates and
     * keeping first-seen order. A null context or no matching accounts gives an empty list.
     */
    public static List<String> getUserEmails(Context context) {
        List<String> emails = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        if (context != null) {
            Account[] accounts = AccountManager.get(context).getAccounts();

            if (accounts != null && accounts.length > 0) {
                for (Account account : accounts) {
                    if (account != null && emailPattern.matcher(account.name).matches()) {

                        String possibleEmail = account.name;

                        if (!TextUtils.isEmpty(possibleEmail) && !emails.contains(possibleEmail)) {
                            emails.add(possibleEmail);
                        }
                    }
                }
            }
        }

        return emails;
    }

    public static void attachEmailAutoCompleter(AppCompatAutoCompleteTextView editText) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                editText.getContext(), R.layout.auto_complete_textview_dropdown, getUserEmails(editText.getContext()));

        editText.setThreshold(0);
        editText.setAdapter(adapter);
    }

    /**
     * The first collected email becomes the field's text, and all of them are offered as
     * suggestions.
     */
    public static void attachEmailAutoCompleterAndAutoFill(AppCompatAutoCompleteTextView editText) {
        List<String> emails = getUserEmails(editText.getContext());

        if (!emails.isEmpty()) {
            editText.setText(emails.get(0));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                editText.getContext(), R.layout.auto_complete_textview_dropdown, getUserEmails(editText.getContext()));
        editText.setThreshold(0);
        editText.setAdapter(adapter);
    }

    public static void attachEmailAutoCompleterAndAutoFill(TextInputEditText editText) {
        List<String> emails = getUserEmails(editText.getContext());

        if (!emails.isEmpty()) {
            editText.setText(emails.get(0));
        }
    }

    /**
     * Both names must be non-blank after trimming, and each must be at most 50 characters. Length
     * counts untrimmed text, so padding spaces count. context is not used.
     */
    public static boolean validateName(Context context, String firstName, String lastName) {
        boolean isValid = true;
        if (isStringEmpty(firstName) || isStringEmpty(lastName)) {
            isValid = false;
        } else if (isStringTooLong(firstName)) {
            isValid = false;
        } else if (isStringTooLong(lastName)) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks run in the same order as validateName, so the first failing rule decides the message;
     * an empty string means valid.
     */
    public static String getValidateNameError(Context context, String firstName, String lastName) {
        String errorString = "";
        if (isStringEmpty(firstName) | isStringEmpty(lastName)) {
            errorString = context.getString(R.string.FULL_NAME_REQUIRED);
        } else if (isStringTooLong(firstName)) {
            errorString = context.getString(R.string.FIRST_NAME_LENGTH);
        } else if (isStringTooLong(lastName)) {
            errorString = context.getString(R.string.LAST_NAME_LENGTH);
        }
        return errorString;
    }

    /**
     * company must be non-null, because its length is read directly; any length up to 50 passes.
     */
    public static boolean validateCompany(Context context, String company) {
        return !isStringTooLong(company);
    }

    public static String getValidateCompanyError(Context context, String company) {
        String errorString = "";
        if (isStringTooLong(company)) {
            errorString = context.getString(R.string.COMPANY_LENGTH);
        }
        return errorString;
    }

    public static boolean validatePosition(Context context, String position) {
        return !isStringTooLong(position);
    }

    public static String getValidatePositionError(Context context, String position) {
        String errorString = "";
        if (isStringTooLong(position)) {
            errorString = context.getString(R.string.POSITION_LENGTH);
        }
        return errorString;
    }

    /**
     * A blank or null website is accepted as optional. Otherwise it must be at most 50 characters
     * and match Patterns.WEB_URL.
     */
    public static boolean validateWebsite(Context context, String website) {
        if (!isStringEmpty(website)) {
            if (isStringTooLong(website)) {
                return false;
            }
            return Patterns.WEB_URL.matcher(website).matches();
        }
        return true;
    }

    public static String getValidateWebsiteError(Context context, String website) {
        String errorString = "";
        if (!isStringEmpty(website)) {
            if (isStringTooLong(website)) {
                errorString = context.getString(R.string.WEBSITE_LENGTH);
            } else if (!Patterns.WEB_URL.matcher(website).matches()) {
                errorString = context.getString(R.string.ENTER_VALID_WEBSITE);
            }
        }
        return errorString;
    }

    /**
     * Same rules as the website check, with validateEmail(String) as the format test.
     */
    public static boolean validateEmail(Context context, String email) {
        if (!isStringEmpty(email)) {
            if (isStringTooLong(email)) {
                return false;
            }
            return validateEmail(email);
        }
        return true;
    }

    public static String getValidateEmailError(Context context, String email) {
        String errorString = "";
        if (!isStringEmpty(email)) {
            if (isStringTooLong(email)) {
                errorString = context.getString(R.string.EMAIL_LENGTH);
            } else if (!validateEmail(email)) {
                errorString = context.getString(R.string.ENTER_VALID_EMAIL);
            }
        }
        return errorString;
    }

    /**
     * For example "+1 (555) 0100" passes, "123" is too short and "12a4" has a letter; null or
     * empty counts as valid. Spaces are not trimmed first.
     */
    public static boolean validatePhoneNumber(Context context, String phone) {
        // Permit '(', ')', '-', '+', ' ' with digits between 4 and 20 characters
        if (!TextUtils.isEmpty(phone)) {
            return phone.matches("^[0-9\\(\\)\\-\\+ ]{4,20}$");
        } else {
            return true;
        }
    }

    public static String getValidatePhoneNumberError(Context context, String phone) {
        String errorString = "";
        if (!TextUtils.isEmpty(phone)) {
            if (!phone.matches("^[0-9\\(\\)\\-\\+ ]{4,20}$")) {
                errorString = context.getString(R.string.ENTER_VALID_PHONE_NUMBER);
            }
        }
        return errorString;
    }

    /**
     * True for null or whitespace-only text, for example "   ".
     */
    private static boolean isStringEmpty(String s) {
        return (s == null || TextUtils.isEmpty(s.trim()));
    }

    private static boolean isStringTooLong(String s) {
        return isStringTooLong(s, 50);
    }

    /**
     * Counts UTF-16 chars via String.length and throws on null.
     */
    private static boolean isStringTooLong(String s, int maxLength) {
        return (s.length() > maxLength);
    }

    public static boolean validateEmail(String email) {
        boolean isValid = false;

        String expression = "^[-!#$%&'*+/=?^_`{}|~0-9A-Z]+(\\.[-!#$%&'*+/=?^_`{}|~0-9A-Z]+)*$"
                + "|^\"([\\001-\\010\\013\\014\\016-\\037!#-\\\\[\\\\]-\\0177])*\"$";

        if (email != null && !email.isEmpty() && email.contains("@")) {
            String localPart = email.substring(0, email.lastIndexOf("@"));
            String domain = email.substring(email.lastIndexOf("@") + 1);

            Pattern localPartPattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Pattern domainPattern = Pattern
                    .compile("((?:[A-Z0-9](?:[A-Z0-9-]{0,61}[A-Z0-9])?\\.)+)"
                            + "(?:[A-Z0-9-]{2,63}(?<!-))\\Z", Pattern.CASE_INSENSITIVE);

            Matcher localPartMatcher = localPartPattern.matcher(localPart);
            Matcher domainMatcher = domainPattern.matcher(domain);

            if (localPartMatcher.matches() && domainMatcher.matches()) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Case-insensitive, so "Male" gives "m"; null or any other value gives "unknown".
     */
    public static String getGenderTrackingValue(String gender) {
        String genderValue = "unknown";
        if ("male".equalsIgnoreCase(gender)) {
            genderValue = "m";
        } else if ("female".equalsIgnoreCase(gender)) {
            genderValue = "f";
        }
        return genderValue;
    }

    public static void sync(Context context) {
        ScheduleUtil.syncDown(context, SessionState.getInstance());
        AdHocScheduleUtil.syncDown(context);
        TodoUtil.syncDown(context, SessionState.getInstance());

        ScheduleUtil.syncUp(context, SessionState.getInstance());
        AdHocScheduleUtil.syncUp(context);
        TodoUtil.syncUp(context, SessionState.getInstance());
    }

    public static void clearSyncData(Context context) {
        TodoUtil.clearTodoDb(context);
        TodoVersionManager todoVersionManager = new TodoVersionManager();
        todoVersionManager.clearLastSyncedUp(context);
        todoVersionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearMyScheduleItemSyncDb(context);
        MyScheduleItemVersionManager myScheduleItemVersionManager = new MyScheduleItemVersionManager();
        myScheduleItemVersionManager.clearLastSyncedUp(context);
        myScheduleItemVersionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearEventConnectionDb(context);
    }

    /**
     * Signs out and returns true only when every check holds: context and error are present, the
     * type is NOT_AUTHORIZED, the user is logged in, and getJwtForGbst returns false.
     * getJwtForGbst is evaluated last and may start a token exchange. When it does, it returns
     * true, this method returns false and the callback decides the outcome.
     */
    public static boolean consumeNotAuthorizedError(Context context, ErrorResponse errorResponse, boolean showToastOnError) {
        if (context != null
                && errorResponse != null
                && errorResponse.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED
                && SessionState.getInstance().isUserLoggedIn()
                && !getJwtForGbst(context)) {
            if (showToastOnError) {
                ToastUtil.showToastCenter(context, R.string.NOT_AUTHORIZED_SIGN_OUT);
            }

            AppStateUtil.onUserSignedOut(context);
            return true;
        }
        return false;
    }

    /**
     * Relies on User.equals; a null user or no current user gives false. context is not used.
     */
    public static boolean isCurrentUser(Context context, User user) {
        if (GlobalsUtil.CURRENT_USER != null && user != null) {
            return user.equals(GlobalsUtil.CURRENT_USER);
        }
        return false;
    }

    public static boolean isCurrentUser(int userId) {
        if (GlobalsUtil.CURRENT_USER != null) {
            return GlobalsUtil.CURRENT_USER.getId() == userId;
        }
        return false;
    }

    public static boolean isGatedSSOClient() {
        return SpacesManager.get().getCurrentSpace().isGatedSsoSpace();
    }

    public static boolean isNonGatedSSOClient() {
        return SpacesManager.get().getCurrentSpace().isNonGatedSsoSpace();
    }

    /**
     * A space flagged as non-gated SSO is never treated as custom auth, even if its custom-auth
     * flag is set.
     */
    public static boolean isCustomAuthClient() {
        return !isNonGatedSSOClient() && SpacesManager.get().getCurrentSpace().isCustomAuthSpace();
    }

    /**
     * Joins non-empty position and company with ", ", for example "Engineer, Sales". With neither,
     * or no app profile, the view is set to GONE.
     */
    public static void setTitleView(User user, TextView textView) {
        if (user == null || textView == null) return;

        List<String> textEntries = new ArrayList<>();

        if (user.getAppProfile() != null) {

            if (!TextUtils.isEmpty(user.getAppProfile().getPosition())) {
                textEntries.add(user.getAppProfile().getPosition());
            }

            if (!TextUtils.isEmpty(user.getAppProfile().getCompany())) {
                textEntries.add(user.getAppProfile().getCompany());
            }
        }

        if (false == textEntries.isEmpty()) {
            textView.setText(TextUtils.join(", ", textEntries));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when logged in with non-empty session data that does not start with "JWT". It then
     * sends that data prefixed with "GBST " and returns true immediately, before any reply. A
     * successful reply with a body replaces the session data with the JWT and re-syncs likes. A
     * rejected reply signs out and opens login after the delay. A network failure changes nothing,
     * so a later call tries again.
     */
    public static boolean getJwtForGbst(final Context context) {
        if (context != null && SessionState.getInstance().isUserLoggedIn() && !TextUtils.isEmpty(SessionState.getInstance().getData()) && !SessionState.getInstance().getData().startsWith("JWT")) {
            AccountApi api = RetrofitProvider.newBuilderApi(AccountApi.class);
            Callback<GetJwtResponse> callback = new retrofit2.Callback<GetJwtResponse>() {
                @Override
                public void onResponse(Call<GetJwtResponse> call, Response<GetJwtResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            GetJwtResponse jwtResponse = response.body();
                            SessionState.getInstance().setData(jwtResponse.getJwt());
                            LikeSync.syncLikes(context);
                        }
                    } else {
                        AppStateUtil.onUserSignedOut(context);
                        // The no-argument Handler binds to the current thread's looper; Retrofit
                        // on Android delivers callbacks on the main thread, which has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AccountUtil.startLoginActivity(context);
                            }
                        }, LOGIN_ACTIVITY_LAUNCH_DELAY);
                    }
                }

                @Override
                public void onFailure(Call<GetJwtResponse> call, Throwable t) {
                }
            };
            api.getJwt("GBST " + SessionState.getInstance().getData()).enqueue(callback);
            return true;
        }
        return false;
    }

    public static void startLoginActivity(Context context) {
        // Gated SSO spaces go to the SSO splash for the current space; all others use the standard
        // login screen.
        if (AccountUtil.isGatedSSOClient()) {
            SSOLoginSplashActivity.startCurrentSpace(context);
        } else {
            LoginActivity.start(context);
        }

    }

    public static void logout(Context context) {
        // Calling this while signed out does nothing.
        if (SessionState.getInstance().isUserLoggedIn()) {
            AppStateUtil.onUserSignedOut(context);
        }
    }

}
