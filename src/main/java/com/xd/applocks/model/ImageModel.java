/*
 * Immutable value for one image row that PicStore.getList builds from a MediaStore cursor, read
 * only through getters.
 */
package com.xd.applocks.model;

/**
 * An image on the device, as MediaStore lists it.
 */
public class ImageModel {
    /**
     * MediaStore row id, which PicStore.addImage hands to VaultFiles.hide so that row is dropped
     * after the move.
     */
    private int id;
    private String displayName;
    private String path;
    private long size;

    public ImageModel(int id, String displayName, String path, long size) {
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
