/*
 * Checked I/O exception that carries an integer code beside its message, read through getCode.
 */
package com.ixtenix.error;

import java.io.IOException;

public final class ErrorCodeException extends IOException {

	private int code;

	public ErrorCodeException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

}
