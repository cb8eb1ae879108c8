// Stand-in for the chat service SDK's exception: a failed call with its error code.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(int code, String message) {
		super(message);
		errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
