/*
 * Turns the activity's lifecycle and menu callbacks into broadcasts: each override forwards to
 * activityObservable or menuObservable, and for callbacks that return a boolean the observers get
 * the first say, with the framework default running only when none consumed the event. Both
 * observables are public and final, so fragments and helpers reach them through the activity, as
 * ModuleFragment does.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;


/**
 * An activity whose lifecycle callbacks are passed on to the ActivityDelegates registered with
 * activityObservable, and whose menu callbacks to the MenuDelegates registered with
 * menuObservable, so that views and helpers can react to them without subclassing.
 */
public class ObservableActivity extends GuidebookActivity {

    public final ActivityDelegate.Observable activityObservable = new ActivityDelegate.Observable();

    public final MenuDelegate.Observable menuObservable = new MenuDelegate.Observable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Observers run after super on the way up (create, post-create, start, resume), so they
        // see an activity that has finished that step.
        super.onCreate(savedInstanceState);
        activityObservable.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        activityObservable.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityObservable.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObservable.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down (pause, stop, destroy) observers run before super, while the activity is
        // still in the earlier state.
        activityObservable.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        activityObservable.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        activityObservable.onDestroy();
        super.onDestroy();
    }

    /**
     * Results no observer handles go on to the activity's fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!activityObservable.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An observer that consumes the back press keeps the activity from handling it.
     */
    @Override
    public void onBackPressed() {
        if (!activityObservable.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        activityObservable.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super writes its state first, then observers add theirs to the same bundle.
        super.onSaveInstanceState(outState);
        activityObservable.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested() {
        // Short-circuits: the activity's own search starts only when no observer returns true.
        return activityObservable.onSearchRequested() || super.onSearchRequested();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        activityObservable.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        activityObservable.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delegates add their items before super, and super's return value decides whether the
        // menu is shown.
        menuObservable.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuObservable.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the menu is passed on; the view and menu info are not given to delegates.
        menuObservable.onCreateContextMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every delegate sees the item, but the return value always comes from super since
        // delegates cannot report handling.
        menuObservable.onContextItemSelected(item);
        return super.onContextItemSelected(item);
    }
}
