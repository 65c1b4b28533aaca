/*
 * Exercises ThemeManager and ThemeActivity. At start there are six built-in themes. Picking one in
 * the installed grid saves its package name under com.xd.applock.THEME and relaunches the launcher
 * activity with a cleared task, and calling AppLockApplication.onCreate again restores that
 * choice. Online themes load asynchronously into a second grid, so two tests poll the main looper
 * until the grid fills or the progress view is gone. One test initialises FirebaseApp with a
 * context whose every string resource is the path of a local db.json.
 */
package com.xd.applocks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.firebase.FirebaseApp;
import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;
import com.xd.applocks.theme.ThemeInfo;
import com.xd.applocks.theme.ThemeManager;
import com.xd.applocks.ui.activity.ThemeActivity;
import com.xd.applocks.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Built-in themes at start, a chosen theme saved and back after a restart, the online themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Test
    public void chosenThemeComesBackAfterRestart() throws Exception {
        AppLockApplication app = (AppLockApplication) RuntimeEnvironment.getApplication();
        List<ThemeInfo> themes = ThemeManager.getInstance().getThemes();
        // The theme list and, later, the installed grid both hold six entries.
        assertEquals(6, themes.size());
        assertEquals("com.xd.applocks", ThemeManager.getInstance().getCurrentTheme().getPackageName());
        // The default base colour is kept so the test can later prove that the chosen theme
        // changed it.
        int defaultColor = ThemeManager.getInstance().getCurrentTheme().getBaseColor();

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.theme_install_grid_view);
        assertEquals(6, grid.getAdapter().getCount());
        // Clicking position 3 picks the fourth theme, which is saved as
        // "com.xd.applock_default_04".
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);

        assertEquals("com.xd.applock_default_04", PrefUtil.getInstance().getString("com.xd.applock.THEME"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch drop the old task, so screens are rebuilt
        // with the new theme.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Running onCreate again makes the application reload the saved theme, as a fresh start
        // would.
        app.onCreate();
        ThemeInfo current = ThemeManager.getInstance().getCurrentTheme();
        assertEquals("com.xd.applock_default_04", current.getPackageName());
        assertNotEquals(defaultColor, current.getBaseColor());
        ThemeActivity again = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        View title = again.findViewById(R.id.layout_title);
        // The title bar must be painted with the restored theme's base colour.
        assertEquals(current.getBaseColor(), ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void onlineThemesComeFromTheDatabase() throws Exception {
        AppLockApplication app = (AppLockApplication) RuntimeEnvironment.getApplication();
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.theme_new_grid_view);
        // Polls up to 100 times at 20 ms, about two seconds, so background work can finish and the
        // main looper can deliver its results to the grid.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, grid.getAdapter().getCount());
        // The progress view is hidden once the online list has been shown.
        assertEquals(View.GONE, activity.findViewById(R.id.theme_progress).getVisibility());

        // Clicking the second online theme opens an ACTION_VIEW link whose data ends with that
        // theme's package id.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.xd.applocks.theme.stars"));
    }

    @Test
    public void uninstalledSavedThemeFallsBackToTheDefaultAtStart() {
        // The saved theme names a package that is not installed.
        PrefUtil.getInstance().putString("com.xd.applock.THEME", "com.example.removed");
        // Clearing the singleton makes onCreate build a new ThemeManager that reads the saved
        // value afresh.
        ReflectionHelpers.setStaticField(ThemeManager.class, "instance", null);
        ((AppLockApplication) RuntimeEnvironment.getApplication()).onCreate();
        ThemeInfo current = ThemeManager.getInstance().getCurrentTheme();
        assertEquals("com.xd.applocks", current.getPackageName());
        // The fallback is the app's own default theme, and it is also marked as current.
        assertTrue(current.isCurrent());
    }

    @Test
    public void onlineThemeMissingAKeyStillEndsTheLoading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final File db = new File(app.getFilesDir(), "db.json");
        // The single theme entry has only a "name" key.
        Files.write(db.toPath(), "{\"theme\":{\"list\":[{\"name\":\"x\"}]}}".getBytes());
        final Resources res = app.getResources();
        // The wrapper returns itself as the application context and hands out resources whose
        // getString returns the db.json path for every id.
        FirebaseApp.initializeApp(new ContextWrapper(app) {
            @Override public Context getApplicationContext() { return this; }
            @Override public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override public String getString(int id) { return db.getPath(); }
                };
            }
        });
        View progress = Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(R.id.theme_progress);
        // The test passes only if loading still ends with the progress view gone even though the
        // entry lacks keys.
        for (int i = 0; i < 100 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }
}
