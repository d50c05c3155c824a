/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves: a key and
 * its secret. Serializable, since the app key pair travels in intent extras.
 */
package com.dropbox.client2.session;

import java.io.Serializable;

public abstract class TokenPair implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String key;
	public final String secret;

	protected TokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
