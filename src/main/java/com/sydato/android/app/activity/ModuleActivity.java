package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.sydato.android.app.activity.guide.Util;
import com.sydato.module_common.GuideActivity;
import com.sydato.module_common.ModuleFragment;

/**
 * A screen of one module of a guide (POIs, a session, notes...). Besides the guide it reads the
 * id of the item it shows from the "id" extra (-1 when there is none), and the up button closes
 * it.
 */
public class ModuleActivity extends GuideActivity {

    protected long id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        id = getIdFromExtras();
        super.onCreate(savedInstanceState);
    }

    /**
     * The item id, given as a long, an int or a string; -1 when absent.
     */
    protected long getIdFromExtras() {
        if (getIntent() == null || getIntent().getExtras() == null
                || !getIntent().getExtras().containsKey(ModuleFragment.KEY_ID)) {
            return -1;
        }
        return Util.getLong(getIntent(), ModuleFragment.KEY_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
