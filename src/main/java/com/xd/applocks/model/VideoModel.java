/*
 * Immutable value for one MediaStore video. Beyond the path and size kept by the image and audio
 * models, it carries title, album, artist, MIME type and duration. All nine fields are set in the
 * constructor and only read afterwards.
 */
package com.xd.applocks.model;

/**
 * A video of the media store.
 */
public class VideoModel {

    private int id;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    private long duration;

    /**
     * Arguments are positional: three strings come before displayName and two longs come last.
     * Swapping size and duration, or two of the strings, still compiles and silently mislabels the
     * video.
     */
    public VideoModel(int id, String title, String album, String artist, String displayName, String mimeType, String path,
                      long size, long duration) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
