/*
 * Reads one theme package's app_filter.xml and maps the component attribute of each item element
 * to its drawable attribute. parseTheme opens the file through ThemeFileUtils, hands the pull
 * parser to parseXml, closes the stream and returns the map; a file that cannot be opened or
 * parsed leaves the map as it was.
 */
package com.xd.applocks.theme;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

public class ThemeInfoParser {
	//app_filter.xml标签
	private static String componentAttr = "component";
	// app_filter.xml中的drawable标签
	private static String drawableAttr = "drawable";
	private Context context;
	private String themePackage;
	private String fileName = null;
	/**
	 * The same map is filled on every call and returned, so a second parseTheme on one instance
	 * adds to and overwrites the earlier entries.
	 */
	private ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();
	private static String itemTag = "item",encryptTag="encrypt";
	/**
	 * The file name is fixed to ThemeKeys.appFilterFile; only the package varies between
	 * instances.
	 */
	public ThemeInfoParser(Context context, String themePackage) {
		super();
		fileName = ThemeKeys.appFilterFile;
		this.context = context;
		this.themePackage = themePackage;
	}

	private void parseXml(XmlPullParser parser) {
		Log.i("praseXml", "ThemeInfoPraser.praseXml");
		if (parser == null ) {
			Log.i("praseXml", "ThemeInfoPraser.praseXml xmlPullParser == null || bean == null");
			return;
		}
			try {
				int eventType = parser.next();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = parser.getName();
					if (tagName != null) {
						if (tagName.equals(itemTag)) {
							String component = parser
									.getAttributeValue(null,
											componentAttr);
							String drawable = parser
									.getAttributeValue(null,
											drawableAttr);
							// Items lacking either attribute are skipped, and a repeated component
							// keeps the last drawable seen.
							if (component != null && drawable != null) {
								values.put(component, drawable);
							}
						}
					}
					
					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any parse error ends the loop but keeps the pairs gathered so far.
				e.printStackTrace();
			} 
	}

	public ConcurrentHashMap<String, String> parseTheme() {
		if (fileName == null) {
			Log.i("IParser", "Auto Parse failed, you should init mAutoParserFileName first");
			return values;
		}
		Log.i("ThemeManager", "begin parserTheme "+fileName);
		InputStream inputStream = ThemeFileUtils.openThemeFile(context, themePackage, fileName);
		XmlPullParser parser = ThemeFileUtils.createParser(inputStream);
		if (parser != null) {
			parseXml(parser);
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.i("ThemeManager", "IOException for close inputSteam");
			}
		}
		return values;
	}
}
