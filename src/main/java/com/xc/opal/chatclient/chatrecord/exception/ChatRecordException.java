/*
 * Unchecked exception, carrying no message, thrown when fetching chat records fails.
 */
package com.xc.opal.chatclient.chatrecord.exception;

/**
 * 环信API统一异常类。
 */
public class ChatRecordException extends RuntimeException {

	private static final long serialVersionUID = -4529192088421601474L;

}
