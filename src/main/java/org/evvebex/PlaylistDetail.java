package org.evvebex;

import java.io.Serializable;

/**
 * Serializable, so a playlist entry can travel in Intent extras. It holds a Dropbox file path and
 * a display name.
 */
public class PlaylistDetail implements Serializable {
	private static final long serialVersionUID = 8340462618110027876L;
	String fileNamePlaylist; // path of the playlist file at Dropbox
    String namePlaylist; // name to be shown on screen

    public String getNamePlaylist() {
        return namePlaylist;
    }

    public void setNamePlaylist(String namePlaylist) {
        this.namePlaylist = namePlaylist;
    }

    public String getFileNamePlaylist() {
        return fileNamePlaylist;
    }

    public void setFileNamePlaylist(String fileNamePlaylist) {
        this.fileNamePlaylist = fileNamePlaylist;
    }
}
