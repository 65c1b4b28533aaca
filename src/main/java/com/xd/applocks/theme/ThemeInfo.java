/*
 * Holds everything one lock-screen theme supplies: its display name and package identity, a
 * preview icon, lock and unlock images, backgrounds, gesture-pattern bitmaps, number-pad drawables
 * and a set of packed ARGB color ints. An instance is filled in one of three ways.
 * loadDefaultTheme reads this app's own drawable and color resources. The applyDefault02 to
 * applyDefault06 methods set a package name and theme name, then call loadTheme, which parses
 * color.xml and images from an assets folder. ThemeManager fills themes from installed packages
 * through the setters. Both loaders set isDefault to true, which ThemeManager reads to take
 * resources from this app instead of looking the package up, and both fetch the context from
 * AppLockApplication, so that instance must exist before they run.
 */
package com.xd.applocks.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.xd.applocks.AppLockApplication;
import com.xd.applocks.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 主题信息类，保存一些主题信息，有预览图等 同时保存主题中的一些其他信息比如图片，主题色等
 */
public class ThemeInfo {
    /**
     * 主题名称
     */
    private String themeName = "Default";

    /**
     * 主题icon
     */
    private Drawable icon;

    /**
     * 版本号
     */
    private String verId;
    
    /**
     * 主题包名(主题唯一的标识)
     */
    private String packageName = "com.xd.applocks";

    /**
     * 简介
     */
    private String information;

    /**
     * 主题应用图名称
     */
    private String applicationName;

    /**
     * 当前主题是否为正在用主题
     */
    private boolean isCurrent = false;

    /**
     * 封面图片的url
     */
    private String coverUrl;

    /**
     * 主题的GooglePlayUrl
     */
    private String gpUrl;

    /**
     * 锁图片
     */
    private Drawable lockDrawable;
    /**
     * 解锁图片
     */
    private Drawable unlockDrawable;
    /**
     * 应用icon背景
     */
    private Drawable iconBg;
    /**
     * 主题的背景
     */
    private Drawable themeBg;
    /**
     * 是否是默认主题
     */
    private boolean isDefault = false;

    /**
     * 标题主题色
     */
    private int baseColor;

    /**
     * 手势正确时的线条颜色
     */
    private int rightLineColor;

    /**
     * 手势错误时的线条颜色
     */
    private int wrongLineColor;

    /**
     * 状态栏着色
     */
    private int statusBarColor;

    /**
     * 虚拟导航栏着色
     */
    private int navigationBarColor;

    /**
     * 选项卡颜色
     */
    private int tabColor;

    /**
     * 菜单背景颜色
     */
    private int menuBgColor;

    /**
     * 浮动按钮背景颜色
     */
    private int floatBtnBgColor;

    /**
     * 数字颜色
     */
    private int numColor;

    /**
     * 应用名颜色
     */
    private int appNameColor;

    /**
     * 手势滑动框默认背景图
     */
    private Bitmap gesDefault;

    /**
     * 手势滑动框选中后背景图
     */
    private Bitmap gesRight;

    /**
     * 手势滑动框错误背景图
     */
    private Bitmap gestureWrongBitmap;

    /**
     * 数字键盘中的删除按钮背景
     */
    private Drawable numDeleteDrawable;
    
    /**
     * 点线
     */
    private Drawable numPointDrawable;
    
    /**
     * 点线选中
     */
    private Drawable numPointSelDrawable;
    
    /**
     * Tab颜色
     */
    private int tabLineColor;
    
    /**
     * Leaves every field at its declared default until a loader or the setters fill it: the name
     * "Default", the app's own package name, both flags false, zero colors and null images.
     */
    public ThemeInfo() {

    }

