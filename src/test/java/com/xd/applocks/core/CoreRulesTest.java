/*
 * Robolectric checks of three rules the core code relies on: TimeRangeUtils ranges that run past
 * midnight, the application's comma-joined list of cancelled smart-lock ids, and the two
 * comparators in AppSortUtil. Each test builds its own inputs, and the helper app(...) gives each
 * CommLockInfo a label through ApplicationInfo.nonLocalizedLabel.
 */
package com.xd.applocks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.utils.AppSortUtil;
import com.xd.applocks.utils.TimeRangeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The rules the core jobs rest on: time ranges, the cancelled smart-lock list, label order. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void timeRangeWrapsPastMidnight() {
        Calendar now = Calendar.getInstance();
        int n = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Adding 1440 before the modulo keeps the value non-negative. For example, at 00:10 n is
        // 10, before is 1420 (23:40) and after is 40 (00:40). The range 23:40–00:40 wraps and
        // contains 00:10, while 00:40–23:40 does not. The 30-minute margin keeps both results
        // stable even if the clock moves a minute between reads.
        int before = (n + 1440 - 30) % 1440;
        int after = (n + 30) % 1440;
        // one of the two ranges always runs past midnight, whatever the time
        assertTrue(TimeRangeUtils.isInTimeRange(before / 60, before % 60, after / 60, after % 60));
        assertFalse(TimeRangeUtils.isInTimeRange(after / 60, after % 60, before / 60, before % 60));
    }

    @Test
    public void cancelledSmartLocksMatchWholeIds() {
        AppLockApplication app = AppLockApplication.getInstance();
        // Adding "13", then "3", then "13" again must give "13,3". The repeat is dropped, and "3"
        // is still added even though it is a substring of "13", so ids are compared whole and
        // insertion order is kept.
        app.addCanceledSmartLock("13");
        app.addCanceledSmartLock("3");
        app.addCanceledSmartLock("13");
        assertEquals("13,3", app.getCanceledSmartLocks());
        app.clearCanceledSmartLocks();
        assertEquals("", app.getCanceledSmartLocks());
    }

    @Test
    public void favouritesSortByLabel() {
        List<CommLockInfo> apps = new ArrayList<>();
        apps.add(app("com.example.zeta", "zeta"));
        apps.add(app("com.example.alpha", "Alpha"));
        apps.add(app("com.example.mid", "mid"));
        // The expected order is Alpha, mid, zeta, which is by label.
        Collections.sort(apps, AppSortUtil.appLabelComparator);
        assertEquals("com.example.alpha", apps.get(0).getPackageName());
        assertEquals("com.example.mid", apps.get(1).getPackageName());
        assertEquals("com.example.zeta", apps.get(2).getPackageName());
        // The inputs are built the same way, so lockedAppComparator falls back to label order
        // here: alpha stays first and zeta last.
        Collections.sort(apps, AppSortUtil.lockedAppComparator);
        assertEquals("com.example.alpha", apps.get(0).getPackageName());
        assertEquals("com.example.zeta", apps.get(2).getPackageName());
    }

    @Test
    public void lockedFavouritesAndFavouritesLeadWhicheverSideTheyAreOn() {
        CommLockInfo locked = app("com.example.zeta", "zeta");
        CommLockInfo open = app("com.example.alpha", "alpha");
        open.setIsLocked(false);
        // The locked entry sorts first even though its label "zeta" comes after "alpha", so the
        // locked flag outranks the label. The comparison is checked in both directions.
        assertTrue(AppSortUtil.lockedAppComparator.compare(locked, open) < 0);
        assertTrue(AppSortUtil.lockedAppComparator.compare(open, locked) > 0);
        // Once the open entry has also lost its favourite flag, appLabelComparator puts it after
        // the other entry despite its earlier label.
        open.setIsFaviterApp(false);
        assertTrue(AppSortUtil.appLabelComparator.compare(open, locked) > 0);
    }

    /**
     * Wraps a fresh ApplicationInfo so the comparators can read a label without any installed
     * package.
     */
    private static CommLockInfo app(String pkg, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        CommLockInfo lockInfo = new CommLockInfo(null, pkg, true, true, "0");
        lockInfo.setAppInfo(info);
        return lockInfo;
    }
}
