/*
 * Holds the resource names every theme supplies. ThemeManager looks them up by name among a theme
 * package's drawable and color resources, and ThemeInfo uses the color keys as name attributes in
 * an asset color.xml. Changing a value renames the resource each theme must provide.
 */
package com.xd.applocks.theme;

public class ThemeKeys {
    /**
     * Not a resource name but the XML file ThemeInfoParser opens inside each theme package.
     */
    public static String appFilterFile = "app_filter.xml";
    public static String themePreviewRes = "theme_preview";
    public static String gesturePatternItemBg = "gesture_pattern_item_bg";
    public static String gesturePatternSelected = "gesture_pattern_selected";
    public static String gesturePatternSelectedWrong = "gesture_pattern_selected_wrong";
    public static String themeBackgroundRes = "theme_background";
    public static String drawRightColorRes = "theme_draw_right_color";
    public static String drawWrongColorRes = "theme_draw_wrong_color";
    public static String numCycleBgRes = "theme_num_cycle_bg";
    public static String numColorRes = "theme_num_color";
    public static String statusBarColorRes = "theme_status_bar_color";
    public static String numDelRes = "theme_num_del";
    public static String navigationBarColorRes = "theme_navigation_bar_color";
    public static String menuBgRes = "theme_menu_bg";
    public static String tabColorRes = "theme_tab_color";
    public static String tabLineColorRes = "theme_tab_line_color";
    public static String lockLabelBgRes = "theme_lock_label_bg";
    public static String imgLockRes = "img_lock";
    public static String imgUnlockRes = "img_unlock";
    public static String commonCircleBgRes = "theme_common_circle_bg";
    public static String floatButtonBgRes = "theme_float_button_bg";
    public static String appNameColorRes = "theme_app_name_color";
    public static String numPointRes = "theme_num_point";
    public static String numPointCheckRes = "theme_num_point_check";
    public static String appBaseColorRes = "theme_app_base_color";
    
}
