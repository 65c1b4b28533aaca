/*
 * Orders CommLockInfo entries for app lists by favourite flag, lock flag and app label, using two
 * raw comparators. Both cast each argument to CommLockInfo, so they must only sort collections of
 * that type; any other element throws a ClassCastException. Ties are settled by comparing loaded
 * labels case-insensitively. That reads the PackageManager of AppLockApplication.getInstance(), so
 * that instance must exist before either comparator runs. compareAppLabels holds the label step
 * for appLabelComparator, while lockedAppComparator repeats the same steps inline.
 */
package com.xd.applocks.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.data.CommLockInfo;

import java.util.Comparator;

public class AppSortUtil {

    /**
     * With both favourites, locked sorts first and equal lock state falls to label order. A
     * favourite precedes a non-favourite, either way round. Two non-favourites return 0.
     */
    public static final Comparator appLabelComparator = new Comparator(){
        @Override
        public final int compare(Object lhs, Object rhs) {
            CommLockInfo a = (CommLockInfo) lhs;
            CommLockInfo b = (CommLockInfo) rhs;
            // The four flags are read once into locals, and the first branch whose combination of
            // them matches decides the result.
            boolean aFavourite = a.getIsFaviterApp();
            boolean bFavourite = b.getIsFaviterApp();
            boolean aLocked = a.getIsLocked();
            boolean bLocked = b.getIsLocked();
            // This branch covers two favourites in the same lock state. For example, two locked
            // favourites labelled "Maps" and "calendar" give a positive result ('m' after 'c'
            // ignoring case), so "calendar" comes first.
            if (((aFavourite) && (bFavourite) && (aLocked) && (bLocked))
                    || ((aFavourite) && (bFavourite) && (!aLocked) && (!bLocked)))
                return AppSortUtil
                        .compareAppLabels(a.getAppInfo(),
                                b.getAppInfo());
            if ((aFavourite) && (bFavourite) && (!aLocked)
                    && (bLocked)) {
                return 1;
            }
            if ((aFavourite) && (bFavourite) && (aLocked)
                    && (!bLocked)) {
                return -1;
            }
            if ((aFavourite) && (!bFavourite)) {
                return -1;
            }
            if ((!aFavourite) && (bFavourite)) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Returns 0 when either ApplicationInfo is null, so such entries tie with everything.
     * Otherwise it loads both labels through the app's PackageManager. String.valueOf turns a null
     * label into the text "null", so toSortKey always receives a non-null string.
     */
    public static final int compareAppLabels(ApplicationInfo lhs,
            ApplicationInfo rhs) {
        if (lhs == null || rhs == null) {
            return 0;
        }
        // Nothing is cached: each comparison fetches the PackageManager and loads both labels
        // afresh.
        PackageManager pm = AppLockApplication.getInstance().getPackageManager();
        // compareToIgnoreCase ignores letter case, so "apple" and "Apple" compare equal and keep
        // their input order under a stable sort.
        return TextUtil
                .toSortKey(
                        String.valueOf(lhs.loadLabel(pm)))
                .compareToIgnoreCase(
                        TextUtil.toSortKey(String.valueOf(rhs
                                .loadLabel(pm))));
    }

    // Orders favourite and locked apps ahead of the others.
    public static Comparator lockedAppComparator = new Comparator() {

        // Each call returns from the first branch whose four-flag condition matches the pair, and
        // pairings that no branch matches fall through to the final else.
        @Override
        public int compare(Object lhs, Object rhs) {
            CommLockInfo info1 = (CommLockInfo) lhs;
            CommLockInfo info2 = (CommLockInfo) rhs;

            // A favourite ranks ahead of an app that is neither favourite nor locked, locked or
            // not. Of two favourites, the locked one ranks first.
            if (info1.getIsFaviterApp() && info2.getIsFaviterApp() && info1.getIsLocked() ^ info2.getIsLocked()) {
                // XOR holds when exactly one of the two favourites is locked. If info1 is locked
                // and info2 is not, the result is -1; the reverse gives 1.
                return info1.getIsLocked() ? -1 : 1;
            }
            else if (info1.getIsFaviterApp() && !info1.getIsLocked() && !info2.getIsFaviterApp() && !info2.getIsLocked()) {
                return -1;
            }
            else if (info1.getIsFaviterApp() && info1.getIsLocked()  && !info2.getIsFaviterApp()  && !info2.getIsLocked()) {
                return -1;
            }
            else if (info1.getIsFaviterApp() && info1.getIsLocked() && info2.getIsFaviterApp() && !info2.getIsLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                     return TextUtil.toSortKey(String.valueOf(info1.getAppInfo()
                     .loadLabel(AppLockApplication.getInstance()
                     .getPackageManager())))
                     .compareToIgnoreCase(
                     TextUtil.toSortKey(String.valueOf(info2.getAppInfo()
                     .loadLabel(AppLockApplication.getInstance()
                     .getPackageManager()))));
                } else {
                    return 0;
                }
            }
            else if (!info1.getIsFaviterApp() && info1.getIsLocked() && !info2.getIsFaviterApp() && !info2.getIsLocked()) {
                    // Between two non-favourites, a locked info1 comes before an unlocked info2.
                    return -1;
            }
            else if (info1.getIsFaviterApp() && info1.getIsLocked() && !info2.getIsFaviterApp()  && !info2.getIsLocked()) {
                return -1;
            }
            else if (info1.getIsFaviterApp() && info1.getIsLocked() && info2.getIsFaviterApp() && !info2.getIsLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return TextUtil.toSortKey(String.valueOf(info1.getAppInfo()
                            .loadLabel(AppLockApplication.getInstance()
                                    .getPackageManager())))
                            .compareToIgnoreCase(
                                    TextUtil.toSortKey(String.valueOf(info2.getAppInfo()
                                            .loadLabel(AppLockApplication.getInstance()
                                                    .getPackageManager()))));
                } else {
                    return 0;
                }
            }
            else if (!info1.getIsFaviterApp() && !info1.getIsLocked() && info2.getIsFaviterApp() && !info2.getIsLocked()) {
                // This mirrors the favourite-first case with info1 as the plain entry: returning 1
                // puts the favourite info2 ahead.
                return 1;
            }
            else if (info1.getIsFaviterApp() && !info1.getIsLocked() && info2.getIsFaviterApp() && !info2.getIsLocked()) {
                // Two unlocked favourites fall to label order. If either has no ApplicationInfo,
                // the pair compares equal.
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return TextUtil.toSortKey(String.valueOf(info1.getAppInfo()
                            .loadLabel(AppLockApplication.getInstance()
                                    .getPackageManager())))
                            .compareToIgnoreCase(
                                    TextUtil.toSortKey(String.valueOf(info2.getAppInfo()
                                            .loadLabel(AppLockApplication.getInstance()
                                                    .getPackageManager()))));
                } else {
                    return 0;
                }
            }
            else if (info1.getIsFaviterApp() && info1.getIsLocked() && info2.getIsFaviterApp() && !info2.getIsLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return TextUtil.toSortKey(String.valueOf(info1.getAppInfo()
                            .loadLabel(AppLockApplication.getInstance()
                                    .getPackageManager())))
                            .compareToIgnoreCase(
                                    TextUtil.toSortKey(String.valueOf(info2.getAppInfo()
                                            .loadLabel(AppLockApplication.getInstance()
                                                    .getPackageManager()))));
                } else {
                    return 0;
                }
            }
            else if (!info1.getIsFaviterApp() && !info1.getIsLocked() && !info2.getIsFaviterApp() && info2.getIsLocked()) {
                // This mirrors the locked-first rule between non-favourites: an unlocked info1
                // goes after a locked info2.
                return 1;
            }
            else if (!info1.getIsFaviterApp() && !info1.getIsLocked() && info2.getIsFaviterApp() && info2.getIsLocked()) {
                // A plain entry goes after a locked favourite.
                return 1;
            }
            else if (!info1.getIsFaviterApp() && info1.getIsLocked() && info2.getIsFaviterApp() && info2.getIsLocked()) {
                // A locked non-favourite also goes after a locked favourite, so among locked
                // entries the favourites come first.
                return 1;
            }
            else if (!info1.getIsFaviterApp() && !info1.getIsLocked() && !info2.getIsFaviterApp() && !info2.getIsLocked()) {
                // Two entries that are neither favourite nor locked are ordered by label. For
                // example, "Notes" comes before "weather" because 'n' precedes 'w' ignoring case.
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    return TextUtil.toSortKey(String.valueOf(info1.getAppInfo()
                            .loadLabel(AppLockApplication.getInstance()
                                    .getPackageManager())))
                            .compareToIgnoreCase(
                                    TextUtil.toSortKey(String.valueOf(info2.getAppInfo()
                                            .loadLabel(AppLockApplication.getInstance()
                                                    .getPackageManager()))));
                } else {
                    return 0;
                }
            }
            else if (info1.getIsFaviterApp() && info1.getIsLocked() && info2.getIsFaviterApp() && info2.getIsLocked()) {
                if (info1.getAppInfo() != null && info2.getAppInfo() != null) {
                    // Two locked favourites are also ordered by label, returning 0 when either
                    // lacks ApplicationInfo.
                    return TextUtil.toSortKey(String.valueOf(info1.getAppInfo()
                            .loadLabel(AppLockApplication.getInstance()
                                    .getPackageManager())))
                            .compareToIgnoreCase(
                                    TextUtil.toSortKey(String.valueOf(info2.getAppInfo()
                                            .loadLabel(AppLockApplication.getInstance()
                                                    .getPackageManager()))));
                } else {
                    return 0;
                }
            }
            else if (!info1.getIsFaviterApp() && info1.getIsLocked() && !info2.getIsFaviterApp() && !info2.getIsLocked()) {
                return -1;
            }  else {
                // Any pairing matched by none of the branches compares equal, for example an
                // unlocked favourite as info1 against a locked non-favourite as info2.
                return 0;
            }
        }
    };


}
