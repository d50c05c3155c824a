/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves. It works over
 * a local folder that stands for the account's root, named by the system property
 * "dropbox.account.dir"; the folder's name is the account's display name.
 */
package com.dropbox.client2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

public class DropboxAPI<SESS_T extends Session> {

	public static final String ACCOUNT_DIR_PROPERTY = "dropbox.account.dir";

	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	public Account accountInfo() throws DropboxException {
		return new Account(root().getName());
	}

	/**
	 * Every file and folder below path whose name holds query, ignoring case, in path order. A
	 * fileLimit of 0 or less sets no limit; the local folder has no deleted files to include.
	 */
	public List<Entry> search(String path, String query, int fileLimit, boolean includeDeleted)
			throws DropboxException {
		File dir = file(path);
		if (!dir.isDirectory())
			throw new DropboxException("Not a folder: " + path);
		List<Entry> found = new ArrayList<Entry>();
		collect(dir, path.endsWith("/") ? path : path + "/", query.toLowerCase(Locale.ROOT), found);
		if (fileLimit > 0 && found.size() > fileLimit)
			return found.subList(0, fileLimit);
		return found;
	}

	private void collect(File dir, String dirPath, String query, List<Entry> found) {
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			String childPath = dirPath + child.getName();
			if (child.getName().toLowerCase(Locale.ROOT).contains(query))
				found.add(new Entry(childPath, child.isDirectory()));
			if (child.isDirectory())
				collect(child, childPath + "/", query, found);
		}
	}

	/** A link that streams the file at path: a file: URL into the account folder. */
	public DropboxLink media(String path, boolean ssl) throws DropboxException {
		File f = file(path);
		if (!f.isFile())
			throw new DropboxException("Not found: " + path);
		return new DropboxLink(f.toURI().toString());
	}

	private File file(String path) throws DropboxException {
		return new File(root(), path);
	}

	private File root() throws DropboxException {
		if (!session.isLinked())
			throw new DropboxException("The session is not linked");
		String dir = System.getProperty(ACCOUNT_DIR_PROPERTY);
		if (dir == null || !new File(dir).isDirectory())
			throw new DropboxException("No account folder: set " + ACCOUNT_DIR_PROPERTY);
		return new File(dir).getAbsoluteFile();
	}

	public static class Account {
		public final String displayName;

		Account(String displayName) {
			this.displayName = displayName;
		}
	}

	public static class DropboxLink {
		public final String url;

		DropboxLink(String url) {
			this.url = url;
		}
	}

	public static class Entry {
		public final String path;
		public final boolean isDir;

		Entry(String path, boolean isDir) {
			this.path = path;
			this.isDir = isDir;
		}

		/** The last part of path, e.g. "b.mp3" for "/a/b.mp3". */
		public String fileName() {
			return path.substring(path.lastIndexOf('/') + 1);
		}

		/** The folder of path with its trailing slash, e.g. "/a/" for "/a/b.mp3". */
		public String parentPath() {
			return path.substring(0, path.lastIndexOf('/') + 1);
		}
	}
}
