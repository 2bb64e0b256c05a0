/*
 * Describes one gallery video, filled by Gson from server list entries or from saved list files.
 * parseJSONVideoListObject rejects entries that lack a video id, video URL, thumbnail URL or
 * title. Transient fields hold session-only state: the user's vote, removed, visible and
 * impressionShown. When the thumb counts are read, the user's vote is added on top of the server
 * counts.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VideoSharingGalleryObject implements NonObfuscatable{

	private String videoId;
	private String videoUrl;
	private String thumbnailUrl;
	private String title;
	private String description;
	
	private String author;
	private int duration;
	private long viewCount;
	/**
	 * 1 after a thumbs up, -1 after a thumbs down and 0 when unrated; it is transient, so Gson
	 * neither saves nor restores it.
	 */
	private transient int userThumbsCount = 0;
	private int thumbsUpCount;
	private int thumbsDownCount;
	private transient boolean removed;
	private transient boolean visible;

	private String promoText;
	private String promoUrl;
	
	private transient boolean impressionShown;
	private String impUrl;
	private String clickUrl;
	
	/**
	 * Goes through the JSON string so Gson fills the fields by name. It returns null when a
	 * required string is null or empty, or when any exception is thrown, such as for a null
	 * argument.
	 */
	public static VideoSharingGalleryObject parseJSONVideoListObject(JSONObject jsonObject) {
		try {
			VideoSharingGalleryObject object;
			Gson gson = new Gson();
			object = gson.fromJson(jsonObject.toString(), VideoSharingGalleryObject.class);
			if(checkForInvalidStrings(object)) {
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	private static boolean checkForInvalidStrings(VideoSharingGalleryObject object) {
		//null and "" strings are invalid data
		if(object.videoId == null || object.videoId.equals("") || object.videoUrl == null || object.videoUrl.equals("") 
				|| object.thumbnailUrl == null || object.thumbnailUrl.equals("") || object.title == null || object.title.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Adds the user's vote to the server count: with 10 up votes and a thumbs up, this returns 11.
	 */
	public int getThumbsUpCount() {
		return userThumbsCount > 0 ? thumbsUpCount + 1 : thumbsUpCount;
	}

	public int getThumbsDownCount() {
		return userThumbsCount < 0 ? thumbsDownCount + 1 : thumbsDownCount;
	}

	/**
	 * Overwrites any earlier vote, so after a down vote and then an up vote, only getThumbsUpCount
	 * includes the extra one.
	 */
	public void rateThumbsUp() {
		userThumbsCount = 1;
	}
	
	public void rateThumbsDown() {
		userThumbsCount = -1;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public int getDuration() {
		return duration;
	}

	public long getViewCount() {
		return viewCount;
	}

	public boolean isRemoved() {
		return removed;
	}
	
	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public String getPromoText() {
		return promoText;
	}
	
	public String getPromoUrl() {
		return promoUrl;
	}

	public boolean isImpressionShown() {
		return impressionShown;
	}

	public void setImpressionShown(boolean impressionShown) {
		this.impressionShown = impressionShown;
	}
	
	public String getImpUrl() {
		return impUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

}
