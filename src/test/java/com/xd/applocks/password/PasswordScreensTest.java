/*
 * Walks the password screens in the order the app chains them: the splash, creating a pattern on a
 * first run, checking it on later opens, the number check that switches locking off, and replacing
 * a forgotten pattern after the secret answer. Patterns are entered with draw(), which turns cell
 * indexes into touch events on the input view. Each step's outcome is read from the tips text,
 * from LockSettings, and from the next activity the shadow application records. Stored passwords
 * are compared against EncryptUtils.encrypt of the expected digits, so the tests hold however it
 * encodes them.
 */
package com.xd.applocks.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.ui.activity.GestureCheckActivity;
import com.xd.applocks.ui.activity.GestureCreateActivity;
import com.xd.applocks.ui.activity.LockMainActivity;
import com.xd.applocks.ui.activity.NumberCheckActivity;
import com.xd.applocks.ui.activity.SecretCheckActivity;
import com.xd.applocks.ui.activity.SecretConfig;
import com.xd.applocks.ui.activity.SplashActivity2;
import com.xd.applocks.utils.EncryptUtils;
import com.xd.applocks.utils.LockSettings;
import com.xd.applocks.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start, first run, later opens and a forgotten pattern, through the screens as the app joins them
 * (the secret answer's own rules: core.SecretQuestionTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws the pattern through the cells given as indexes 0-8, as a finger would. */
    static void draw(Activity activity, String cells) {
        ShadowLooper.idleMainLooper();
        // Idling first runs pending main-thread work before the view's size is read; the pattern
        // view is the first child of fl_input.
        View view = ((ViewGroup) activity.findViewById(R.id.fl_input)).getChildAt(0);
        // The 3x3 grid is taken as a square on the shorter side, centred in the view.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            int cell = cells.charAt(i) - '0';
            // Worked example: a 300 by 400 view gives a size of 100 and a grid starting at y 50,
            // so cell 5 (column 2, row 1) is touched at x 250, y 200.
            float x = (view.getWidth() - 3 * size) / 2 + (cell % 3 + 0.5f) * size;
            float y = (view.getHeight() - 3 * size) / 2 + (cell / 3 + 0.5f) * size;
            // All events share one timestamp. The first cell gets ACTION_DOWN and later cells
            // ACTION_MOVE, and an ACTION_UP at the last cell ends the gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs main-thread work posted up to a second ahead, so whatever the screen does after the
        // gesture has happened before the caller checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    static String tips(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString();
    }

    /**
     * Pops the next activity the application started, or returns null when none is queued, so each
     * call consumes one entry.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startShowsTheSplashThenTheCreateScreenOnAFirstRun() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class, launch).setup().get();
        nextStarted(); // LockService
        // With no password stored, skipping the splash leads to the create screen.
        splash.findViewById(R.id.skip_view).performClick();
        assertEquals(GestureCreateActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunSetsThePatternDrawnTwiceAfterAMismatchAndOpensTheMainScreen() {
        GestureCreateActivity create = Robolectric.buildActivity(GestureCreateActivity.class).setup().get();
        draw(create, "01258");
        // A first valid pattern only asks for it to be drawn again.
        assertEquals(app.getString(R.string.h4_draw_pattern_again), tips(create));
        draw(create, "0125");
        // A second pattern that differs is rejected and nothing is saved. The next two draws start
        // over, as a first pattern and a confirming one.
        assertEquals(app.getString(R.string.h4_pattern_mismatch), tips(create));
        assertFalse(LockSettings.isPasswordSet());
        draw(create, "01258");
        draw(create, "01258");
        // The pattern is stored as the encrypted joined cell digits, and it is a pattern lock
        // rather than a number lock.
        assertEquals(EncryptUtils.encrypt("01258"), LockSettings.getGesturePassword());
        assertFalse(LockSettings.isNumberLock());
        assertEquals(LockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(create.isFinishing());
    }

    @Test
    public void aPatternOfFewerThanFourCellsIsRefused() {
        GestureCreateActivity create = Robolectric.buildActivity(GestureCreateActivity.class).setup().get();
        // Three cells are refused with the too-short tip; four cells make the shortest first draw
        // that is accepted.
        draw(create, "012");
        assertEquals(app.getString(R.string.h4_pattern_too_short), tips(create));
        draw(create, "0124");
        assertEquals(app.getString(R.string.h4_draw_pattern_again), tips(create));
    }

    @Test
    public void laterOpensPassTheCheckScreenOnlyWithTheRightPattern() {
        // A stored pattern makes the splash route to the check screen instead of the create
        // screen.
        LockSettings.setGesturePassword(EncryptUtils.encrypt("3456"));
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        nextStarted();
        splash.findViewById(R.id.skip_view).performClick();
        assertEquals(GestureCheckActivity.class.getName(), nextStarted().getComponent().getClassName());

        GestureCheckActivity check = Robolectric.buildActivity(GestureCheckActivity.class).setup().get();
        // 3457 differs from the stored 3456 only in its last cell. The tip reports a wrong pattern
        // and no screen is started.
        draw(check, "3457");
        assertEquals(app.getString(R.string.h4_password_wrong), tips(check));
        assertNull(nextStarted());
        draw(check, "3456");
        assertEquals(LockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(check.isFinishing());
    }

    @Test
    public void theNotificationsNumberCheckTurnsLockingOff() {
        LockSettings.setNumberLock(true);
        LockSettings.setNumberPassword(EncryptUtils.encrypt("2580"));
        AppLockApplication.getInstance().setLockEnabled(true);
        // With this extra set, the right PIN turns locking off, broadcasts the new state and
        // finishes the screen.
        Intent intent = new Intent(app, NumberCheckActivity.class).putExtra("extra_applock_close", true);
        NumberCheckActivity check = Robolectric.buildActivity(NumberCheckActivity.class, intent).setup().get();
        ViewGroup pad = (ViewGroup) ((ViewGroup) check.findViewById(R.id.fl_input)).getChildAt(0);
        for (char digit : "2580".toCharArray()) {
            // Keys are numbered across the rows: '1' to '9' become 0 to 8 and '0' becomes 10. Row
            // child 1 + key / 3 and column key % 3 then put '2' at row 1, column 1, and '0' at row
            // 4, column 1; child 0 of the pad is never tapped.
            int key = digit == '0' ? 10 : digit - '1';
            ((ViewGroup) pad.getChildAt(1 + key / 3)).getChildAt(key % 3).performClick();
        }
        assertFalse(AppLockApplication.getInstance().isLockEnabled());
        Intent state = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("LOCK_SERVICE_LOCKSTATE", state.getAction());
        // true is the default here, so the check fails if the extra is missing.
        assertFalse(state.getBooleanExtra("LOCK_SERVICE_LOCKSTATE", true));
        assertTrue(check.isFinishing());
    }

    @Test
    public void aQuestionTappedOnTheWheelLetsAForgottenPatternBeReplaced() {
        SecretConfig config = Robolectric.buildActivity(SecretConfig.class).setup().get();
        View wheel = config.findViewById(R.id.wv_question);
        long t = SystemClock.uptimeMillis();
        // A tap at 70% of the wheel's height lands below its centre, and the test expects this to
        // select question index 1.
        float below = wheel.getHeight() * 0.7f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, below, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, below, 0));
        ((EditText) config.findViewById(R.id.secretanswer)).setText("北京");
        config.findViewById(R.id.btn_save).performClick();
        assertEquals(1, AppLockApplication.getInstance().getSecretQuestion());
        assertTrue(config.isFinishing());

        // With a pattern stored, the check screen's forgotten link opens the secret-question
        // check.
        LockSettings.setGesturePassword(EncryptUtils.encrypt("0123"));
        GestureCheckActivity gestureCheck = Robolectric.buildActivity(GestureCheckActivity.class).setup().get();
        gestureCheck.findViewById(R.id.tv_forgot).performClick();
        assertEquals(SecretCheckActivity.class.getName(), nextStarted().getComponent().getClassName());

        SecretCheckActivity check = Robolectric.buildActivity(SecretCheckActivity.class).setup().get();
        // Question index 1 is shown as the password_question_02 string.
        assertEquals(app.getString(R.string.password_question_02),
                ((TextView) check.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) check.findViewById(R.id.secretanswer)).setText("北京");
        check.findViewById(R.id.btn_check).performClick();
        // The right answer starts the create screen with change_flag set, and this intent is used
        // below to build that screen.
        Intent create = nextStarted();
        assertTrue(create.getBooleanExtra("change_flag", false));

        GestureCreateActivity change = Robolectric.buildActivity(GestureCreateActivity.class, create).setup().get();
        draw(change, "8765");
        draw(change, "8765");
        assertEquals(EncryptUtils.encrypt("8765"), LockSettings.getGesturePassword());
        // In change mode, two matching draws save the new pattern, end with RESULT_OK and start no
        // further screen.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertNull(nextStarted());
    }
}
