/*
 * Shows an item's details screen inside a fragment, with each subclass fixing the item type.
 * onCreateView inflates the details layout for the guide and item ids and adds the notes menu
 * item. After a configuration change it resets the POI quick info view's adapter.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.NotesMenuItem;
import com.sydato.android.app.activity.guide.details.poi.PoiQuickInfoView;
import com.sydato.module_common.ModuleFragment;

public abstract class DetailsFragment extends ModuleFragment {

    private final int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // guideId and id come from the parent fragment class; the type picks the DetailsContext
        // kind in DetailsLayout.getContext.
        View v = DetailsLayout.inflate(getActivity(), inflater, container, type, guideId, id);
        NotesMenuItem.addIfHasNotes(this.getActivity(), v, guideId, menuObservable, 0, R.drawable.ic_compose_24);
        return v;
    }

    protected DetailsFragment(int type) {
        this.type = type;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Needs a created view that contains the quick info view.
        PoiQuickInfoView poiView = (PoiQuickInfoView) getView().findViewById(R.id.poiQuickInfo);
        poiView.setAdapter();
    }
}
