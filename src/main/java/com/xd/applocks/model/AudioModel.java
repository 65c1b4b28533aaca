/*
 * Immutable value for one audio row that AudioStore.getList builds from a MediaStore cursor. All
 * fields are set once in the constructor and only read through the getters.
 */
package com.xd.applocks.model;

/**
 * An audio file on the device, as MediaStore lists it.
 */
public class AudioModel {
    /**
     * MediaStore row id, which AudioStore.addAudio passes to VaultFiles.hide so that row is
     * deleted after the move.
     */
    private int id;
    private String displayName;
    private String path;
    private long size;

    public AudioModel(int id, String displayName, String path, long size) {
        this.id = id;
        this.displayName = displayName;
        this.path = path;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
