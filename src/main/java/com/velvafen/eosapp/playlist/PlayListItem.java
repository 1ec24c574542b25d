/*
 * Immutable holder for one playlist video's thumbnail address, name and id, which the constructor
 * sets once and the getters read.
 */
package com.velvafen.eosapp.playlist;

/**
 * One video of the playlist.
 */
public class PlayListItem {

	private String thumbnailUrl;
	private String videoName;
	private String videoID;

	public PlayListItem(String thumbnailUrl, String videoName, String videoID) {
		this.thumbnailUrl = thumbnailUrl;
		this.videoName = videoName;
		this.videoID = videoID;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoID() {
		return videoID;
	}
}
