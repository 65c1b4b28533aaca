/*
 * Runs SmartLockManager, TimeLockStore with LockTimeAppManager, and WifiLockManagerStore with
 * WifiLockInfoStore against real SQLite, covering insert, lookup, update and delete. Most tests
 * write through one store and read through a second on the same database, so the results come from
 * storage rather than from in-memory state. The helpers sort package lists before comparing them,
 * because return order is not what these tests check.
 */
package com.xd.applocks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xd.applocks.service.CommLockManager;
import com.xd.applocks.service.LockTimeAppManager;
import com.xd.applocks.service.SmartLockManager;
import com.xd.applocks.service.TimeLockStore;
import com.xd.applocks.service.WifiLockInfoStore;
import com.xd.applocks.service.WifiLockManagerStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Smart, time and Wi-Fi locks through their stores and real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LockStoresTest {
    /**
     * Time-lock start and end are milliseconds from midnight, so 22 * HOUR is 79,200,000 for
     * 22:00.
     */
    private static final long HOUR = 3600000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Sorts the list in place and returns that same list.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    @Test
    public void smartLocksAreAddedFoundChangedAndRemoved() {
        SmartLockManager store = new SmartLockManager(context);
        store.init();
        // The office lock is tied to the Wi-Fi name "Office" and runs from 09:00 to 18:00, while
        // the home lock has empty times.
        SmartLockInfo office = new SmartLockInfo(null, "公司", "Office", "09:00", "18:00", true, false, "type_other");
        SmartLockInfo home = new SmartLockInfo(null, "家", "Home", "", "", false, false, "type_other");
        store.addLock(office);
        store.addLock(home);
        // addLock fills in the generated id on the object it was given.
        assertNotNull(office.getId());

        SmartLockManager other = new SmartLockManager(context);
        other.init();
        // A second manager, after init, finds the lock by id with its stored fields.
        SmartLockInfo found = other.getSmartLockById(office.getId());
        assertEquals("公司", found.getTitle());
        assertEquals("18:00", found.getEndTime());
        assertTrue(found.getIsLock());
        // getSmartLocksByWifi matches on the Wi-Fi name and returns only the office lock.
        assertEquals(1, other.getSmartLocksByWifi("Office").size());
        assertEquals(office.getId(), other.getSmartLocksByWifi("Office").get(0).getId());

        found.setIsOpen(true);
        other.updateSmartLock(found);
        // An update through one manager is visible through the other, and the home lock keeps its
        // own open flag.
        assertTrue(store.getSmartLockById(office.getId()).getIsOpen());
        assertFalse(store.getSmartLockById(home.getId()).getIsOpen());

        store.deleteById(office.getId());
        assertNull(store.getSmartLockById(office.getId()));
        assertEquals(1, store.getAllSmartLocks().size());
        // Deleting by id removes the lock from lookups by id, by Wi-Fi name and from the full
        // list, leaving only the home lock.
        assertTrue(store.getSmartLocksByWifi("Office").isEmpty());
    }

    private static List<String> apps(List<TimeLockInfo> infos) {
        List<String> names = new ArrayList<>();
        for (TimeLockInfo info : infos) {
            names.add(info.getPackageName());
        }
        return sorted(names);
    }

    @Test
    public void timeLocksAndTheirAppsAreAddedFoundChangedAndRemoved() {
        TimeLockStore store = new TimeLockStore(context);
        // The night lock runs from 22:00 to 06:00, and insert assigns its id.
        TimeManagerInfo night = new TimeManagerInfo(null, 22 * HOUR, 6 * HOUR, true);
        store.insert(night);
        assertNotNull(night.getId());
        LockTimeAppManager apps = new LockTimeAppManager(context);
        apps.addApp(night.getId(), "com.a");
        apps.addApp(night.getId(), "com.a");
        apps.addApp(night.getId(), "com.b");
        // Adding com.a twice to the same lock keeps one entry.
        assertEquals(Arrays.asList("com.a", "com.b"), apps(apps.getAppsFor(night)));

        TimeManagerInfo found = new TimeLockStore(context).getById(night.getId());
        assertEquals(Long.valueOf(22 * HOUR), found.getStartTime());
        found.setTimeIsOn(false);
        store.update(found);
        // get(0) is the only time lock stored, so it reflects the update.
        assertFalse(store.getTimeLocks().get(0).getTimeIsOn());

        apps.removeApp(night.getId(), "com.a");
        assertEquals(Arrays.asList("com.b"), apps(apps.getAppsFor(night)));
        apps.remove(night);
        store.delete(night.getId());
        // The lock's apps are removed before the lock itself, and then both reads come back empty.
        assertTrue(apps.getAppsFor(night).isEmpty());
        assertNull(store.getById(night.getId()));
        assertTrue(store.getTimeLocks().isEmpty());
    }

    @Test
    public void removingAnAppFromOneTimeLockKeepsItInAnother() {
        LockTimeAppManager apps = new LockTimeAppManager(context);
        // App entries are keyed by lock id and package, so com.a is held by both lock 1 and lock
        // 2.
        apps.addApp(1L, "com.a");
        apps.addApp(2L, "com.a");
        apps.addApp(2L, "com.b");
        apps.removeApp(1L, "com.a");
        // Removing com.a from lock 1 leaves lock 2's copy. The TimeManagerInfo built here needs
        // only its id for the lookup.
        assertTrue(apps.getAppsFor(new TimeManagerInfo(1L, 0L, 0L, true)).isEmpty());
        TimeManagerInfo second = new TimeManagerInfo(2L, 0L, 0L, true);
        assertEquals(Arrays.asList("com.a", "com.b"), apps(apps.getAppsFor(second)));
        apps.remove(new TimeManagerInfo(1L, 0L, 0L, true));
        // Removing lock 1's apps leaves both of lock 2's entries.
        assertEquals(2, apps.getAppsFor(second).size());
    }

    private static List<String> wifiApps(List<WIFILockInfo> infos) {
        List<String> names = new ArrayList<>();
        for (WIFILockInfo info : infos) {
            names.add(info.getPackageName());
        }
        return sorted(names);
    }

    @Test
    public void wifiLocksAndTheirAppsAreAddedFoundChangedAndRemoved() {
        WifiLockManagerStore managers = new WifiLockManagerStore(context);
        WIFILockManager office = new WIFILockManager(null, "Office", "公司", true);
        // insertManager returns the new row id and sets it on the object.
        long id = managers.insertManager(office);
        assertEquals(Long.valueOf(id), office.getId());
        WifiLockInfoStore infos = new WifiLockInfoStore(context);
        // The app row refers to its Wi-Fi lock through the id, narrowed to int.
        infos.saveLockInfo(new WIFILockInfo(null, "com.a", (int) id));
        infos.saveLockInfo(new WIFILockInfo(null, "com.b", (int) id));
        assertEquals(Arrays.asList("com.a", "com.b"), wifiApps(infos.getLockInfosByManager(office)));

        CommLockManager commLockManager = new CommLockManager(context);
        commLockManager.getCommLockInfoDao();
        commLockManager.addAppIfAbsent("com.a");
        commLockManager.addAppIfAbsent("com.c");
        // getLockInfosForManager returns the stored apps with isLocked true only for those in this
        // Wi-Fi lock: com.a is flagged and com.c is not.
        for (CommLockInfo info : managers.getLockInfosForManager(id)) {
            assertEquals(info.getPackageName().equals("com.a"), info.getIsLocked());
        }

        WIFILockManager found = managers.getManagerById(id);
        assertEquals("Office", found.getWifiName());
        found.setIsOn(false);
        managers.saveManager(found);
        // The manager list holds only this lock, so get(0) shows the saved change.
        assertFalse(managers.loadAllManagers().get(0).getIsOn());

        infos.deleteByManager(found);
        assertTrue(infos.getLockInfosByManager(found).isEmpty());
        managers.deleteManager(found);
        assertNull(managers.getManagerById(id));
        // The lock's apps are deleted before the lock, and afterwards nothing is left in either
        // table.
        assertTrue(managers.loadAllManagers().isEmpty());
    }

    @Test
    public void deletingAWifiLockAppMatchesPackageAndLock() {
        WifiLockInfoStore infos = new WifiLockInfoStore(context);
        infos.saveLockInfo(new WIFILockInfo(null, "com.a", 1));
        infos.saveLockInfo(new WIFILockInfo(null, "com.b", 1));
        infos.saveLockInfo(new WIFILockInfo(null, "com.a", 2));
        // deleteLockInfo matches both the package and the lock id, so it removes com.a only from
        // lock 1 and keeps lock 1's com.b and lock 2's com.a.
        infos.deleteLockInfo(new WIFILockInfo(null, "com.a", 1));
        assertEquals(Arrays.asList("com.b"), wifiApps(infos.getLockInfosByManager(new WIFILockManager(1L, "", "", true))));
        WIFILockManager second = new WIFILockManager(2L, "", "", true);
        assertEquals(Arrays.asList("com.a"), wifiApps(infos.getLockInfosByManager(second)));
        infos.deleteByManager(new WIFILockManager(1L, "", "", true));
        // Deleting every app of lock 1 leaves lock 2's single entry.
        assertEquals(1, infos.getLockInfosByManager(second).size());
    }
}
