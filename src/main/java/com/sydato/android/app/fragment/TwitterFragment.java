/*
 * onResume either shows the login view or, once signed in and no search has run yet, clears the
 * view and starts a SearchTask with the query argument. The task searches through TwitterClient's
 * Twitter instance in the background and adds the tweets when it completes. A failed search adds
 * nothing and shows a toast. searchTask is reset only in onDestroyView, so each view runs at most
 * one search.
 */
package com.sydato.android.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.view.TwitterFragmentView;

import java.util.Collections;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.TwitterException;

/**
 * Tweets matching the guide's Twitter search ("query" argument, e.g. a hashtag). A user not
 * signed in to Twitter is asked to sign in first.
 */
public class TwitterFragment extends ModuleFragment {

    private TwitterFragmentView fragmentView;
    private SearchTask searchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_twitter, container, false);
        fragmentView = new TwitterFragmentView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the sign-in screen loads the tweets.
        if (!TwitterClient.isLoggedIn(getContext())) {
            fragmentView.showLogin();
        } else if (searchTask == null) {
            fragmentView.showLoading();
            fragmentView.clearStatuses();
            searchTask = new SearchTask();
            searchTask.execute(getQuery());
        }
    }

    @Override
    public void onDestroyView() {
        if (searchTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a late result never touches a
            // destroyed view.
            searchTask.cancel(true);
            searchTask = null;
        }
        super.onDestroyView();
    }

    private String getQuery() {
        Bundle args = getArguments();
        if (args == null) {
            return "";
        }
        // "query" wins; when it is missing or empty, "dataSource" is used, and when both are
        // absent the query is "".
        String query = args.getString("query");
        if (TextUtils.isEmpty(query)) {
            query = args.getString("dataSource");
        }
        return query == null ? "" : query;
    }

    private class SearchTask extends AsyncTask<String, Void, List<twitter4j.Status>> {
        /**
         * Written in the background and read in onPostExecute after doInBackground has finished.
         */
        private boolean failed = false;

        @Override
        protected List<twitter4j.Status> doInBackground(String... queries) {
            // An empty query makes no network call and returns no tweets, without a toast.
            if (TextUtils.isEmpty(queries[0])) {
                return Collections.emptyList();
            }
            try {
                QueryResult result = TwitterClient.getTwitter(getContext()).search(new Query(queries[0]));
                return result.getTweets();
            } catch (TwitterException e) {
                failed = true;
                return Collections.emptyList();
            }
        }

        @Override
        protected void onPostExecute(List<twitter4j.Status> statuses) {
            // The fragment may have been detached or its view dropped while the search ran.
            if (fragmentView == null || !isAdded()) {
                return;
            }
            fragmentView.addStatuses(statuses);
            if (failed) {
                Toast.makeText(getContext(), R.string.NO_DATA_CONNECTION, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
