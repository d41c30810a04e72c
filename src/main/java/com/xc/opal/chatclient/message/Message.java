/*
 * Contract for sending one chat message and returning the server's status code.
 */
package com.xc.opal.chatclient.message;

import java.util.Map;

public interface Message {
	/*消息发送
	 * string参数
	 * 返回code码
	 */
	public int sendMessage(String targetType,String[] target,Map<String,String> msg,String from, Map<String,String> ext);
}
