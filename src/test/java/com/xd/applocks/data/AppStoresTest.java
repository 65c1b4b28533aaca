/*
 * Checks CommLockManager, FavoriteAppManager and VisitorStore against the real SQLite database
 * that Robolectric provides. It covers saving installed apps, locking and unlocking, newest-first
 * lock order, deletes, recommendations built from favourites, and visitor lists. setUp opens each
 * manager's DAO. lockInOrder adds and locks packages with a short sleep so their update times
 * differ, and packages and recommended reduce results to package names for list comparison.
 */
package com.xd.applocks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.xd.applocks.executor.ThreadPools;
import com.xd.applocks.model.RecommendAppInfo;
import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.FavoriteAppManager;
import com.xd.applocks.service.VisitorStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Installed apps, locks, favourites and visitor apps through the stores and real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class AppStoresTest {
    private Context context;
    /**
     * A fresh manager is created in setUp for each test.
     */
    private CommLockManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new CommLockManager(context);
        // getCommLockInfoDao is called for its effect before any other call. Other tests make the
        // same call on each new CommLockManager.
        manager.getCommLockInfoDao();
    }

    private static List<String> packages(List<CommLockInfo> infos) {
        List<String> names = new ArrayList<>();
        for (CommLockInfo info : infos) {
            names.add(info.getPackageName());
        }
        return names;
    }

    private void lockInOrder(String... packageNames) throws InterruptedException {
        for (String p : packageNames) {
            manager.addAppIfAbsent(p);
            assertTrue(manager.lockApp(p));
            // The sleep keeps millisecond update times from tying, since newest-first order
            // depends on them.
            Thread.sleep(3); // distinct update times
        }
    }

    @Test
    public void installedAppsAreSavedOnceWithoutThisApp() throws Exception {
        List<ResolveInfo> apps = new ArrayList<>();
        for (String p : new String[] {"com.a", "com.b", "com.xd.applocks"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = p;
            apps.add(info);
        }
        ExecutorService pool = ThreadPools.cachedPool;
        // The test swaps the shared pool for a single-thread executor so the two saveInstalledApps
        // tasks run in turn and can be awaited. The original pool is put back in finally so later
        // code gets it back even if a call fails.
        ThreadPools.cachedPool = Executors.newSingleThreadExecutor();
        try {
            manager.saveInstalledApps(apps);
            manager.saveInstalledApps(apps);
            ThreadPools.cachedPool.shutdown();
            assertTrue(ThreadPools.cachedPool.awaitTermination(10, TimeUnit.SECONDS));
        } finally {
            ThreadPools.cachedPool = pool;
        }
        List<String> stored = packages(manager.getAllApps());
        // Saving the same three packages twice leaves two rows: duplicates are not stored again,
        // and "com.xd.applocks" is skipped. Saved apps start unlocked.
        assertEquals(2, stored.size());
        assertTrue(stored.containsAll(Arrays.asList("com.a", "com.b")));
        assertTrue(manager.getLockedApps().isEmpty());
    }

    @Test
    public void appLockedIsFoundLockedThenUnlocked() throws Exception {
        lockInOrder("com.a");
        manager.addAppIfAbsent("com.b");
        assertTrue(manager.isAppLocked("com.a"));
        assertFalse(manager.isAppLocked("com.b"));
        assertEquals(Arrays.asList("com.a"), packages(manager.getLockedApps()));
        assertEquals(Arrays.asList("com.b"), packages(manager.getUnlockedApps()));
        // another store on the same database sees the change at once
        CommLockManager other = new CommLockManager(context);
        other.getCommLockInfoDao();
        assertTrue(other.unlockApp("com.a"));
        assertFalse(manager.isAppLocked("com.a"));
        assertTrue(manager.getLockedApps().isEmpty());
    }

    @Test
    public void appNotStoredCannotBeLocked() {
        // lockApp returns false for a package with no stored row, and it stores nothing.
        assertFalse(manager.lockApp("com.unknown"));
        assertFalse(manager.isAppLocked("com.unknown"));
        assertFalse(manager.hasPackage("com.unknown"));
    }

    @Test
    public void lockedListIsNewestFirst() throws Exception {
        lockInOrder("com.a", "com.b", "com.c");
        assertEquals(Arrays.asList("com.c", "com.b", "com.a"), packages(manager.getLockedAppsByUpdateTime()));
        lockInOrder("com.a");
        // Locking com.a again refreshes its update time and moves it to the front: c, b, a becomes
        // a, c, b.
        assertEquals(Arrays.asList("com.a", "com.c", "com.b"), packages(manager.getLockedAppsByUpdateTime()));
    }

    @Test
    public void deleteAppRemovesOnlyThatPackage() {
        manager.addAppIfAbsent("com.a");
        // Adding com.a a second time is ignored, so there are two rows, not three.
        manager.addAppIfAbsent("com.a");
        manager.addAppIfAbsent("com.b");
        assertEquals(2, manager.getAllApps().size());
        manager.deleteApp("com.a");
        assertEquals(Arrays.asList("com.b"), packages(manager.getAllApps()));
    }

    /**
     * Inserts the given packages as favourites and as stored apps, plus one stored app that is not
     * a favourite. The exact three-name lists asserted by callers show that the non-favourite is
     * left out of recommendations.
     */
    private List<RecommendAppInfo> recommendFavorites(String... favorites) {
        FavoriteAppManager favoriteManager = new FavoriteAppManager(context);
        for (String p : favorites) {
            favoriteManager.insertFavorite(p);
        }
        for (String p : favorites) {
            manager.addAppIfAbsent(p);
        }
        manager.addAppIfAbsent("com.not.favorite");
        return manager.getRecommendApps();
    }

    private static List<String> recommended(List<RecommendAppInfo> infos) {
        List<String> names = new ArrayList<>();
        for (RecommendAppInfo info : infos) {
            names.add(info.getInfo().getPackageName());
        }
        return names;
    }

    @Test
    public void recommendationsPutSettingsFirstAndStoreSecond() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // With usage access denied, the order is fixed regardless of the insertion order:
        // settings, then the store, then com.tencent.mm.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        List<String> names = recommended(recommendFavorites("com.tencent.mm", "com.android.vending",
                "com.android.settings"));
        assertEquals(Arrays.asList("com.android.settings", "com.android.vending", "com.tencent.mm"), names);
    }

    private static UsageStats usage(String packageName, int launches) {
        // Builds a usage record that ended a minute ago, spans one hour and carries the given
        // launch count.
        UsageStats stats = new UsageStats();
        stats.mPackageName = packageName;
        stats.mEndTimeStamp = System.currentTimeMillis() - 60000;
        stats.mBeginTimeStamp = stats.mEndTimeStamp - 3600000;
        stats.mLaunchCount = launches;
        return stats;
    }

    @Test
    public void withUsageAccessEachFavoriteGetsItsOwnLaunchCount() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is granted and two packages get monthly launch counts of 9 and 4.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, usage("com.tencent.mm", 9));
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_MONTHLY, usage("com.eg.android.AlipayGphone", 4));
        List<RecommendAppInfo> infos = recommendFavorites("com.tencent.mm", "com.android.settings",
                "com.eg.android.AlipayGphone");
        assertEquals(Arrays.asList("com.android.settings", "com.eg.android.AlipayGphone", "com.tencent.mm"),
                recommended(infos));
        // Each recommended entry carries the count recorded for its own package, 4 and 9, so the
        // counts are not swapped or summed.
        assertEquals(4, infos.get(1).getCount());
        assertEquals(9, infos.get(2).getCount());
    }

    @Test
    public void visitorAppsAreAddedFoundAndRemoved() {
        manager.addAppIfAbsent("com.a");
        manager.addAppIfAbsent("com.b");
        // The visitor store reads the same app rows, but its lock flags are separate from the
        // normal lock.
        VisitorStore store = new VisitorStore(context);
        assertFalse(store.hasVisitors());
        store.addVisitor("com.b");
        assertTrue(store.hasVisitors());
        for (CommLockInfo info : store.getLockInfoList()) {
            // In the visitor list only com.b is flagged locked.
            assertEquals(info.getPackageName().equals("com.b"), info.getIsLocked());
        }
        // the visitor list does not touch the normal lock
        assertFalse(manager.isAppLocked("com.b"));
        // After its one visitor app is removed, hasVisitors is false again.
        store.removeVisitor("com.b");
        assertFalse(store.hasVisitors());
    }
}
