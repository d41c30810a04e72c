/*
 * Holds the error code and description that the chat service returns on a failed call; toString
 * joins them as "error: description".
 */
package com.xc.opal.chatclient.client.model;

/**
 * 环信返回的错误信息
 */
public class ErrorModel {
	private String error;
	private String error_description;
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getError_description() {
		return error_description;
	}
	public void setError_description(String error_description) {
		this.error_description = error_description;
	}
	@Override
	public String toString() {
		return error + ": " + error_description;
	}
}
