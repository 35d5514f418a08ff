/*
 * Checked exception carrying just a message, set through its single constructor.
 */
package com.fenvonix.rtpplus.lib.sqlite;

public class NativeLibraryNotFoundException extends Exception {
	public NativeLibraryNotFoundException(String message) {
		super(message);
	}
}
