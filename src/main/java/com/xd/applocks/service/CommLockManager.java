/*
 * Keeps a per-package lock table in a local greenDAO database and answers lock, unlock, lookup and
 * recommendation requests against it. The DAO is opened only by getCommLockInfoDao, so that must
 * be called first. Until then every query returns null, false or an empty list, and
 * saveInstalledApps inserts nothing. Each row carries a lock flag, a favorite flag read from
 * FavoriteAppManager when the row is created, and an update time stored as a millisecond string.
 * Recommendations combine the favorite rows with the device's usage statistics when usage access
 * has been granted.
 */
package com.xd.applocks.service;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;

import com.xd.applocks.data.CommLockInfo;
import com.xd.applocks.data.CommLockInfoDao.CommLockInfoDao;
import com.xd.applocks.data.CommLockInfoDao.DaoMaster;
import com.xd.applocks.data.CommLockInfoDao.DaoSession;
import com.xd.applocks.model.AbstractLoader;
import com.xd.applocks.model.RecommendAppInfo;
import com.xd.applocks.utils.AppSortUtil;
import com.xd.applocks.utils.PermissionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommLockManager {
    /**
     * Null until getCommLockInfoDao runs. Every other method checks it and falls back to a default
     * result instead of opening the database itself.
     */
    private CommLockInfoDao lockInfoDao = null;
    private DaoSession daoSession = null;

    private Context context = null;
    /**
     * Consulted whenever a new row is created, to set that row's favorite flag.
     */
    private FavoriteAppManager favoriteManager = null;
    /**
     * Shared timestamp written by every insert and lock change, including from the background task
     * in saveInstalledApps. Each write holds System.currentTimeMillis as text.
     */
    private String lastUpdateTime = null;

    public CommLockManager(Context ctx) {
        context = ctx;
        favoriteManager = new FavoriteAppManager(ctx);
    }

    /**
     * Turns favorite rows into recommendations for the window start..end. With usage access on API
     * 21+, only favorites that have stats in the window are kept, each with its launch count, and
     * they are sorted by count ascending: counts 5 and 3 put the 3 first. Otherwise every favorite
     * is returned in input order with no count set.
     */
    private List<RecommendAppInfo> buildRecommendList(List<CommLockInfo> favorites, Context context, long start, long end) {
        Map<String, UsageStats> latestStats = new HashMap<>();
        List<RecommendAppInfo> appInfoList = new ArrayList<>();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && PermissionUtils.hasUsageStatsPermission(context)) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            // Monthly buckets can return several entries for the same package, which is why the
            // loop below merges them.
            List<UsageStats> usageStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_MONTHLY, start, end);
            // keep only the most recent stats entry per package
            for (UsageStats usages : usageStatsList) {
                if (latestStats.containsKey(usages.getPackageName())) {
                    UsageStats usageStats = latestStats.get(usages.getPackageName());
                    // For example, entries with last timestamps 100 and 200 for one package leave
                    // only the 200 entry in the map.
                    if (usages.getLastTimeStamp() > usageStats.getLastTimeStamp()) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            // replace swaps only while the mapped value is still usageStats, which
                            // holds here because that value was just read.
                            latestStats.replace(usages.getPackageName(), usageStats, usages);
                        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            latestStats.put(usages.getPackageName(), usages);
                        }
                    }
                } else {
                    latestStats.put(usages.getPackageName(), usages);
                }
            }
            // The query's own list is reused to hold the merged entries, one per package.
            usageStatsList.clear();
            usageStatsList.addAll(latestStats.values());
            latestStats.clear();
            for (int i = 0; i < favorites.size(); i++) {
                CommLockInfo favorite = favorites.get(i);
                // Linear scan for each favorite. The break stops at the first matching package, so
                // each favorite yields at most one entry.
                for (int j = 0; j < usageStatsList.size(); j++) {
                    UsageStats statsItem = usageStatsList.get(j);
                    if (favorite.getPackageName().equals(statsItem.getPackageName())) {
                        RecommendAppInfo recommendAppInfo = new RecommendAppInfo();
                        recommendAppInfo.setInfo(favorite);
                        try {
                            // launch count is only available through the hidden field
                            Field launchCountField = statsItem.getClass().getDeclaredField("mLaunchCount");
                            launchCountField.setAccessible(true);
                            int launchCount = (int) launchCountField.get(statsItem);
                            recommendAppInfo.setCount(launchCount);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        appInfoList.add(recommendAppInfo);
                        break;
                    }
                }
            }
            Collections.sort(appInfoList, new Comparator<RecommendAppInfo>() {
                @Override
                public int compare(RecommendAppInfo o1, RecommendAppInfo o2) {
                    return o1.getCount() - o2.getCount();
                }
            });
        } else {
            for (CommLockInfo favorite : favorites) {
                RecommendAppInfo recommendAppInfo = new RecommendAppInfo();
                recommendAppInfo.setInfo(favorite);
                appInfoList.add(recommendAppInfo);
            }
        }
        return appInfoList;
    }

    /**
     * On the first call, opens the writable "commlockinfo" database and caches its DAO. Later
     * calls return the same instance.
     */
    public CommLockInfoDao getCommLockInfoDao() {
        if (lockInfoDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "commlockinfo", null);
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            daoSession = new DaoMaster(sqLiteDatabase).newSession();
            lockInfoDao = daoSession.getCommLockInfoDao();
        }
        return lockInfoDao;
    }

    /**
     * For each resolved activity whose package is not yet stored, inserts an unlocked row with
     * that package's favorite flag. The work runs on AbstractLoader's background executor and this
     * method returns at once, so the rows may not exist yet when the caller continues.
     */
    public void saveInstalledApps(final List<ResolveInfo> resolveInfos) {
        AbstractLoader.executeBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < resolveInfos.size(); ++i) {
                    ResolveInfo info = resolveInfos.get(i);
                    boolean isFavorite = favoriteManager.isFavorite(info.activityInfo.packageName);
                    lastUpdateTime = String.valueOf(System.currentTimeMillis());
                    CommLockInfo lockInfo = new CommLockInfo(null, info.activityInfo.packageName, false,
                            isFavorite, lastUpdateTime);
                    if (lockInfoDao != null) {
                        // The package com.xd.applocks itself is never added to the table.
                        if (lockInfo.getPackageName().equals("com.xd.applocks")) {
                            continue;
                        }
                        // hasPackage reloads the whole table for every entry. Because the first
                        // copy of a package is inserted before a repeat is checked, duplicates
                        // within resolveInfos are not stored twice.
                        if (!hasPackage(lockInfo.getPackageName())) {
                            lockInfoDao.insert(lockInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads all rows and compares package names. Returns false when the DAO is not open.
     */
    public boolean hasPackage(String packageName) {
        boolean contains = false;
        if (lockInfoDao != null) {
            for (CommLockInfo info : lockInfoDao.loadAll()) {
                if (info.getPackageName().equals(packageName)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    public List<CommLockInfo> getLockedApps() {
        if (lockInfoDao != null) {
            return lockInfoDao.queryBuilder().where(CommLockInfoDao.Properties.IsLocked.eq(true)).list();
        }
        return null;
    }

    /**
     * Scans all rows and updates only the first one with this package, setting the lock flag and a
     * fresh update time. insertOrReplace writes the row back under its existing id. Returns false
     * when no row matches or the DAO is not open.
     */
    public boolean lockApp(String packageName) {
        if (lockInfoDao != null) {
            for (CommLockInfo info : lockInfoDao.loadAll()) {
                if (info.getPackageName().equals(packageName)) {
                    lastUpdateTime = String.valueOf(System.currentTimeMillis());
                    info.setUpdateTime(lastUpdateTime);
                    info.setIsLocked(true);
                    lockInfoDao.insertOrReplace(info);
                    return true;
                }
            }
        }
        return false;
    }

    public List<CommLockInfo> getUnlockedApps() {
        if (lockInfoDao != null) {
            return lockInfoDao.queryBuilder().where(CommLockInfoDao.Properties.IsLocked.eq(false)).list();
        }
        return null;
    }

    /**
     * Deletes every row for the package. Returns true whenever the DAO is open, even if no row
     * matched.
     */
    public boolean deleteApp(String packageName) {
        if (lockInfoDao != null) {
            lockInfoDao.queryBuilder().where(CommLockInfoDao.Properties.PackageName.eq(packageName)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    /**
     * Locked rows, with the most recently changed update time first.
     */
    public List<CommLockInfo> getLockedAppsByUpdateTime() {
        if (lockInfoDao != null) {
            return lockInfoDao.queryBuilder().where(CommLockInfoDao.Properties.IsLocked.eq(true))
                    .orderDesc(CommLockInfoDao.Properties.UpdateTime).list();
        }
        return null;
    }

    /**
     * Inserts an unlocked row when no row has this package. Returns true whenever the DAO is open,
     * whether or not a row was added.
     */
    public boolean addAppIfAbsent(String packageName) {
        if (lockInfoDao != null) {
            List<CommLockInfo> apps = lockInfoDao.queryBuilder().where(CommLockInfoDao.Properties.PackageName.eq(packageName)).list();
            if (apps.size() == 0) {
                boolean isFavorite = favoriteManager.isFavorite(packageName);
                lastUpdateTime = String.valueOf(System.currentTimeMillis());
                CommLockInfo lockInfo = new CommLockInfo(null, packageName, false, isFavorite, lastUpdateTime);
                lockInfoDao.insert(lockInfo);
            }
            return true;
        }
        return false;
    }

    /**
     * Rows flagged as favorite, in insertion order by id.
     */
    public List<CommLockInfo> getFavoriteApps() {
        if (lockInfoDao != null) {
            return lockInfoDao.queryBuilder().where(CommLockInfoDao.Properties.IsFaviterApp.eq(true))
                    .orderAsc(CommLockInfoDao.Properties.Id).list();
        }
        return null;
    }

    /**
     * Works like lockApp but clears the lock flag.
     */
    public boolean unlockApp(String packageName) {
        if (lockInfoDao != null) {
            for (CommLockInfo info : lockInfoDao.loadAll()) {
                if (info.getPackageName().equals(packageName)) {
                    lastUpdateTime = String.valueOf(System.currentTimeMillis());
                    info.setUpdateTime(lastUpdateTime);
                    info.setIsLocked(false);
                    lockInfoDao.insertOrReplace(info);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the recommendation list. The com.android.settings row, if it is a favorite, goes
     * first, the com.android.vending row comes next, and the remaining favorites follow from
     * buildRecommendList over the last seven days.
     */
    public List<RecommendAppInfo> getRecommendApps() {
        if (lockInfoDao != null) {
            List<RecommendAppInfo> recommendApps = new ArrayList<>();

            List<CommLockInfo> favoriteApps = getFavoriteApps();
            Iterator<CommLockInfo> iterator = favoriteApps.iterator();
            while (iterator.hasNext()) {
                CommLockInfo info = iterator.next();
                if (info.getPackageName().equals("com.android.settings")) {
                    RecommendAppInfo appInfo = new RecommendAppInfo();
                    appInfo.setInfo(info);
                    // Inserting at index 0 keeps settings ahead of the vending entry, whichever of
                    // the two the loop meets first.
                    recommendApps.add(0, appInfo);
                    // Removed here so that buildRecommendList does not add it a second time.
                    iterator.remove();
                } else if (info.getPackageName().equals("com.android.vending")) {
                    RecommendAppInfo appInfo = new RecommendAppInfo();
                    appInfo.setInfo(info);
                    recommendApps.add(appInfo);
                    iterator.remove();
                }
            }

            Date nowDate = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);
            long endTime = calendar.getTimeInMillis();
            // For example, a call at 12:00 on day D gives a window from 12:00 on day D-7 to 12:00
            // on day D.
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            long startTime = calendar.getTimeInMillis();
            recommendApps.addAll(buildRecommendList(favoriteApps, context, startTime, endTime));
            return recommendApps;
        }
        return null;
    }

    /**
     * Returns true if any row for the package is locked.
     */
    public boolean isAppLocked(String packageName) {
        if (lockInfoDao != null) {
            List<CommLockInfo> commLockInfos = lockInfoDao.queryBuilder()
                    .where(CommLockInfoDao.Properties.PackageName.eq(packageName)).list();
            for (CommLockInfo commLockInfo : commLockInfos) {
                if (commLockInfo.getIsLocked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Never returns null. Gives an empty list when the DAO is not open; otherwise all rows ordered
     * by AppSortUtil.lockedAppComparator.
     */
    public List<CommLockInfo> getAllApps() {
        List<CommLockInfo> allApps = new ArrayList<>();
        if (lockInfoDao != null) {
            allApps = lockInfoDao.loadAll();
        }
        Collections.sort(allApps, AppSortUtil.lockedAppComparator);
        return allApps;
    }
}
