/*
 * Stand-in for the cloud account SDK (com.dropbox.client2), which no registry serves: the error
 * that its calls throw.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	private static final long serialVersionUID = 1L;

	public DropboxException(String message) {
		super(message);
	}
}
