/*
 * Manual run that posts a username and password as JSON to a users endpoint through
 * ChatSendClientImpl, then prints the status code and the reply body.
 */
package com.xc.opal.chatclient.client.test;

import com.xc.opal.chatclient.client.impl.ChatSendClientImpl;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 测试sendClient类
 */
public class TestSendClient {
	public static void main(String[] args) {
		ChatSendClientImpl sc = new ChatSendClientImpl();
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("username","aa4");
		parameter.put("password", "PASSWORD_PLACEHOLDER");
		Map<String,String> header = new HashMap<String,String>();
		header.put("Content-Type", "application/json");
		Map m=sc.post(parameter, header, "https://a1.easemob.com/example-org/example-app/users");
		try {
			System.out.println(m.get("code"));
			// The reply body arrives as bytes under "data", and naming the charset makes this
			// constructor declare UnsupportedEncodingException.
			System.out.println(new String((byte[])m.get("data"),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
