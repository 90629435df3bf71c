package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.DownloadSpaceActivity;
import com.sydato.persistence.spaces.SpacesManager;

/**
 * Makes another space the current one and opens its home screen, on the page named by the jump
 * id when there is one. A space that is not on the device is downloaded first.
 */
public class SwitchSpaceActivity extends Activity {

    private static final String KEY_SPACE_UID = "spaceUid";
    private static final String KEY_JUMP_ID = "jumpId";

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, SwitchSpaceActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        return intent;
    }

    public static Intent makeIntent(Context context, String spaceUid, String jumpId) {
        Intent intent = makeIntent(context, spaceUid);
        intent.putExtra(KEY_JUMP_ID, jumpId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpacesManager spacesManager = SpacesManager.get();
        String spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);
        if (!TextUtils.isEmpty(spaceUid) && !spacesManager.spaceExists(spaceUid)) {
            // A space not on the device yet (a space search's Get, a space link) is fetched
            // first; DownloadSpaceActivity then makes it current and opens its home screen.
            startActivity(DownloadSpaceActivity.makeIntent(this, spaceUid));
            finish();
            return;
        }
        if (!TextUtils.isEmpty(spaceUid)) {
            spacesManager.setCurrentSpace(spaceUid);
        }
        String currentUid = spacesManager.getCurrentSpace().getUid();

        String jumpId = getIntent().getStringExtra(KEY_JUMP_ID);
        Intent home = TextUtils.isEmpty(jumpId)
                ? HomeActivity.makeIntent(this, currentUid)
                : HomeActivity.makeIntent(this, currentUid, jumpId);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        finish();
    }
}
