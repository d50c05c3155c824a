/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves: a session is
 * linked while it holds a whole access token pair.
 */
package com.dropbox.client2.session;

public abstract class Session {

	public enum AccessType {
		DROPBOX
	}

	private AccessTokenPair accessTokenPair;

	/** The app keys and access type only matter to a real server, which this stand-in has not. */
	protected Session(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
		setAccessTokenPair(accessTokenPair);
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	protected void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		boolean whole = accessTokenPair != null && accessTokenPair.key != null
				&& accessTokenPair.secret != null;
		this.accessTokenPair = whole ? accessTokenPair : null;
	}

	public boolean isLinked() {
		return accessTokenPair != null;
	}

	public void unlink() {
		accessTokenPair = null;
	}
}
