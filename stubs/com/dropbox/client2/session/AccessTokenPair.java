/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves: the token
 * pair that a sign-in hands out. Either half may be null when none was stored.
 */
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {
	private static final long serialVersionUID = 1L;

	public AccessTokenPair(String key, String secret) {
		super(key, secret);
	}
}
