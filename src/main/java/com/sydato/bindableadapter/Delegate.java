package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.sydato.bindableadapter.exception.LayoutWrongTypeException;

/**
 * Pairs one model class with one view class and layout; the adapter picks a delegate by the item's
 * class.
 */
public class Delegate<DATA, VIEW extends View & Bindable<DATA>> {

    private Class<VIEW> viewClass;
    private Class<DATA> dataClass;
    private @LayoutRes
    int layoutResource;

    public Delegate(Class<DATA> dataClass, Class<VIEW> viewClass, @LayoutRes int layoutResource) {
        this.dataClass = dataClass;
        this.viewClass = viewClass;
        this.layoutResource = layoutResource;
    }

    @SuppressWarnings("unchecked")
    public BindableViewHolder<DATA, VIEW> onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The unchecked cast cannot fail under erasure; the isInstance check below does the real
        // type check.
        VIEW itemView = (VIEW) inflater.inflate(layoutResource, parent, false);

        if (!viewClass.isInstance(itemView)) {
            // The message names the layout resource and both class names so the mismatch is easy
            // to find.
            throw new LayoutWrongTypeException(parent.getResources().getResourceName(layoutResource), viewClass.getName(), itemView.getClass().getName());
        }

        return new BindableViewHolder<>(itemView);
    }

    /**
     * Can be overridden either to cast the ViewHolder as a different type or to do manual binding
     * allowing sub-classes to specialize a ViewHolder for different data types
     *
     * @param holder a {@link BindableViewHolder} created in {@link #onCreateViewHolder(ViewGroup)}
     * @param data   the data of type {DATA} the holder should bind to
     */
    public void onBindViewHolder(BindableViewHolder<DATA, VIEW> holder, DATA data, int position, int numItems) {
        holder.bindObject(data);
    }

    public Class<VIEW> getViewClass() {
        return viewClass;
    }

    public Class<DATA> getDataClass() {
        return dataClass;
    }

    @LayoutRes
    public int getLayoutResource() {
        return layoutResource;
    }

}
