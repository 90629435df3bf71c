package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the open guide: sessions and points of interest whose name contains the typed text.
 * Tapping a result opens its details.
 */
public class SearchableActivity extends GuideActivity {

    private static final int MIN_QUERY_LENGTH = 2;
    private static final int MAX_RESULTS = 50;

    private final List<Result> results = new ArrayList<>();
    private ArrayAdapter<Result> adapter;

    public static void start(Activity activity, int guideId) {
        Intent intent = new Intent(activity, SearchableActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_search);

        Toolbar toolbar = findViewById(R.id.guideSearchToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.SEARCH_HINT);
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, results);
        ListView listView = findViewById(R.id.guideSearchResults);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(results.get(position));
            }
        });

        EditText queryView = findViewById(R.id.guideSearchQuery);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void search(String query) {
        results.clear();
        if (query.length() >= MIN_QUERY_LENGTH) {
            String like = "%" + query + "%";
            com.sydato.persistence.guide.DaoSession session = guide.getDatabase(this).getSession();

            List<GuideEvent> events = session.getGuideEventDao().queryBuilder()
                    .a(GuideEventDao.Properties.Name.a(like))
                    .a(MAX_RESULTS)
                    .d();
            for (GuideEvent event : events) {
                results.add(new Result(event.getName(), event.getId(), true));
            }

            List<GuidePoi> pois = session.getGuidePoiDao().queryBuilder()
                    .a(GuidePoiDao.Properties.Name.a(like))
                    .a(MAX_RESULTS)
                    .d();
            for (GuidePoi poi : pois) {
                results.add(new Result(poi.getName(), poi.getId(), false));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void open(Result result) {
        if (result.isSession) {
            startActivity(EventDetailsActivity.getIntent(this, (int) guideId, result.id, false));
        } else {
            startActivity(PoiActivity.getIntent(this, (int) guideId, result.id, null));
        }
    }

    private static class Result {
        final String name;
        final long id;
        final boolean isSession;

        Result(String name, long id, boolean isSession) {
            this.name = name;
            this.id = id;
            this.isSession = isSession;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
