/*
 * Holds one row of the GROUP_VIDEO table; GroupVideoDao fills it through the three-argument
 * constructor or the setters and reads it back through the getters.
 */
package com.xd.applocks.data;

import com.xd.applocks.files.video.FolderItem;

/**
 * A folder of hidden videos; parentId -1 is the top level.
 */
public class GroupVideo extends FolderItem {
    /**
     * Only a plain column, not a table key: nothing sets it on insert, so the caller chooses it.
     */
    private Integer id;
    private Integer parentId;
    private String name;

    public GroupVideo() {
    }

    public GroupVideo(Integer id, Integer parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
