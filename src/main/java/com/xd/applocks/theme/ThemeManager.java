/*
 * Keeps the list of available themes, which one is current, and the Resources that the current
 * theme's images and colors are read from. loadThemes rebuilds the list: six built-in themes first
 * in fixed order, then one entry for every activity answering the com.xd.applock.theme action,
 * sorted by label. It marks as current the theme whose package name matches the one saved in
 * PrefUtil. For each installed theme it points currentPackage and themeResource at that package
 * and reads values through getDrawable, getColor and getBitmap, which fall back to this app's
 * resource of the same name; loadThemeData then aims both fields at the current theme, so
 * loadThemes or saveAndApplyTheme must run before those getters are used.
 */
package com.xd.applocks.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.utils.ScreenUtils;
import com.xd.applocks.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主题管理器，负责解析app_filter.xml并加载主题中的资源
 */
public class ThemeManager {
    private List<ThemeInfo> themes;
    /**
     * Component-to-drawable map from the current theme's app_filter.xml; each loadThemeData
     * replaces it rather than merging.
     */
    private ConcurrentHashMap<String, String> themeData = new ConcurrentHashMap<String, String>();
    private ThemeInfo currentTheme;
    private static ThemeManager instance;
    private int layoutType;
    private Context context;
    /**
     * The Resources the getters read from; it stays null until loadThemes, loadThemeData or
     * loadResources has set it.
     */
    private Resources themeResource;
    private PackageManager pm;

    private ThemeManager() {
        themes = new ArrayList<ThemeInfo>();
        context = AppLockApplication.getInstance().getApplicationContext();
        pm = context.getPackageManager();
        layoutType = ScreenUtils.getLayoutType(context);
    }

    /**
     * Created on first call; the constructor reads AppLockApplication's context, so the
     * application must already exist.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private void addTheme(ThemeInfo theme, String savedPackageName) {
        // Matching is by package name; a match also becomes currentTheme, so the last matching
        // theme added wins.
        if (theme.getPackageName().equals(savedPackageName)) {
            theme.setCurrent(true);
            currentTheme = theme;
        } else {
            theme.setCurrent(false);
        }
        themes.add(theme);
    }

    /**
     * The package that getDrawable, getColor and getBitmap read from. The value "com.xd.applocks"
     * means the app itself, and then no fallback lookup is done.
     */
    private String currentPackage;

