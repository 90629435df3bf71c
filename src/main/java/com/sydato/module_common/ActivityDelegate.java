/*
 * Defines activity lifecycle and event callbacks that an activity can hand off to delegates.
 * Observer implements every callback as a no-op, with the boolean ones returning false, so
 * subclasses override only what they need. Observable keeps registered delegates in a
 * copy-on-write set and forwards each callback to them. Void callbacks reach every delegate, while
 * onActivityResult, onBackPressed and onSearchRequested stop at the first delegate that returns
 * true. Because Observable is itself an ActivityDelegate, one can be registered inside another.
 */
package com.sydato.module_common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public interface ActivityDelegate {
    void onCreate(Bundle savedInstanceState);

    void onPostCreate(Bundle savedInstanceState);

    void onPause();

    void onResume();

    void onStop();

    void onStart();

    void onDestroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    boolean onSearchRequested();

    void onLowMemory();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Returning false from the boolean callbacks tells an Observable that the event was not
     * handled, so it moves on to the next delegate.
     */
    public static class Observer implements ActivityDelegate {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public boolean onSearchRequested() {
            return false;
        }

        @Override
        public void onLowMemory() {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    public static class Observable implements ActivityDelegate {
        /**
         * The copy-on-write set iterates over a snapshot in insertion order, so a delegate may
         * register or unregister delegates during a dispatch without a
         * ConcurrentModificationException; such changes take effect from the next dispatch.
         */
        protected final CopyOnWriteArraySet<ActivityDelegate> observers;

        public Observable() {
            observers = new CopyOnWriteArraySet<>();
        }

        public void register(ActivityDelegate observer) {
            // A delegate already in the set, by equals, stays registered once, so it is called
            // once per event.
            observers.add(observer);
        }

        public void unregister(ActivityDelegate observer) {
            observers.remove(observer);
        }

        /**
         * Removes every delegate that is an instance of the given class, subclasses included. The
         * set's iterator does not support remove, so matches are gathered during the scan and
         * dropped afterwards in one removeAll.
         */
        public void unregister(Class<? extends ActivityDelegate> observerClass) {
            Iterator<ActivityDelegate> observerIterator = observers.iterator();
            List<ActivityDelegate> toRemove = new ArrayList<>();
            while (observerIterator.hasNext()) {
                ActivityDelegate observer = observerIterator.next();
                if (observerClass.isInstance(observer)) {
                    toRemove.add(observer);
                }
            }

            observers.removeAll(toRemove);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Delegates run in registration order, and an exception thrown by one stops dispatch
            // to those after it.
            for (ActivityDelegate observer : observers) {
                observer.onCreate(savedInstanceState);
            }
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            for (ActivityDelegate observer : observers) {
                observer.onPostCreate(savedInstanceState);
            }
        }

        @Override
        public void onPause() {
            for (ActivityDelegate observer : observers) {
                observer.onPause();
            }
        }

        @Override
        public void onResume() {
            for (ActivityDelegate observer : observers) {
                observer.onResume();
            }
        }

        @Override
        public void onStop() {
            for (ActivityDelegate observer : observers) {
                observer.onStop();
            }
        }

        @Override
        public void onStart() {
            for (ActivityDelegate observer : observers) {
                observer.onStart();
            }
        }

        @Override
        public void onDestroy() {
            for (ActivityDelegate observer : observers) {
                observer.onDestroy();
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The loop breaks at the first delegate that returns true, so later delegates never
            // see a result an earlier one handled; with no delegates the result is false.
            boolean handled = false;
            for (ActivityDelegate observer : observers) {
                if (observer.onActivityResult(requestCode, resultCode, data)) {
                    handled = true;
                    break;
                }
            }
            return handled;
        }

        @Override
        public boolean onBackPressed() {
            boolean handled = false;
            // Uses the same first-true rule as onActivityResult, so registration order decides
            // which delegate consumes a back press.
            for (ActivityDelegate observer : observers) {
                if (observer.onBackPressed()) {
                    handled = true;
                    break;
                }
            }
            return handled;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            for (ActivityDelegate observer : observers) {
                observer.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (ActivityDelegate observer : observers) {
                observer.onSaveInstanceState(outState);
            }
        }

        @Override
        public boolean onSearchRequested() {
            boolean handled = false;
            for (ActivityDelegate observer : observers) {
                // Search requests reach later delegates only while earlier ones return false.
                if (observer.onSearchRequested()) {
                    handled = true;
                    break;
                }
            }
            return handled;
        }

        @Override
        public void onLowMemory() {
            for (ActivityDelegate observer : observers) {
                observer.onLowMemory();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Every delegate receives every permission result, so each one has to filter by
            // requestCode itself.
            for (ActivityDelegate observer : observers) {
                observer.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
