/*
 * Acts as its own scanner listener. Both kinds of result first turn scanning off and then post
 * ScanEndedEvent. A scanned intent is also launched from the view's context before the event is
 * posted.
 */
package com.sydato.android.home.view;

import android.content.Intent;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.sydato.android.home.event.ScanEndedEvent;
import com.sydato.android.identity.util.IdentityScanResult;
import com.sydato.android.qrscanner.QRScannerView;

/**
 * The code scanner of the Find Guides page. A scanned link (a guide or space link) is opened and
 * the scanner closes; codes of a person's identity only mean something inside a guide, so here
 * they just close the scanner.
 */
public class HomeScannerView extends QRScannerView implements QRScannerView.Listener {

    public HomeScannerView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        setListener(this);
    }

    @Override
    public void onIdentityScanned(@NonNull IdentityScanResult result) {
        // Unlike onIntentScanned, this runs the whole reaction on the calling thread.
        setScanning(false);
        new ScanEndedEvent().post();
    }

    /**
     * Called on the camera's frame thread, so the work is moved to the main thread.
     */
    @Override
    public void onIntentScanned(@NonNull final Intent intent) {
        // Scanning stops at once on the frame thread. The activity launch and the event wait for
        // the main thread, and the event is posted only after startActivity has returned.
        setScanning(false);
        post(() -> {
            getContext().startActivity(intent);
            new ScanEndedEvent().post();
        });
    }
}
