package com.sydato.android.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideFixture;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.identity.view.LoadingButton;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.fotoapparat.i.f;

import standin.server.StandInServer;

/**
 * Identity: the signed-in user's QR code, opened from the guide's drawer, and another
 * attendee's code held up to the scanner, which opens the connection card for that person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentityTest {

    private static final String HOST = "127.0.0.52";
    private static final int TECHCONF = 101;

    static {
        System.setProperty("host_ip", HOST);
    }

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppRunner.startServer(HOST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Chloe's code shows her badge; Ben scans it and the card offers to connect with her. */
    @Test
    public void myCodeShowsBadgeAndScanningItOpensConnectionCard() throws Exception {
        logIn("chloe@example.com", "chloe-pass");
        // My code opens from the foot of the guide's drawer menu.
        Activity guide = GuideFixture.open(TECHCONF, "main");
        guide.findViewById(R.id.attendeeFooter).performClick();
        Activity myCode = AppRunner.start(Shadows.shadowOf(guide).getNextStartedActivity());
        assertEquals("Chloe Chen", ((TextView) myCode.findViewById(R.id.scanName)).getText().toString());
        // The code is read off the drawn screen, so nothing may lie over it; the bar names both pages.
        String badge = decode(AppRunner.draw(myCode));
        assertTrue(badge, badge.contains("f=Chloe"));
        String text = AppRunner.text(myCode);
        assertTrue(text, text.contains(app().getString(R.string.MY_CODE)) && text.contains(app().getString(R.string.SCAN_CODE_DESCRIPTION)));
        myCode.finish();

        AccountUtil.logout(app());
        logIn("ben@example.com", "ben-pass");
        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = AppRunner.start(identity(IdentityActivity.Companion.getPAGE_SCAN_CODE()));
        holdUpToCamera(badge);

        // Chloe has asked Ben to connect: the card names her and offers to accept.
        assertTrue(AppRunner.text(scanner), AppRunner.text(scanner).contains("Connect with Chloe Chen"));
        assertTrue(AppRunner.text(scanner), AppRunner.text(scanner).contains(app().getString(R.string.ACCEPT_CONNECTION)));
        // A tap while the spinner is shown again during its hide does nothing. Frames follow the
        // looper's clock here, as on a device, so the hide is still running then.
        LoadingButton button = scanner.findViewById(R.id.connectionCardButton);
        ShadowChoreographer.setPaused(true);
        button.setLoading(true, true);
        button.setLoading(false, true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        button.setLoading(true, true);
        button.performClick();
        button.setLoading(false, true);
        ShadowChoreographer.setPaused(false);
        AppRunner.settle();
        assertFalse(AppRunner.text(scanner), AppRunner.text(scanner).contains(app().getString(R.string.CONNECTED_WITH_ATTENDEE, "Chloe Chen")));

        scanner.findViewById(R.id.connectionCardButton).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.text(scanner), AppRunner.text(scanner).contains(app().getString(R.string.CONNECTED_WITH_ATTENDEE, "Chloe Chen")));
    }

    /** A user who scans their own code gets the "that's you" card, with nothing to do on it. */
    @Test
    public void scanningOwnCodeShowsSelfCardWithoutAction() throws Exception {
        logIn("ben@example.com", "ben-pass");
        download(TECHCONF);
        Activity myCode = AppRunner.start(identity(IdentityActivity.Companion.getPAGE_MY_CODE()));
        String badge = decode(((BitmapDrawable) ((ImageView) myCode.findViewById(R.id.qrCode)).getDrawable()).getBitmap());
        myCode.finish();

        Shadows.shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = AppRunner.start(identity(IdentityActivity.Companion.getPAGE_SCAN_CODE()));
        holdUpToCamera(badge);
        assertTrue(AppRunner.text(scanner), AppRunner.text(scanner).contains(app().getString(R.string.CONNECTION_CARD_TITLE_SELF, "Ben Baker")));
        assertEquals(android.view.View.GONE, scanner.findViewById(R.id.connectionCardButton).getVisibility());
    }

    /** The camera stand-in sees the printed code: a frame with it in the middle, ten times over. */
    private static void holdUpToCamera(String text) throws WriterException {
        int width = 480;
        int height = 640;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 220, 220,
                Collections.singletonMap(EncodeHintType.MARGIN, 2));
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xff);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        for (int i = 0; i < 10; i++) {
            io.fotoapparat.a_2.feedFrameToStarted(new io.fotoapparat.j.a_2(new f(width, height), nv21, 0));
        }
        AppRunner.settle();
    }

    private static String decode(Bitmap bitmap) throws NotFoundException {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static Intent identity(int page) {
        Intent intent = new Intent(app(), IdentityActivity.class);
        new GuideParams(TECHCONF).setAsExtras(intent);
        intent.putExtra(IdentityActivity.Companion.getCURRENT_PAGE_KEY(), page);
        return intent;
    }

    /**
     * Downloads the guide as the user does (its details page, then the download button) and opens
     * it, which registers the signed-in user as an attendee with a badge.
     */
    private static void download(int guideId) {
        List<Activity> screens = AppRunner.launchFrom(FetchGuideDetailsActivity.Companion.makeIntent(app(), guideId, (String) null), 2);
        Activity details = screens.get(screens.size() - 1);
        details.findViewById(R.id.downloadButton).performClick();
        AppRunner.settle();
        Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        assertNotNull("guide not downloaded", guide);
        AppStateUtil.onGuideOpen(app(), guide);
        AppRunner.settle();
    }

    private static void logIn(String email, String password) {
        Activity login = AppRunner.start(LoginActivity.getIntent(app()));
        ((TextView) login.findViewById(R.id.email_field)).setText(email);
        ((TextView) login.findViewById(R.id.passwordField)).setText(password);
        login.findViewById(R.id.providerActionButton).performClick();
        AppRunner.settle();
        assertTrue("not signed in as " + email, login.isFinishing());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