    /**
     * Used for themes from installed packages; the package name is the identity ThemeManager
     * compares with the saved preference to decide which theme is current.
     */
    public ThemeInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 解析color.xml文件
     * 
     * @param res
     * @param filePath
     * @return
     */
    private HashMap<String, String> parseColors(Resources res, String filePath) {
        // Maps each color element's name attribute to its text, e.g. <color
        // name="theme_tab_color">#FF3F51B5</color> becomes theme_tab_color -> "#FF3F51B5". A
        // repeated name keeps the last value. On a missing file or malformed XML the error is
        // printed and whatever was gathered so far, possibly nothing, is returned, so callers see
        // an absent key as null.
        HashMap<String, String> colors = new HashMap<String, String>();
        try {
            InputStream is = res.getAssets().open(filePath);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(is);
            Element root = dom.getDocumentElement();
            // getElementsByTagName matches color elements at any depth below the root, in document
            // order, not only direct children.
            NodeList items = root.getElementsByTagName("color");// 查找所有color节点
            for ( int i = 0 ; i < items.getLength() ; i++ ) {
                Element colorItem = (Element) items.item(i);
                String name = colorItem.getAttribute("name");// 获得color节点的name属性值
                // The text is taken as-is, without trimming, so a value must have no surrounding
                // whitespace for Color.parseColor to accept it later.
                String value = colorItem.getTextContent();// 获得color的值
                colors.put(name, value);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return colors;
    }

    /**
     * 加载Assets下资源成drawable
     * 
     * @param res
     * @param filePath
     * @return
     */
    private Drawable loadAssetDrawable(Resources res, String filePath) {
        // Returns null when the asset cannot be opened; otherwise the bitmap is wrapped with res
        // so its density scaling follows res.
        Drawable drawable = null;
        try {
            InputStream is = res.getAssets().open(filePath);
            // decodeStream returns null for bytes it cannot decode, which leaves a BitmapDrawable
            // wrapping no bitmap rather than a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            drawable = new BitmapDrawable(res, bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 加载图片类Assets
     * 
     * @param res
     * @param filePath
     * @return
     */
    private Drawable loadAssetBitmapDrawable(Resources res, String filePath) {
        // Follows the same open, decode, wrap and close steps as loadAssetDrawable; loadTheme uses
        // it only for the lock image.
        Drawable drawable = null;
        try {
            InputStream is = res.getAssets().open(filePath);
            Bitmap bitmap;
            bitmap = BitmapFactory.decodeStream(is);
            drawable = new BitmapDrawable(res, bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * 加载主题所有内容(从assets中加载而不是从其他的app中读取)
     * 
     * @param filePath
     */
    private void loadTheme(String filePath) {
        // filePath is an assets folder prefix that must end in a slash, since file names are
        // appended directly: "theme/default_04/" + "color.xml" gives "theme/default_04/color.xml".
        // Callers set packageName and themeName first, because this method sets neither.
        Context appContext = AppLockApplication.getInstance().getApplicationContext();
        Resources res = appContext.getResources();
        // Marking the theme default makes ThemeManager.loadThemeData use this app's own Resources
        // instead of looking the package name up through PackageManager.
        isDefault = true;
        // 颜色先从color.xml中加载
        HashMap<String, String> colors = parseColors(res, filePath + "color.xml");
        // Each of these ten keys must be in color.xml with a value Color.parseColor accepts, such
        // as #RRGGBB or #AARRGGBB; a missing key or bad value makes the call throw and stops
        // loading, leaving every later field unset.
        baseColor = Color.parseColor(colors.get(ThemeKeys.appBaseColorRes));
        rightLineColor = Color.parseColor(colors.get(ThemeKeys.drawRightColorRes));
        wrongLineColor = Color.parseColor(colors.get(ThemeKeys.drawWrongColorRes));
        statusBarColor = Color.parseColor(colors.get(ThemeKeys.statusBarColorRes));
        navigationBarColor = Color.parseColor(colors.get(ThemeKeys.navigationBarColorRes));
        tabColor = Color.parseColor(colors.get(ThemeKeys.tabColorRes));
        menuBgColor = Color.parseColor(colors.get(ThemeKeys.menuBgRes));
        floatBtnBgColor = Color.parseColor(colors.get(ThemeKeys.floatButtonBgRes));
        numColor = Color.parseColor(colors.get(ThemeKeys.numColorRes));
        appNameColor = Color.parseColor(colors.get(ThemeKeys.appNameColorRes));
        // Drawable加载
        lockDrawable = loadAssetBitmapDrawable(res, filePath + "img_lock.png");
        // The unlock image, gesture bitmaps and number-pad drawables below are this app's shared
        // resources, the same ones loadDefaultTheme uses, so asset themes differ only in colors,
        // lock image, icon background, preview and background.
        unlockDrawable = res.getDrawable(R.drawable.img_unlock);
        // The icon background is not an asset file but an oval tinted with the raw base color
        // string, so it always matches baseColor.
        iconBg = makeIconBg(colors.get(ThemeKeys.appBaseColorRes));

        // icon serves as this theme's preview; if theme_preview.jpg or theme_background.jpg cannot
        // be opened the matching field is null.
        icon = loadAssetDrawable(res, filePath + "theme_preview.jpg");
        themeBg = loadAssetDrawable(res, filePath + "theme_background.jpg");
        gesDefault = BitmapFactory.decodeResource(res, R.drawable.gesture_pattern_item_bg);
        gesRight = BitmapFactory.decodeResource(res, R.drawable.gesture_pattern_selected);
        gestureWrongBitmap = BitmapFactory.decodeResource(res, R.drawable.gesture_pattern_selected_wrong);
        numDeleteDrawable = res.getDrawable(R.drawable.theme_num_del);
        numPointDrawable =res.getDrawable(R.drawable.theme_num_point);
        numPointSelDrawable=res.getDrawable(R.drawable.theme_num_point_check);
        
    }

    /**
     * Builds a solid oval filled with one color, e.g. "#FF3F51B5" gives an oval of that color;
     * with no size set it has no intrinsic size and fills whatever bounds it is drawn in. The
     * string must be parseable by Color.parseColor or the call throws.
     */
    private Drawable makeIconBg(String assetColor) {
        GradientDrawable icBg = new GradientDrawable();
        icBg.setColor(Color.parseColor(assetColor));
        icBg.setShape(GradientDrawable.OVAL);
        return icBg;
    }
    
    /**
     * 加载默认主题设置
     * 
     */
    public void loadDefaultTheme() {
        // Resets the package name to the app's own, which is also the fallback ThemeManager reads
        // from preferences, so with no saved choice this theme becomes current.
        packageName="com.xd.applocks";
        Context appContext = AppLockApplication.getInstance().getApplicationContext();
        Resources res = appContext.getResources();
        // Unlike loadTheme, nothing is parsed from assets; every value is a compiled resource of
        // this app.
        themeName = res.getString(R.string.default_theme);
        icon = res.getDrawable(R.drawable.default_theme_preview);
        isDefault = true;

        lockDrawable = res.getDrawable(R.drawable.img_lock);
        unlockDrawable = res.getDrawable(R.drawable.img_unlock);
        // Here the icon background is a drawable resource rather than an oval built from
        // baseColor.
        iconBg = res.getDrawable(R.drawable.theme_common_circle_bg);
        themeBg = res.getDrawable(R.drawable.theme_background);

        baseColor = res.getColor(R.color.theme_app_base_color);
        rightLineColor = res.getColor(R.color.theme_draw_right_color);
        wrongLineColor = res.getColor(R.color.theme_draw_wrong_color);
        statusBarColor = res.getColor(R.color.theme_status_bar_color);
        navigationBarColor = res.getColor(R.color.theme_navigation_bar_color);
        tabColor = res.getColor(R.color.theme_tab_color);
        menuBgColor = res.getColor(R.color.theme_menu_bg);
        floatBtnBgColor = res.getColor(R.color.theme_float_button_bg);
        numColor = res.getColor(R.color.theme_num_color);
        appNameColor = res.getColor(R.color.theme_app_name_color);
        gesDefault = BitmapFactory.decodeResource(res, R.drawable.gesture_pattern_item_bg);
        gesRight = BitmapFactory.decodeResource(res, R.drawable.gesture_pattern_selected);
        gestureWrongBitmap = BitmapFactory.decodeResource(res, R.drawable.gesture_pattern_selected_wrong);
        numDeleteDrawable = res.getDrawable(R.drawable.theme_num_del);
        numPointDrawable =res.getDrawable(R.drawable.theme_num_point);
        numPointSelDrawable=res.getDrawable(R.drawable.theme_num_point_check);
    }
    
    
    
    public Drawable getUnlockDrawable() {
        return unlockDrawable;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    public void setGesDefault(Bitmap gesDefault) {
        this.gesDefault = gesDefault;
    }

    public void setUnlockDrawable(Drawable unlockDrawable) {
        this.unlockDrawable = unlockDrawable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Set by ThemeManager when this theme's package name equals the saved preference.
     */
    public void setCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRightLineColor(int rightLineColor) {
        this.rightLineColor = rightLineColor;
    }

    public void setGesRight(Bitmap gesRight) {
        this.gesRight = gesRight;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    /**
     * Passing false makes ThemeManager.loadThemeData fetch this theme's Resources from the
     * installed package named by packageName.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getName() {
        return this.themeName;
    }

    public void setWrongLineColor(int wrongLineColor) {
        this.wrongLineColor = wrongLineColor;
    }

    public void setGesWrong(Bitmap gesWrong) {
        this.gestureWrongBitmap = gesWrong;
    }

    public void setLockDrawable(Drawable lockDrawable) {
        this.lockDrawable = lockDrawable;
    }

    public void setName(String name) {
        this.themeName = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIconBg(Drawable iconBg) {
        this.iconBg = iconBg;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setThemeBg(Drawable themeBg) {
        this.themeBg = themeBg;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setNavigationBarColor(int navigationBarColor) {
        this.navigationBarColor = navigationBarColor;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setNumDel(Drawable numDel) {
        this.numDeleteDrawable = numDel;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
    }

    public Drawable getLockDrawable() {
        return lockDrawable;
    }

    public void setNumPointDefault(Drawable numPoint) {
        this.numPointDrawable = numPoint;
    }

    public void setGpUrl(String gpUrl) {
        this.gpUrl = gpUrl;
    }

    public void setMenuBgColor(int menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    public Drawable getIconBg() {
        return iconBg;
    }

    public void setNumPointSel(Drawable numPointSel) {
        this.numPointSelDrawable = numPointSel;
    }

    public void setFloatBtnBgColor(int floatBtnBgColor) {
        this.floatBtnBgColor = floatBtnBgColor;
    }

    public Drawable getThemeBg() {
        return themeBg;
    }

    public void setNumColor(int numColor) {
        this.numColor = numColor;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAppNameColor(int appNameColor) {
        this.appNameColor = appNameColor;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public int getRightLineColor() {
        return rightLineColor;
    }

    public int getWrongLineColor() {
        return wrongLineColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }
    
    public int getMenuBgColor() {
        return menuBgColor;
    }

    public int getFloatBtnBgColor() {
        return floatBtnBgColor;
    }

    public int getNumColor() {
        return numColor;
    }

    public int getAppNameColor() {
        return appNameColor;
    }

    public Bitmap getGesDefault() {
        return gesDefault;
    }

    @Override
    public String toString() {
        // Covers fields that have no getter, such as verId, information, applicationName, gpUrl
        // and tabLineColor, so it is the way to inspect them.
        return "Theme{" +
                "name='" + themeName + '\'' +
                ", mIcon=" + icon +
                ", mVerId='" + verId + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mInfomation='" + information + '\'' +
                ", mApplicationName='" + applicationName + '\'' +
                ", mIsCurrent=" + isCurrent +
                ", cover_url='" + coverUrl + '\'' +
                ", gp_url='" + gpUrl + '\'' +
                ", mLock=" + lockDrawable +
                ", mIconBg=" + iconBg +
                ", mThemeBg=" + themeBg +
                ", mIsDefault=" + isDefault +
                ", mBaseColor=" + baseColor +
                ", mRightLineColor=" + rightLineColor +
                ", mWrongLineColor=" + wrongLineColor +
                ", mStatusBarColor=" + statusBarColor +
                ", mNavigationBarColor=" + navigationBarColor +
                ", mTabColor=" + tabColor +
                ", mMenuBgColor=" + menuBgColor +
                ", mFloatBtnBgColor=" + floatBtnBgColor +
                ", mNumColor=" + numColor +
                ", mAppNameColor=" + appNameColor +
                ", mGesDefault=" + gesDefault +
                ", mGesRight=" + gesRight +
                ", mGesWrong=" + gestureWrongBitmap +
                ", mNumDel=" + numDeleteDrawable +
                ", mNumPointDefault=" + numPointDrawable +
                ", mNumPointSel=" + numPointSelDrawable +
                ", mTabLineColor=" + tabLineColor +
                '}';
    }

    public Bitmap getGesRight() {
        return gesRight;
    }

    public Bitmap getGesWrong() {
        return gestureWrongBitmap;
    }

    public Drawable getNumDel() {
        return numDeleteDrawable;
    }

    public Drawable getNumPointDefault() {
        return numPointDrawable;
    }

    public Drawable getNumPointSel() {
        return numPointSelDrawable;
    }

	/**
	 * These package names only identify the theme; loadTheme marks it default, so they are not
	 * looked up as installed packages. Each must differ from the others and from the app's own so
	 * the saved preference selects one theme. The folder assets/theme/default_06/ must hold
	 * color.xml, img_lock.png, theme_preview.jpg and theme_background.jpg.
	 */
	public void applyDefault06() {
		packageName="com.xd.applock_default_06";
        themeName = "theme_default_06";
        loadTheme("theme/default_06/");
	}

	/**
	 * Same pattern as applyDefault06, reading from the assets folder theme/default_05/.
	 */
	public void applyDefault05() {
		packageName="com.xd.applock_default_05";
        themeName = "theme_default_05";
        loadTheme("theme/default_05/");
	}

	/**
	 * Same pattern as applyDefault06, reading from the assets folder theme/default_04/.
	 */
	public void applyDefault04() {
		packageName="com.xd.applock_default_04";
        themeName = "theme_default_04";
        loadTheme("theme/default_04/");
	}

	/**
	 * Same pattern as applyDefault06, reading from the assets folder theme/default_03/.
	 */
	public void applyDefault03() {
		Context appContext = AppLockApplication.getInstance().getApplicationContext();
        appContext.getResources();
		packageName="com.xd.applock_default_03";
        themeName = "theme_default_03";
        loadTheme("theme/default_03/");
	}

	/**
	 * Same pattern as applyDefault06, reading from the assets folder theme/default_02/.
	 */
	public void applyDefault02() {
		Context appContext = AppLockApplication.getInstance().getApplicationContext();
        appContext.getResources();
		packageName="com.xd.applock_default_02";
        themeName = "theme_default_02";
        loadTheme("theme/default_02/");
		
	}
}
