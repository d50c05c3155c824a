package org.evvebex;

import java.io.Serializable;
import java.net.URL;

/**
 * Serializable, so a song can travel in Intent extras and in saved playlist files. It holds the
 * song's tags, its Dropbox file path and the media link it was last fetched from.
 */
public class SongDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	String title;
	String artist;
	String filename; // path of the song file at Dropbox
	URL link;

	public SongDetail() {
	}

	public SongDetail(String title, String artist, String filename) {
		this.title = title;
		this.artist = artist;
		this.filename = filename;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setLink(URL link) {
		this.link = link;
	}
}
