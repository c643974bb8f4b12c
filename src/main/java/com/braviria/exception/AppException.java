package com.braviria.exception;

/**
 * An application error whose message the examples print with getErrMsg().
 */
public class AppException extends Exception {

	private String errMsg;

	public AppException(String errMsg) {
		super(errMsg);
		this.errMsg = errMsg;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
