/*
 * Stand-in for the MP3 tag reader com.beaglebuddy.mp3.MP3, which no registry serves. It hands the
 * reading on to mp3agic: the stream at the URL is copied to a temporary file and its ID3v2 tag read.
 */
package com.beaglebuddy.mp3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

public class MP3 {

	private final ID3v2 tag;

	public MP3(URL url) throws IOException {
		File copy = File.createTempFile("mp3", ".mp3");
		try (InputStream in = url.openStream()) {
			Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Mp3File mp3 = new Mp3File(copy.getPath());
			tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : null;
		} catch (UnsupportedTagException | InvalidDataException e) {
			throw new IOException(e);
		} finally {
			copy.delete();
		}
	}

	/** The ID3v2 title frame (TIT2), or null. */
	public String getTitle() {
		return tag == null ? null : tag.getTitle();
	}

	/** The ID3v2 band frame (TPE2), or null. */
	public String getBand() {
		return tag == null ? null : tag.getAlbumArtist();
	}
}
