/*
 * Mutable bean for one file-browser entry, created with the no-argument constructor and then
 * filled in through the setters.
 */
package com.xd.applocks.model;

/**
 * A file or folder of the file browser.
 */
public class FileModel {

    /**
     * fileType holds 0 for a folder or 1 for a file. A new FileModel starts at 0, so it reads as a
     * folder until setFileType is called.
     */
    public static int FILE_DIR = 0;
    public static int FILE_FILE = 1;

    private int fileType;
    private String name;
    private String path;

    public FileModel() {
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
