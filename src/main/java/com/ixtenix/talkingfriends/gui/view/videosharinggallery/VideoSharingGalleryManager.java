/*
 * Keeps the top, new and user's own video lists and a blacklist of video ids in a lazily created
 * singleton. loadVideoLists parses the downloaded videoLists file into the top and new lists,
 * drops blacklisted or invalid entries, and saves both lists. saveAll and loadBlacklistAndLists
 * write and read the blacklist and all three lists as Gson JSON under one lock. Loading filters
 * each list against the blacklist, so the blacklist is read first.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.Context;

import com.ixtenix.funnetworks.util.Util;
import com.google.gson.Gson;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSharingGalleryManager {
	private static final String TAG = VideoSharingGalleryManager.class.getName();
	
	private static VideoSharingGalleryManager instance;
	
	/**
	 * Each list is a LinkedList wrapped by Collections.synchronizedList, so each single call locks
	 * on the list.
	 */
	private List<VideoSharingGalleryObject> topList = Collections.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
	private List<VideoSharingGalleryObject> newList = Collections.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
	private List<VideoSharingGalleryObject> myList = Collections.synchronizedList(new LinkedList<VideoSharingGalleryObject>());
	
	/**
	 * Maps each blacklisted video id to itself; filtering checks the keys, and saveAll writes the
	 * values.
	 */
	private Hashtable<String, String> blacklist = new Hashtable<String, String>();
	
	/**
	 * Guards saveAll and loadBlacklistAndLists against each other; the other methods use the lists
	 * without taking it.
	 */
	private Object lock = new Object();

	/**
	 * Builds the instance on the first call and runs prepareFile for the four storage file names;
	 * the static synchronization means concurrent first calls create one instance.
	 */
	public static synchronized VideoSharingGalleryManager getInstance(){
		if (instance == null) {
			instance = new VideoSharingGalleryManager();
			
			TalkingFriendsApplication.prepareFile(TalkingFriendsApplication.getMainActivity(), "topGalleryList");
			TalkingFriendsApplication.prepareFile(TalkingFriendsApplication.getMainActivity(), "newGalleryList");
			TalkingFriendsApplication.prepareFile(TalkingFriendsApplication.getMainActivity(), "myGalleryList");
			TalkingFriendsApplication.prepareFile(TalkingFriendsApplication.getMainActivity(), "galleryBlacklist");
		}
		return instance;
	}
	
	/**
	 * Returns true only when both arrays parse fully. It returns false if the file can't be read
	 * or parsed, if either key is missing (leaving the lists untouched), or if getting an array
	 * fails.
	 */
	public final boolean loadVideoLists(final Context context) {
		boolean result = false;
		JSONObject lists;
		try {
			lists = new JSONObject(Util.readFile(context, "videoLists"));
		}catch (Exception e) {
			return false;
		}
		
		final String NEW_LIST = "newList";
		final String TOP_LIST = "topList";
		
		if(lists.has(NEW_LIST) && lists.has(TOP_LIST)){
			try{
				final JSONArray jArray = lists.getJSONArray(NEW_LIST);
				newList.clear();
				// parseVideoList returns false on a JSON error partway through and keeps the items
				// read so far; result &= keeps false once either call fails, e.g. true & false
				// gives false.
				result = parseVideoList(jArray, newList);
				
				final JSONArray jArrayTop = lists.getJSONArray(TOP_LIST);
				topList.clear();
				result &= parseVideoList(jArrayTop, topList);
				
			}catch (JSONException e){
				e.printStackTrace();
				return false;
			}
			
			// Lists are saved even when a parse returned false, so a partly filled list is
			// persisted.
			saveList("topGalleryList", topList);
			saveList("newGalleryList", newList);
		}
		return result;
	}

	/**
	 * Appends each entry that parses into a valid object whose video id is not a blacklist key.
	 * Invalid entries, for which the parser returns null, are skipped. A JSONException from
	 * getJSONObject stops the loop, returns false and keeps what was already appended.
	 */
	private boolean parseVideoList(final JSONArray jArray, final List<VideoSharingGalleryObject> list) {
		try {
			for (int i = 0; i < jArray.length(); i++) {
				final VideoSharingGalleryObject object = VideoSharingGalleryObject.parseJSONVideoListObject(jArray.getJSONObject(i));
				if (object != null && blacklist != null && (blacklist.get(object.getVideoId()) == null)) {
					list.add(object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Copies the list's references into an array and clears impressionShown on the in-memory
	 * objects themselves; that field is transient, so Gson leaves it out of the JSON. An
	 * IOException on write is ignored.
	 */
	private static void saveList(final String filename, final List<VideoSharingGalleryObject> list) {
		Gson gson = new Gson();
		
		VideoSharingGalleryObject[] objectsArray = new VideoSharingGalleryObject[list.size()];
		for(int i = 0 ; i < list.size() ; i++) {
			objectsArray[i] = list.get(i);
			objectsArray[i].setImpressionShown(false);
		}
		
		String json = gson.toJson(objectsArray, VideoSharingGalleryObject[].class);
		try {
			 Util.saveToFile(TalkingFriendsApplication.getMainActivity(), filename, json);
		} catch (IOException e) {
		}
	}
	
	/**
	 * Replaces the list's contents with the file's objects. The list is cleared first, so an
	 * unreadable file, a null parse result or a parse exception leaves it empty. Entries with no
	 * video id or a blacklisted id are dropped.
	 */
	private void loadList(final String filename, final List<VideoSharingGalleryObject> list) {
		list.clear();
		String json = null;
		try {
			json = Util.readFile(TalkingFriendsApplication.getMainActivity(), filename);
		} catch (IOException e) {
		}
		if (json != null){
			Gson gson = new Gson();
			VideoSharingGalleryObject[] objectsArray;
			try {
				objectsArray = gson.fromJson(json, VideoSharingGalleryObject[].class);
				
				if( objectsArray == null ) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
				
			for(VideoSharingGalleryObject object : objectsArray) {
				if (object != null && object.getVideoId() != null && (blacklist == null || blacklist.get(object.getVideoId()) == null)){
					list.add(object);
				}
			}
		}
	}
	
	/**
	 * Writes the blacklist values, which equal their keys, as a JSON string array and then saves
	 * all three lists. A failed blacklist write is ignored and the lists are still saved.
	 */
	public final void saveAll() {
		synchronized (lock) {
			Hashtable<String, String> table = blacklist;
			
			Gson gson = new Gson();
			String[] arr = new String[table.size()];
			int index = 0;
			for (String u : table.values()) {
				arr[index] = u;
				index++;
			}
			String json = gson.toJson(arr, String[].class);
			try {
				Util.saveToFile(TalkingFriendsApplication.getMainActivity(), "galleryBlacklist", json);
			} catch (IOException e) {
			}
			
			saveList("topGalleryList", topList);
			saveList("newGalleryList", newList);
			saveList("myGalleryList", myList);
		}
	}
	
	/**
	 * The blacklist is rebuilt before loadList runs because each list is filtered against it. A
	 * missing or malformed blacklist file leaves the table empty, so no entry is dropped as
	 * blacklisted.
	 */
	public final void loadBlacklistAndLists() {
		synchronized (lock) {		
			Hashtable<String, String> table = blacklist;
			table.clear();
			String json = null;
			try {
				json = Util.readFile(TalkingFriendsApplication.getMainActivity(), "galleryBlacklist");
			} catch (IOException e) {
			}
			if (json != null) {
				Gson gson = new Gson();
				String[] array = null;
				try {
					array = gson.fromJson(json, String[].class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if( array != null ) {
					for (String u : array) {
						table.put(u, u);
					}
				}
			}

			loadList("topGalleryList", topList);
			loadList("newGalleryList", newList);
			loadList("myGalleryList", myList);
		}
	}
	
	/**
	 * Inserts at the front so the newest own video comes first. contains uses equals, which
	 * VideoSharingGalleryObject does not declare, so a separate object with the same content
	 * counts as new.
	 */
	public final boolean addMyGalleryObject(final VideoSharingGalleryObject object) {
		if (!myList.contains(object)) {
			myList.add(0, object);
			return true;
		}
		return false;
	}
	
	/**
	 * Affects only later loads and parses; items already in the lists stay until the next loadList
	 * or loadVideoLists call.
	 */
	public final void addToBlacklist(final String id){
		blacklist.put(id, id);
	}

	/**
	 * Returns the live synchronized list, not a copy, so callers see later clears and reloads.
	 */
	public final List<VideoSharingGalleryObject> getTopList() {
		return topList;
	}

	public final List<VideoSharingGalleryObject> getNewList() {
		return newList;
	}

	public final List<VideoSharingGalleryObject> getMyList() {
		return myList;
	}
	
}
