/*
 * Base GuideFragment whose content holds a HeaderSpinner of items of type T. onCreateView inflates
 * getContentResource, and initSpinner wraps the spinner_container view and registers this fragment
 * as the spinner's listener. The protected helpers pass straight to the spinner, so they only work
 * once onCreateView has run.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.view.HeaderSpinner;
import com.sydato.module_common.GuideFragment;

import java.util.List;

public abstract class SpinnerFragment<T extends HeaderSpinner.Item> extends GuideFragment
        implements HeaderSpinner.Listener<T> {

    protected HeaderSpinner<T> spinner;

    protected void addItem(T item) {
        spinner.addItem(item);
    }

    /**
     * The converter maps each item of type O to a T before the spinner shows it.
     */
    protected <O> void setItems(List<O> items, HeaderSpinner.ItemConverter<O, T> converter) {
        spinner.setItems(items, converter);
    }

    protected void setItems(List<T> items) {
        spinner.setItems(items);
    }

    protected void clear() {
        spinner.clear();
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getContentResource(), container, false);

        initSpinner(view);

        return view;
    }

    /**
     * Any layout from getContentResource must contain a view with id spinner_container.
     */
    protected void initSpinner(View view) {
        spinner = new HeaderSpinner<T>(view.findViewById(R.id.spinner_container));
        spinner.setListener(this);
    }

    /**
     * Subclasses may override this to use another layout that still has the spinner container.
     */
    protected int getContentResource() {
        return R.layout.activity_spinner;
    }
}
