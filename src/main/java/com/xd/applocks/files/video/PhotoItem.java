/*
 * Turns HideImage rows into selectable PhotoItem copies and lets them cross activities as parcels.
 * writeToParcel and CREATOR must keep the same field order, and the selected flag is not written,
 * so a parcelled copy arrives unselected.
 */
package com.xd.applocks.files.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.xd.applocks.data.HideImage;
import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * A hidden image in the vault grid; parcelled whole into the photo pager, which recovers or
 * deletes the copy it receives.
 */
public class PhotoItem extends HideImage implements Parcelable, Selectable {
    private boolean selected;

    public PhotoItem(Long id, Integer beyondGroupId, String name, String oldPathUrl, String newPathUrl, Long moveDate) {
        super(id, beyondGroupId, name, oldPathUrl, newPathUrl, moveDate);
    }

    public static List<PhotoItem> fromHideImages(List<HideImage> images) {
        List<PhotoItem> items = new ArrayList<PhotoItem>();
        if (images != null) {
            for (HideImage image : images) {
                items.add(new PhotoItem(image.getId(), image.getBeyondGroupId(), image.getName(), image.getOldPathUrl(),
                        image.getNewPathUrl(), image.getMoveDate()));
            }
        }
        return items;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue carries the boxed Long and Integer fields so null values survive; strings go
        // through writeString, which also keeps null.
        dest.writeValue(getId());
        dest.writeValue(getBeyondGroupId());
        dest.writeString(getName());
        dest.writeString(getOldPathUrl());
        dest.writeString(getNewPathUrl());
        dest.writeValue(getMoveDate());
    }

    /**
     * Reads id, group id, three strings and move date in the order written; reordering either side
     * swaps fields.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            // readValue needs a class loader to rebuild values; the class's own loader is passed.
            ClassLoader loader = PhotoItem.class.getClassLoader();
            return new PhotoItem((Long) in.readValue(loader), (Integer) in.readValue(loader), in.readString(),
                    in.readString(), in.readString(), (Long) in.readValue(loader));
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
