/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves: the app's
 * own key and secret.
 */
package com.dropbox.client2.session;

public class AppKeyPair extends TokenPair {
	private static final long serialVersionUID = 1L;

	public AppKeyPair(String key, String secret) {
		super(key, secret);
	}
}
