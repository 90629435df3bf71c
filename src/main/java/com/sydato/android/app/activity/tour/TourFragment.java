/*
 * Creates a plain ListView in onCreateView and fills it when init receives the guide. The guide's
 * tours are queried through GuideTourDao's GuideId and Id properties, and each tour's stops
 * through GuideTourStopDao's TourId and Rank. Each stop adds one numbered row. init uses listView,
 * so onCreateView must have run before it.
 */
package com.sydato.android.app.activity.tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.module_common.GuideFragment;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourDao;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopDao;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of the guide's tours, each tour's stops in their order.
 */
public class TourFragment extends GuideFragment {

    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    protected void init(Guide guide) {
        super.init(guide);

        List<String> rows = new ArrayList<>();
        // Without a session or a guide, no query runs and the list falls through to the empty
        // message.
        if (session != null && guide != null) {
            List<GuideTour> tours = session.getGuideTourDao().queryBuilder()
                    .a(GuideTourDao.Properties.GuideId.a((Object) guide.getGuideId()))
                    .a(GuideTourDao.Properties.Id)
                    .d();
            for (GuideTour tour : tours) {
                List<GuideTourStop> stops = session.getGuideTourStopDao().queryBuilder()
                        .a(GuideTourStopDao.Properties.TourId.a((Object) tour.getId()))
                        .a(GuideTourStopDao.Properties.Rank)
                        .d();
                for (int i = 0; i < stops.size(); i++) {
                    // Numbering restarts for each tour. For example, tours with 3 and 2 stops give
                    // the rows 1, 2, 3, 1, 2. A row holds only the number, not the stop's content.
                    rows.add(getString(R.string.TOUR_STOP_NUMBER, i + 1));
                }
            }
        }

        // Covers a missing session, a missing guide, and tours with no stops, so the list is never
        // blank.
        if (rows.isEmpty()) {
            rows.add(getString(R.string.TOUR_NO_STOPS));
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
