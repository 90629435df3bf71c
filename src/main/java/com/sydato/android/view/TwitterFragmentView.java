/*
 * Switches a feed screen among three states: a login prompt, a loading indicator and a list of
 * tweets wrapped in StatusList. showLoading and showLogin hide the list and reveal one of the
 * other two; addStatuses hides both and passes the new statuses to the list. A click on the login
 * prompt's button starts TwitterLoginActivity.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.activity.TwitterLoginActivity;
import com.sydato.ui.component.ComponentEmptyState;

import java.util.List;

import twitter4j.Status;

public class TwitterFragmentView implements View.OnClickListener {

    private final ComponentEmptyState loginContainer;
    private final View loading;
    private final Context context;
    private final StatusList list;

    public void showLoading() {
        loginContainer.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        list.hide();
    }

    /**
     * Only empties the list; the other views keep their visibility.
     */
    public void clearStatuses() {
        list.clearStatuses();
    }

    public void addStatuses(List<Status> results) {
        loginContainer.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        list.addStatuses(results);
    }

    public void showLogin() {
        loginContainer.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        list.hide();
    }

    /**
     * The root must contain the list, login container and loading views; the login container is
     * used at once in initLoginContainer.
     */
    public TwitterFragmentView(View root) {
        context = root.getContext();
        list = initList(root);
        loginContainer = (ComponentEmptyState) initLoginContainer(root);
        loading = root.findViewById(R.id.loadingTwitter);
    }

    @Override
    public void onClick(View v) {
        // Uses the root view's context, taken in the constructor.
        Intent intent = new Intent(context, TwitterLoginActivity.class);
        context.startActivity(intent);
    }

    private View initLoginContainer(View root) {
        ComponentEmptyState loginContainer =
                (ComponentEmptyState) root.findViewById(R.id.login_container);
        // This object handles the click, so onClick only serves this one button.
        loginContainer.getButton().setOnClickListener(this);
        return loginContainer;
    }

    private StatusList initList(View root) {
        ListView lv = (ListView) root.findViewById(R.id.list);
        return new StatusList(lv);
    }


}
