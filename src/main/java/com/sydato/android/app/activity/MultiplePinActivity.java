package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several places of an item (a session or POI in several locations);
 * the picked one is shown on its map.
 */
public class MultiplePinActivity extends GuidebookActivity {

    /**
     * The pins to choose from and their guide, carried as intent extras.
     */
    public static class Params {
        private static final String KEY_PINS = "pins";
        private static final String KEY_GUIDE_ID = "pins_guide_id";

        private final ArrayList<Pin> pins;
        private final int guideId;

        public Params(ArrayList<Pin> pins, int guideId) {
            this.pins = pins;
            this.guideId = guideId;
        }

        @SuppressWarnings("unchecked")
        Params(Intent intent) {
            ArrayList<Pin> pins = (ArrayList<Pin>) intent.getSerializableExtra(KEY_PINS);
            this.pins = pins != null ? pins : new ArrayList<Pin>();
            this.guideId = intent.getIntExtra(KEY_GUIDE_ID, -1);
        }

        public void setAsExtras(Intent intent) {
            intent.putExtra(KEY_PINS, pins);
            intent.putExtra(KEY_GUIDE_ID, guideId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_pin);

        Toolbar toolbar = findViewById(R.id.multiplePinToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.MULTIPLE_LOCATIONS);
        }

        final Params params = new Params(getIntent());
        DaoSession session = Persistence.GUIDE_SESSION.get((long) params.guideId);

        List<String> names = new ArrayList<>();
        for (Pin pin : params.pins) {
            String location = pin.getLocationName(session);
            String map = pin.getMapName(session);
            names.add(map == null || map.isEmpty() ? location : location + " (" + map + ")");
        }

        ListView listView = findViewById(R.id.multiplePinList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                params.pins.get(position).drop(params.guideId, MultiplePinActivity.this);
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
}
