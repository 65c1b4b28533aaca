/*
 * Wraps a video record with a selection flag so it can be listed in a selectable file adapter. It
 * is built by copying every field of an existing video model.
 */
package com.xd.applocks.files.video;

import com.xd.applocks.files.adapter.BaseFileAdapter.Selectable;
import com.xd.applocks.model.VideoModel;
import com.xd.applocks.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectableVideoModel extends VideoModel implements Selectable{
    /**
     * Starts false and is not taken from the source model.
     */
    private boolean selected;

    public SelectableVideoModel(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size,
                                long duration) {
        super(id, title, album, artist, displayName, mimeType, path, size, duration);
    }

    public static SelectableVideoModel fromVideoModel(VideoModel model) {
        return new SelectableVideoModel(model.getId(), model.getTitle(), model.getAlbum(), model.getArtist(), model.getDisplayName(),
                model.getMimeType(), model.getPath(), model.getSize(), model.getDuration());
    }
    
    /**
     * A null list gives an empty list, and input order is kept.
     */
    public static List<SelectableVideoModel> fromVideoModels (List<VideoModel> models) {
    	List<SelectableVideoModel> selectables = new ArrayList<SelectableVideoModel>();
    	if (models != null ) {
    		for (VideoModel m : models) {
    			selectables.add(fromVideoModel(m));
    		}
    	}
    	return selectables;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected(){
        return selected;
    }

	public String getSizeText() {
		// Bytes are divided by 1024 twice before formatting, so 5242880 bytes becomes 5.0 and then
		// gets the "MB" suffix.
		return FormatUtils.formatDecimal(getSize()/1024f/1024f) + "MB";
	}

}
