package com.xd.applocks.AD;

/**
 * The ad config record that ADService fetches (read by Gson): the promoted URL and two Parse files.
 */
public class AppInfo {

    private String url;
    private ParseFile insertIcon;
    private ParseFile splashIcon;

    public String getUrl() {
        return url;
    }

    public ParseFile getInsertIcon() {
        return insertIcon;
    }

    public ParseFile getSplashIcon() {
        return splashIcon;
    }

    @Override
    public String toString() {
        return "AppInfo{url='" + url + "', insertIcon=" + insertIcon + ", splashIcon=" + splashIcon + "}";
    }

    /** A Parse file field: its name and its download URL. */
    public static class ParseFile {
        private String name;
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "{name='" + name + "', url='" + url + "'}";
        }
    }
}
