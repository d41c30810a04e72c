/*
 * Builds a chat-history entity as JSON, parses it into EntityModel with JsonUtil and converts it
 * with ChatRecordUtil.switchToChatMessageModel, then checks that fields from the message body and
 * from ext come out as strings on ChatMessageModel.
 */
package com.xc.opal.chatclient.chatrecord.util;

import static org.junit.Assert.assertEquals;

import com.xc.opal.base.utils.JsonUtil;
import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;

import org.junit.Test;

public class ChatRecordUtilTest {

	/**
	 * The body text is spliced raw into payload.bodies, so it must be one valid JSON object; the
	 * header fields, ext and the extra "unknown" property are the same for every call.
	 */
	private ChatMessageModel convert(String body) throws Exception {
		String json = "{\"uuid\":\"u1\",\"type\":\"chatmessage\",\"created\":1500000000001,\"timestamp\":1500000000002,"
				+ "\"from\":\"a\",\"to\":\"b\",\"msg_id\":\"m1\",\"chat_type\":\"chat\",\"unknown\":1,"
				+ "\"payload\":{\"bodies\":[" + body + "],\"ext\":{\"bussinessid\":\"biz\",\"bussinesstime\":\"t\"}}}";
		return new ChatRecordUtil().switchToChatMessageModel(JsonUtil.jsonToObject(json, EntityModel.class));
	}

	@Test
	public void convertsEntityWithBodyFields() throws Exception {
		ChatMessageModel img = convert("{\"type\":\"img\",\"url\":\"http://f/1\",\"filename\":\"a.jpg\",\"secret\":\"s1\","
				+ "\"size\":{\"width\":80,\"height\":60}}");
		assertEquals("img", img.getType());
		// created ends in 1 and timestamp in 2, so this proves the timestamp field is copied, not
		// created.
		assertEquals("1500000000002", img.getTimestamp());
		assertEquals("biz", img.getBussinessid());
		assertEquals("s1", img.getSecret());
		assertEquals("80", img.getWidth());
		assertEquals("60", img.getHeight());

		ChatMessageModel loc = convert("{\"type\":\"loc\",\"lat\":39.9,\"lng\":116.3,\"addr\":\"Beijing\"}");
		assertEquals("39.9", loc.getLat());
		assertEquals("116.3", loc.getLng());
		assertEquals("Beijing", loc.getAddr());
		// The location body has no size object, so width stays null.
		assertEquals(null, loc.getWidth());
	}
}
