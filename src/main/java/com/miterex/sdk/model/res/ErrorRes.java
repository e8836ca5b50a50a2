package com.miterex.sdk.model.res;

/**
 * A failed request: the server's code and message, and its parsed response when there was one
 * (null for a network failure).
 */
public class ErrorRes {
	private int code;
	private String errMsg;
	private MiteRexRes body;

	public ErrorRes(int code, String errMsg, MiteRexRes body) {
		this.code = code;
		this.errMsg = errMsg;
		this.body = body;
	}

	public int getCode() {
		return code;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public MiteRexRes getBody() {
		return body;
	}
}
