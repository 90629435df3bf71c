/*
 * Adds one provider row per given provider to the container and runs the account-linking flow for
 * them. A click shows the loading view and asks that provider for credentials. Received
 * credentials are wrapped in a Request and queued on the shared RequestQueue, while cancellation
 * or a credentials error only restores the provider list. When the request ends, success notifies
 * the optional Listener, sends an analytics event and restores the list; failure shows a toast,
 * logs the error and restores the list.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.network.LinkAccountRequest;
import com.sydato.android.network.LinkedAccountsApi;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;

import java.util.List;

public class LinkAccountFragmentView implements ProviderListener, BaseProviderView.Listener {

    private static final String TAG = "LinkAccountFragmentView";
    private final View mView;
    private final ViewGroup mContainer;
    private final LinkedAccountsApi mApi;
    private final View mLoading;

    /**
     * One shared queue instance, obtained once when the object is built.
     */
    private final RequestQueue mQueue = RequestQueue.getInstance();

    private Context mContext;
    private Listener mListener;

    public LinkAccountFragmentView(List<Provider> providers, LayoutInflater inflater, View view) {
        mContext = view.getContext();
        mView = view;
        mApi = new LinkedAccountsApi(mContext.getApplicationContext());
        mContainer = (ViewGroup) view.findViewById(R.id.container);
        mLoading = view.findViewById(R.id.loadingLinkAccountFragment);

        for (Provider provider : providers) {
            // Each added row reports its clicks back to this object's onClick.
            ProviderView.add(provider, inflater, mContainer).setListener(this);
        }

    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        // Request is an inner class, so its callbacks can reach mListener, mView and the show
        // methods of this object.
        Request request = new Request(mContext, provider.getProvider(), credentials);
        mQueue.queue(request);
    }

    @Override
    public void onCancelled() {
        showDone();
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        showDone();
    }

    @Override
    public void onClick(Provider provider) {
        // The loading view replaces the list until one of the completion callbacks calls showDone.
        showLoading();
        provider.getCredentials(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private class Request extends LinkAccountRequest {

        @Override
        public void onPreExecute() {
            // no-op
        }

        @Override
        public void onSuccess(LinkAccountResponse output) {
            // The base handling runs first, then the listener, the tracking and finally showDone.
            super.onSuccess(output);

            if (mListener != null) {
                mListener.onAccountLinked();
            }

            // The provider name is taken from the response data, not from the clicked row.
            trackLinking(output.getData().getProvider());
            showDone();
        }

        @Override
        public void onError(String error) {

            // Only an error equal to CONFLICT, ignoring case, gets the conflict message. Any other
            // text, including null, gets the generic error.
            int mesId = !"CONFLICT".equalsIgnoreCase(error)
                    ? R.string.ERROR
                    : R.string.ACCOUNT_LINK_CONFLICT;

            ToastUtil.showToastCenter(mView.getContext(), mesId);

            LogUtil.e(TAG, error);

            showDone();
        }

        private Request(Context context, String provider, Credentials crede) {
            // Every request shares the single LinkedAccountsApi built in the constructor.
            super(context, provider, crede, mApi, null);
        }

    }

    private void showDone() {

        // Every end of the flow (success, failure, cancel or credentials error) comes here to show
        // the list again.
        mLoading.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

    }

    private void showLoading() {

        mLoading.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);

    }

    private void trackLinking(String provider) {
        AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                        .setEvent("ThirdPartyAccountLinked")
                        .addProperty("context", "account_management")
                        .addProperty("service_provider", provider)
                        .build()
        );
    }

    public interface Listener {

        void onAccountLinked();

    }

}
