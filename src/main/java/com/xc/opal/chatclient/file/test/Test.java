/*
 * Manual run that uploads one local image to a chatfiles endpoint with the restrict-access header,
 * then prints the status code and the reply body decoded as UTF-8.
 */
package com.xc.opal.chatclient.file.test;

import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Test {

	public static void main(String[] args) {
		String url = "https://a1.easemob.com/example-org/example-app/chatfiles";
		Map<String, String> header = new HashMap<String, String>();
		header.put("restrict-access", "true");
		File f = new File("D:/test/ff.jpg");
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		// The reply map carries the status under "code" and the raw body bytes under "data".
		Map m = csc.postFile(f, header, url);
		System.out.println(m.get("code"));
		try {
			System.out.println(new String((byte[])m.get("data"),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
