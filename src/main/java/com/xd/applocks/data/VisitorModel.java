/*
 * Holds one visitor-mode row, an id and a package name, as nullable fields that VisitorModelDao
 * reads and writes.
 */
package com.xd.applocks.data;

/**
 * A package locked in visitor mode.
 */
public class VisitorModel {
    /**
     * Stays null until an insert assigns the row id.
     */
    private Long id;
    private String packageName;

    public VisitorModel() {
    }

    /**
     * Argument order is id first, then package name.
     */
    public VisitorModel(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
