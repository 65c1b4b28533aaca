package com.xd.applocks.theme;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Opens a file from a theme package's assets and makes an XML parser for it.
 */
public class ThemeFileUtils {

    /** The asset file of the theme package pkg (the app itself for com.xd.applocks); null on any failure. */
    public static InputStream openThemeFile(Context context, String pkg, String file) {
        try {
            Context themeContext = context.getPackageName().equals(pkg) ? context : context.createPackageContext(pkg, 0);
            return themeContext.getAssets().open(file);
        } catch (Exception e) {
            return null;
        }
    }

    /** A UTF-8 pull parser on the stream; null on a null stream or an error. */
    public static XmlPullParser createParser(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            return parser;
        } catch (Exception e) {
            return null;
        }
    }
}
