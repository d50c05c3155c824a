/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves. Sign-in is a
 * plain stand-in with no server: startAuthentication links at once and hands out a new token pair.
 */
package com.dropbox.client2.android;

import android.content.Context;

import java.util.UUID;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession extends Session {

	private AccessTokenPair pending;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type) {
		this(appKeyPair, type, null);
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair) {
		super(appKeyPair, type, accessTokenPair);
	}

	public void startAuthentication(Context context) {
		pending = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}

	public boolean authenticationSuccessful() {
		return pending != null;
	}

	public void finishAuthentication() {
		if (pending == null)
			throw new IllegalStateException("no authentication was started");
		setAccessTokenPair(pending);
		pending = null;
	}
}
