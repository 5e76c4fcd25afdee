// Stand-in for the Tencent open SDK's error answer.
package com.tencent.tauth;

public class UiError {

	public int errorCode;

	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