    /**
     * 读取指定主题的数据
     * 
     * @param theme
     */
    private void loadThemeData(ThemeInfo theme) {
        // Sets currentTheme, currentPackage and themeResource together, the three values
        // getDrawable, getColor and getBitmap rely on.
        currentTheme = theme;
        ThemeInfoParser parser = new ThemeInfoParser(context, theme.getPackageName());
        themeData = parser.parseTheme();
        currentPackage = theme.getPackageName();
        // Built-in themes use this app's Resources. For any other theme, a package that cannot be
        // found leaves themeResource at its previous value.
        if (theme.isDefault()) {
            themeResource = context.getResources();
        } else {
            try {
                themeResource = context.getPackageManager().getResourcesForApplication(currentPackage);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("csc", "loadThemeData:获取Resource失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取包的主题drawable
     * 
     * @param packageName
     * @return
     */
    private Drawable loadPackageDrawable(String packageName) {
        try {
            // Returns the package's theme_preview drawable, or null when the package is not found
            // or has no such resource, in which case getIdentifier gives 0.
            Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
            int id = resources.getIdentifier(ThemeKeys.themePreviewRes, "drawable", packageName);
            if (id > 0) {
                return resources.getDrawable(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadResources(String pkg) {
        try {
            // On failure themeResource keeps whatever package it pointed at before.
            themeResource = context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存且应用主题
     * 
     * @param theme
     */
    public void saveAndApplyTheme(ThemeInfo theme) {
        // The choice is saved before loading, so the next loadThemes also marks this theme
        // current.
        PrefUtil.getInstance().putString("com.xd.applock.THEME", theme.getPackageName());
        loadThemeData(theme);
    }

    /**
     * 切换包名并且重新加载数据
     * 
     * @param packageName
     */
    public void switchPackage(String packageName) {
        currentPackage = packageName;
        // loadThemes rebuilds the list and picks the current theme from the saved preference. The
        // default branch goes through refreshTheme, which saves that package again before
        // reloading.
        loadThemes();
        if (currentTheme.isDefault()) {
            refreshTheme(currentTheme);
        } else {
            loadThemeData(currentTheme);
        }
    }

    public Bitmap getBitmap(String resName) {
        // For an asset theme, themeResource is this app's Resources but currentPackage is the
        // theme's own name, e.g. com.xd.applock_default_04. getIdentifier then finds nothing and
        // returns 0, so the else branch loads this app's resource of the same name.
        int id = themeResource.getIdentifier(resName, "drawable", currentPackage);
        Bitmap bitmap=null;
        if(currentPackage.equals("com.xd.applocks")){
            // For the app's own package there is no fallback; an unknown name gives id 0, and
            // decodeResource returns null.
            bitmap = BitmapFactory.decodeResource(themeResource, id);
        }else{
            if (id <= 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        context.getResources().getIdentifier(resName, "drawable", "com.xd.applocks"));
                Log.i("csc", "getBitmap:获取主题bitmap失败");
            } else {
                // A resource found in the theme package must be a bitmap drawable, because it is
                // cast to BitmapDrawable.
                BitmapDrawable bd = (BitmapDrawable) themeResource.getDrawable(id);
                bitmap = bd.getBitmap();
            }
        }
        return bitmap;
    }

    public ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    /**
     * 刷新当前主题数据
     * 
     * @param theme
     */
    public void refreshTheme(ThemeInfo theme) {
        PrefUtil.getInstance().putString("com.xd.applock.THEME", theme.getPackageName());
        loadThemeData(currentTheme);
    }

    /**
     * 获取指定主题中的资源
     * 
     * @param resName
     * @return
     */
    public Drawable getDrawable(String resName) {
        // Uses the same lookup and fallback as getBitmap. For the app's own package an unknown
        // name gives id 0 and getDrawable throws Resources.NotFoundException; the fallback path
        // throws the same way if this app also lacks the name.
        int id = themeResource.getIdentifier(resName, "drawable", currentPackage);
        Drawable drawable=null;
        if(currentPackage.equals("com.xd.applocks")){
            drawable = themeResource.getDrawable(id);
        }else{
            if (id <= 0) {
                drawable = context.getResources().getDrawable(
                        context.getResources().getIdentifier(resName, "drawable", "com.xd.applocks"));
                Log.e("csc", "getDrawable: 获取主题drawable失败");
            } else {
                drawable = themeResource.getDrawable(id);
            }
        }
        return drawable;
    }

    /**
     * Returns the live list, which the next loadThemes clears and refills.
     */
    public List<ThemeInfo> getThemes() {
        return themes;
    }

    public int getColor(String resName) {
        // Colors follow the same rule; the result is a packed ARGB int, and a name missing from
        // both the theme and this app throws Resources.NotFoundException.
        int id = themeResource.getIdentifier(resName, "color", currentPackage);
        int colorValue ;
        if(currentPackage.equals("com.xd.applocks")){
            colorValue = themeResource.getColor(id);
        }else{
            if (id <= 0) {
                id = context.getResources().getIdentifier(resName, "color", "com.xd.applocks");
                colorValue = context.getResources().getColor(id);
                Log.e("csc", "getColor:获取主题color出错");
            } else {
                colorValue = themeResource.getColor(id);
            }
        }
        return colorValue;
    }

    /**
     * 加载所有主题
     * 
     * @return
     */
    public List<ThemeInfo> loadThemes() {
        themes.clear();
        // With nothing saved, the app's own package name is used, which matches the built-in
        // default theme.
        String savedPackageName = PrefUtil.getInstance().getString("com.xd.applock.THEME", "com.xd.applocks");
        Intent intent = new Intent("com.xd.applock.theme");
        intent.addCategory("android.intent.category.DEFAULT");
        PackageManager pm = context.getPackageManager();
        // A package that declares several matching activities yields one theme entry per activity.
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Built-ins, including their asset files, are read again on every call and always come
        // first, in this order.
        ThemeInfo defaultTheme = new ThemeInfo();
        defaultTheme.loadDefaultTheme();
        addTheme(defaultTheme, savedPackageName);
        ThemeInfo defaultTheme2 = new ThemeInfo();
        defaultTheme2.applyDefault02(); // assets读取
        addTheme(defaultTheme2, savedPackageName);
        ThemeInfo defaultTheme3 = new ThemeInfo();
        defaultTheme3.applyDefault03(); // assets读取
        addTheme(defaultTheme3, savedPackageName);
        ThemeInfo defaultTheme4 = new ThemeInfo();
        defaultTheme4.applyDefault04(); // assets读取
        addTheme(defaultTheme4, savedPackageName);
        ThemeInfo defaultTheme5 = new ThemeInfo();
        defaultTheme5.applyDefault05(); // assets读取
        addTheme(defaultTheme5, savedPackageName);
        ThemeInfo defaultTheme6 = new ThemeInfo();
        defaultTheme6.applyDefault06(); // assets读取
        addTheme(defaultTheme6, savedPackageName);
        // 获取所有的ThemeInfo
        List<ThemeInfo> other = new ArrayList<ThemeInfo>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            currentPackage = pkg; // 普通资源获取使用的当前包名称
            loadResources(pkg); // 在使用getDrawable, getColor之前确保已经执行过

            String name = info.loadLabel(pm).toString();
            ThemeInfo theme = new ThemeInfo(pkg);
            theme.setName(name);
            theme.setIcon(loadPackageDrawable(pkg));
            theme.setDefault(false);
            // Each lookup falls back to this app's resource of the same name when the package
            // lacks it, so a theme package may ship only some of these resources.
            theme.setLockDrawable(getDrawable(ThemeKeys.imgLockRes));
            theme.setUnlockDrawable(getDrawable(ThemeKeys.imgUnlockRes));
            theme.setIconBg(getDrawable(ThemeKeys.commonCircleBgRes));
            theme.setThemeBg(getDrawable(ThemeKeys.themeBackgroundRes));
            theme.setBaseColor(getColor(ThemeKeys.appBaseColorRes));
            theme.setRightLineColor(getColor(ThemeKeys.drawRightColorRes));
            theme.setWrongLineColor(getColor(ThemeKeys.drawWrongColorRes));
            theme.setStatusBarColor(getColor(ThemeKeys.statusBarColorRes));
            theme.setNavigationBarColor(getColor(ThemeKeys.navigationBarColorRes));
            theme.setTabColor(getColor(ThemeKeys.tabColorRes));
            theme.setMenuBgColor(getColor(ThemeKeys.menuBgRes));
            theme.setFloatBtnBgColor(getColor(ThemeKeys.floatButtonBgRes));
            theme.setNumColor(getColor(ThemeKeys.numColorRes));
            theme.setAppNameColor(getColor(ThemeKeys.appNameColorRes));
            theme.setGesDefault(getBitmap(ThemeKeys.gesturePatternItemBg));
            theme.setGesRight(getBitmap(ThemeKeys.gesturePatternSelected));
            theme.setGesWrong(getBitmap(ThemeKeys.gesturePatternSelectedWrong));
            theme.setNumDel(getDrawable(ThemeKeys.numDelRes));
            theme.setNumPointDefault(getDrawable(ThemeKeys.numPointRes));
            theme.setNumPointSel(getDrawable(ThemeKeys.numPointCheckRes));
            // Uses the same current-theme rule as addTheme.
            if (pkg.equals(savedPackageName)) {
                theme.setCurrent(true);
                currentTheme = theme;
            } else {
                theme.setCurrent(false);
            }
            other.add(theme);
        }
        // Only installed themes are sorted, by label with case-sensitive String.compareTo, so
        // "Zebra" sorts before "apple"; the built-ins keep their place ahead of them.
        Collections.sort(other, new Comparator<ThemeInfo>() {
            @Override
            public int compare(ThemeInfo lhs, ThemeInfo rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        themes.addAll(other);
        // The loop left currentPackage at the last installed package; it is reset here, and
        // loadThemeData below sets it again from the chosen theme.
        currentPackage = PrefUtil.getInstance().getString("com.xd.applock.THEME", "com.xd.applocks");
        // A saved theme package that is no longer installed falls back to the built-in default.
        if (currentTheme == null) {
            defaultTheme.setCurrent(true);
            currentTheme = defaultTheme;
        }
        // Points themeResource, currentPackage and themeData at the chosen theme so later getter
        // calls read from it.
        loadThemeData(currentTheme);
        return themes;
    }

}
