/*
 * Tests the feedback screen, the About screen and the update check that LockMainActivity runs when
 * it starts. publish() writes a version JSON to a temp file, points the manifest meta-data at it
 * and clears the UpdateChecker singleton. dialogsShownByMain() then starts the main screen and
 * counts the new dialogs. The download test serves 3000 bytes from a local HTTP server, follows
 * the confirm button to UpdateService and waits for the install screen.
 */
package com.xd.applocks.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xd.applocks.R;
import com.xd.applocks.helper.UpdateChecker;
import com.xd.applocks.service.UpdateService;
import com.xd.applocks.ui.activity.AboutActivity;
import com.xd.applocks.ui.activity.FeedbackActivity;
import com.xd.applocks.ui.activity.LockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

/** Feedback and About, and the update check with its download. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackRefusesEmptyTextAndMailsTheRest() {
        // Submitting with no text shows the feedback tip toast and keeps the screen open.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_right_item).performClick();
        assertEquals(app.getString(R.string.feedback_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // A mail app answering ACTION_SENDTO with mailto is registered, so the feedback's send
        // intent can resolve.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        ((EditText) feedback.findViewById(R.id.feedback_input_text)).setText("解锁太慢");
        feedback.findViewById(R.id.tv_right_item).performClick();
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        assertEquals("mailto", sent.getData().getScheme());
        assertEquals("解锁太慢", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Once the mail intent is started, the screen closes.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_app_ver)).getText().toString());
        about.findViewById(R.id.btn_back).performClick();
        assertTrue(about.isFinishing());
    }

    /** Points the version check at a JSON file, as the manifest's meta-data names it. */
    private void publish(String json) throws Exception {
        // Here the URL meta-data holds a plain file path to the JSON.
        File file = File.createTempFile("version", ".json");
        try (FileWriter out = new FileWriter(file)) {
            out.write(json);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.xd.check.VERSION_URL", file.getPath());
        // UpdateChecker is a singleton holding the first Application it saw; each test has a new one.
        Field instance = UpdateChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private int dialogsShownByMain() throws Exception {
        // Counts only the dialogs added while a fresh main screen is set up, its background work
        // settles and one more second of looper time runs.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(LockMainActivity.class).setup();
        MainScreenTest.settle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void onlyANewerVersionIsOfferedAndNotAgainThatDayOnceMuted() throws Exception {
        // Version 1 is not newer, so no dialog is shown.
        publish("{\"versionCode\":1,\"versionName\":\"1.0\"}");
        assertEquals(0, dialogsShownByMain());
        // Version 2 is newer, so one dialog shows its content text.
        publish("{\"versionCode\":2,\"versionName\":\"1.1\",\"content\":\"修复问题\"}");
        assertEquals(1, dialogsShownByMain());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) offer.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Cancel mutes the offer for the day, so the next start of the main screen shows nothing.
        offer.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(offer.isShowing());
        assertEquals(0, dialogsShownByMain());
    }

    @Test
    public void updateDownloadsTheApkThenOffersToInstallIt() throws Exception {
        // Port 0 lets the system pick a free port, and the handler answers with 3000 zero bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.apk", exchange -> {
            byte[] body = new byte[3000];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/app.apk";
            publish("{\"versionCode\":2,\"versionName\":\"2.0\",\"url\":\"" + url + "\"}");
            assertEquals(1, dialogsShownByMain());
            Dialog offer = ShadowDialog.getLatestDialog();
            // This offer has no visible cancel button, unlike the one in the test above.
            assertFalse(offer.findViewById(R.id.btn_dialog_cancel).isShown());
            offer.findViewById(R.id.btn_dialog_confirm).performClick();
            Intent download = shadowOf(app).getNextStartedService();
            // Started services are popped until the UpdateService start, matched by class or by
            // the DOWNLOAD action.
            while (!UpdateService.class.getName().equals(download.getComponent() == null ? null : download.getComponent().getClassName())
                    && !"com.xd.check.DOWNLOAD".equals(download.getAction())) {
                download = shadowOf(app).getNextStartedService();
            }
            assertEquals(url, download.getStringExtra("appUrl"));

            // External storage is reported as mounted before the service starts writing the
            // download.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // killed by the system, the service is started again with this intent, not a null one
            assertEquals(Service.START_REDELIVER_INTENT,
                    Robolectric.buildService(UpdateService.class, download).create().get().onStartCommand(download, 0, 1));
            Intent install = null;
            // Polls up to 100 rounds for the install activity while the download runs in the
            // background.
            for (int i = 0; i < 100 && install == null; i++) {
                MainScreenTest.settle();
                install = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The saved apk holds exactly the 3000 bytes the server sent.
            assertEquals(3000, new File(install.getData().getPath()).length());
        } finally {
            // Stops the server even when an assertion fails, so its port is freed.
            server.stop(0);
        }
    }
}
