/*
 * Checked exception whose only constructor takes a message string.
 */
package com.fenvonix.rtpplus.lib.sqlite;

public class FileException extends Exception {
	public FileException(String message) {
		super(message);
	}
}
