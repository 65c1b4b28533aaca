/*
 * Holds one HIDE_FILE row as a mutable bean that HideFileDao builds from cursor rows and reads
 * when binding statements. All fields are boxed types, so a NULL column can be held as null.
 */
package com.xd.applocks.data;

/**
 * A hidden file: moved from oldPathUrl to newPathUrl into group beyondGroupId.
 */
public class HideFile {
    /**
     * Null until the row is inserted; HideFileDao then sets it to the row id SQLite assigned, and
     * hasKey treats null as "no key yet".
     */
    private Long id;
    private Integer beyondGroupId;
    private String name;
    private String oldPathUrl;
    private String newPathUrl;
    private Long moveDate;

    public HideFile() {
    }

    /**
     * Parameter order matches column indexes 0 to 5, which readEntity relies on when it builds a
     * HideFile straight from a cursor row.
     */
    public HideFile(Long id, Integer beyondGroupId, String name, String oldPathUrl, String newPathUrl, Long moveDate) {
        this.id = id;
        this.beyondGroupId = beyondGroupId;
        this.name = name;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.moveDate = moveDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
    }

    public void setBeyondGroupId(Integer beyondGroupId) {
        this.beyondGroupId = beyondGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public Long getMoveDate() {
        return moveDate;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
    }
}
