/*
 * Fetches a guide, or redeems a code for one, through the guide API, and turns each asynchronous
 * result into exactly one call on the listener. Both request methods share one response handler.
 * The only difference is the redeem flag, which changes how a 404 is reported. Subclasses decide
 * through needsAppUpgrade whether a guide needs a newer app. That check runs before any access
 * decision, both on a successful body and on a guide parsed from a 403 error body.
 */
package com.sydato.android.home.util;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sydato.android.home.GuideApi;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractGuideDetailsInteractor {

    private final GuideApi guideApi;
    private final Listener listener;

    public AbstractGuideDetailsInteractor(@NonNull GuideApi guideApi, @NonNull Listener listener) {
        this.guideApi = guideApi;
        this.listener = listener;
    }

    /**
     * A 404 from this request is not an error for the user: the listener is sent to the passphrase
     * flow instead.
     */
    public void getGuideDetails(int guideId, String passphrase) {

        guideApi
                .getGuideDetails(guideId, passphrase)
                .enqueue(new Callback<HomeGuide>() {
                    @Override
                    public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                        AbstractGuideDetailsInteractor.this.onResponse(call, response, false);
                    }

                    @Override
                    public void onFailure(Call<HomeGuide> call, Throwable t) {
                        AbstractGuideDetailsInteractor.this.onFailure(call, t);
                    }
                });

    }

    /**
     * Responses are handled with redeem=true, so a 404 is reported as an invalid code, the same as
     * a 400.
     */
    public void redeemGuide(String guideId, String redeemCode) {

        guideApi.redeemGuide(guideId, redeemCode).enqueue(new Callback<HomeGuide>() {
            @Override
            public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                AbstractGuideDetailsInteractor.this.onResponse(call, response, true);
            }

            @Override
            public void onFailure(Call<HomeGuide> call, Throwable t) {
                AbstractGuideDetailsInteractor.this.onFailure(call, t);
            }
        });

    }

    /**
     * Only a successful response with a non-null body counts as success. Anything else, including
     * a 2xx with an empty body, falls into the status-code switch, where an unlisted code such as
     * 204 ends in onUnknownError.
     */
    private void onResponse(Call<HomeGuide> call, Response<HomeGuide> response, boolean redeem) {

        if (response.isSuccessful() && response.body() != null) {

            HomeGuide guide = response.body();

            if (needsAppUpgrade(guide)) {
                listener.onAppUpgradeRequired();

            } else {

                // Preview guides that arrive with a null or empty space list get a one-element
                // list holding the current space, so later code can rely on at least one space.
                if (guide.isPreview() && (guide.getSpaces() == null || guide.getSpaces().isEmpty())) {
                    // Since in preview mode we are passing a specific space, we can assume that if we are
                    // getting a guide without a list of spaces, it is in the current space.
                    // TODO: remove this in the event that we change the api response
                    List<Subspace> spaces = new ArrayList<>();
                    Space currentSpace = SpacesManager.get().getCurrentSpace();
                    spaces.add(currentSpace.toSubspace());
                    guide.setSpaces(spaces);
                }

                // The checks run in this order: invite-only first, then login-required for an
                // anonymous user. A preview guide skips both and is delivered directly.
                if (guide.isInviteOnly() && !guide.isPreview()) {

                    // means that this guide is invite-only and NOT preview mode, redirect to Invite
                    // Flow
                    listener.onStartInviteFlow(guide);


                } else if (guide.isLoginRequired() && GlobalsUtil.CURRENT_USER == null && !guide.isPreview()) {

                    // means that this guide is login required and NOT preview mode, redirect to login
                    // screen
                    listener.onLoginRequired();

                } else {
                    // we have guide details for either logged-in users or anonymous users
                    listener.onGuideDetailsFetched(guide);
                }
            }

        } else {

            switch (response.code()) {
                case 400:
                    // for redeeming guide:  400:  The code has an invalid format.
                    listener.onInvalidRedeemCode();
                    break;
                case 401:
                    listener.onGuideAccessRejected();
                    break;
                case 403:
                    // A 403 body is parsed as a guide. If the body is missing or cannot be parsed,
                    // the guide stays null, the exception is logged, and the listener gets
                    // onUnknownError.
                    Gson gson = RetrofitProvider.getGson();

                    HomeGuide guide = null;
                    try {
                        guide = (response.errorBody() != null) ? gson.fromJson(response.errorBody().charStream(), HomeGuide.class) : null;
                    } catch (JsonSyntaxException | JsonIOException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }

                    if (guide != null) {
                        if (needsAppUpgrade(guide)) {
                            // If this user needs to upgrade their app before they can access
                            // this guide, we should tell them first.
                            listener.onAppUpgradeRequired();
                        } else {
                            listener.onStartInviteFlow(guide);
                        }
                        // This break is inside the if, so a parsed guide never also reaches
                        // onUnknownError.
                        break;
                    }

                    listener.onUnknownError();
                    break;
                case 404:
                    // For example, a 404 after redeemGuide gives onInvalidRedeemCode, and a 404
                    // after getGuideDetails gives onStartPassphraseFlow.
                    if (redeem) {
                        listener.onInvalidRedeemCode();
                    } else {
                        // for regular PP guide
                        listener.onStartPassphraseFlow();
                    }
                    break;
                case 429:
                    listener.onRateLimitedError();
                    break;
                default:
                    listener.onUnknownError();
            }
        }
    }

    /**
     * This runs when no HTTP response came back at all, from either request, and is always
     * reported as a network error.
     */
    private void onFailure(Call<HomeGuide> call, Throwable t) {
        listener.onNetworkError();
    }

    public interface Listener {

        void onStartPassphraseFlow();

        void onStartInviteFlow(@NonNull HomeGuide guide);

        void onGuideDetailsFetched(@NonNull HomeGuide guide);

        void onInvalidRedeemCode();

        void onAppUpgradeRequired();

        void onGuideAccessRejected();

        void onNetworkError();

        void onRateLimitedError();

        void onUnknownError();

        void onLoginRequired();
    }

    protected abstract Space getCurrentSpace();

    /**
     * Called on a successful body and on a guide parsed from a 403 body. Returning true turns
     * either into onAppUpgradeRequired before any other handling.
     */
    protected abstract boolean needsAppUpgrade(HomeGuide guide);
}
