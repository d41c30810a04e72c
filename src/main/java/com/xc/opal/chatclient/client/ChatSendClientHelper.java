/*
 * Hands out one lazily created ChatSendClientImpl, kept in a public static field that later calls
 * reuse.
 */
package com.xc.opal.chatclient.client;

import com.xc.opal.chatclient.client.impl.ChatSendClientImpl;

public class ChatSendClientHelper {
	public static ChatSendClient ChatSendClient = null;
	
	public static ChatSendClient getChatSendClientInstance(){
		if(ChatSendClient==null){
			ChatSendClient = new ChatSendClientImpl();
		}
		return ChatSendClient;
	}
}
