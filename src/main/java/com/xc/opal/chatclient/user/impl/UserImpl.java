/*
 * Carries out user operations as REST calls to a chat server, each method taking the client from
 * ChatSendClientHelper and sending one request. The constructor builds a base URL once, and every
 * method appends a path under it. Most methods return the Integer under code in the client's reply
 * map, while queryUser parses the reply's data bytes into a UserBean. Names from the beans go into
 * paths as they are, without encoding.
 */
package com.xc.opal.chatclient.user.impl;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.base.utils.JsonUtil;
import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;
import com.xc.opal.chatclient.user.User;
import com.xc.opal.chatclient.user.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UserImpl implements User {

	/**
	 * Set only by the constructor; every method builds its request path from url.
	 */
	private String org_name = null;
	private String app_name = null;
	private String url = null;

	public UserImpl() {
		this.org_name = ApplicationPropertyUtils.getContextProperty("ORG_NAME");
		this.app_name = ApplicationPropertyUtils.getContextProperty("APP_NAME");
		// No separator is added between CHAT_SERVER_URL and the org name, so that property must
		// end with a slash: with a server value ending in S/, ORG_NAME o and APP_NAME a, url ends
		// in S/o/a/.
		this.url = new StringBuilder(ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL"))
				.append(org_name).append("/").append(app_name).append("/")
				.toString();
	}

	@Override
	public int createUser(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, Object> parameter = new HashMap<String, Object>();

		// A single user is sent as one JSON object with these three fields, posted to url plus
		// users.
		parameter.put("username", user.getName());
		parameter.put("password", user.getPassWord());
		parameter.put("nickname", user.getNickName());

		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
		Map<String, Object> m = csc.post(parameter, header,
				new StringBuilder(url).append("users").toString());
		// The reply must hold an Integer under code; if the entry is missing, unboxing it throws a
		// NullPointerException.
		return (Integer) m.get("code");
	}

	@Override
	public int deleteUser(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		// The user is addressed only by name in the path, and neither a body nor a header map is
		// passed.
		Map<String, Object> m = csc.delete(null,
				new StringBuilder(url).append("users/").append(user.getName()).toString());
		return (Integer) m.get("code");
	}

	@Override
	public int changeNickname(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("nickname", user.getNickName());
		// Only nickname is sent, in a PUT with a null header map, so unlike the POST methods no
		// Content-Type is set here.
		Map<String, Object> m = csc.put(null, parameter, new StringBuilder(url)
				.append("users/").append(user.getName()).toString());
		return (Integer) m.get("code");
	}

	@Override
	public int changePassword(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> parameter = new HashMap<String, String>();
		// The new password goes under newpassword to the password sub-path; the header map is
		// empty rather than null.
		parameter.put("newpassword", user.getPassWord());
		Map<String, Object> m = csc.put(header, parameter,
				new StringBuilder(url).append("users/").append(user.getName())
						.append("/password").toString());
		return (Integer) m.get("code");
	}

	@Override
	public UserBean queryUser(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, Object> m = csc.get(null,
				new StringBuilder(url).append("users/").append(user.getName())
						.toString());
		UserBean ub = null;
		try {
			// The response bytes are decoded as UTF-8 before JSON mapping. If decoding or parsing
			// throws, the trace is printed and null is returned.
			// The reply holds the user as the first of its entities.
			Map<?, ?> reply = JsonUtil.jsonToObject(new String((byte[]) m.get("data"),
					"utf-8"), Map.class);
			// An empty entities list makes get(0) throw, which is caught too, so null is returned.
			// The entity is turned back into JSON so JsonUtil can map it onto UserBean.
			ub = JsonUtil.jsonToObject(JsonUtil.toJson(((List<?>) reply.get("entities")).get(0)), UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ub;
	}

	@Override
	public int createUser(List<UserBean> user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		List<Map> list = new ArrayList<Map>();
		Map<String, String> parameter = null;
		// A fresh map is made for each bean; reusing one would make every list entry the same
		// object holding the last user's values. An empty list still sends one request.
		for (UserBean item : user) {
			parameter = new HashMap<String, String>();
			parameter.put("username", item.getName());
			parameter.put("password", item.getPassWord());
			parameter.put("nickname", item.getNickName());
			list.add(parameter);
		}
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
		Map<String, Object> m = csc.post(list, header,
				new StringBuilder(url).append("users").toString());
		// One code covers the whole batch; no per-user result is read.
		return (Integer) m.get("code");
	}

	@Override
	public int addFriend(UserBean owner, UserBean friend) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		// The friendship is given entirely by the path owner/contacts/users/friend, so the body
		// and headers are empty maps.
		Map<String, Object> m = csc.post(new HashMap(), new HashMap(),
				new StringBuilder(url).append("users/").append(owner.getName())
						.append("/contacts/users/").append(friend.getName())
						.toString());
		return (Integer) m.get("code");
	}

	@Override
	public int removeFriend(UserBean owner, UserBean friend) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		// Same path as addFriend, sent as a DELETE with no header map.
		Map<String, Object> m = csc.delete(
				null,
				new StringBuilder(url).append("users/").append(owner.getName())
						.append("/contacts/users/").append(friend.getName())
						.toString());
		return (Integer) m.get("code");
	}
	

	@Override
	public int deactivateUser(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, Object> parameter = new HashMap<String, Object>();
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
		
		// An empty JSON object is posted; only the deactivate suffix selects the action.
		Map<String, Object> m = csc.post(parameter, header,
				new StringBuilder(url).append("users/").append(user.getName())
						.append("/deactivate").toString());
		return (Integer) m.get("code");
	}

	@Override
	public int activateUser(UserBean user) {
		ChatSendClient csc = ChatSendClientHelper.getChatSendClientInstance();
		Map<String, Object> parameter = new HashMap<String, Object>();
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/json");
		
		// Mirrors deactivateUser, with the activate suffix.
		Map<String, Object> m = csc.post(parameter, header,
				new StringBuilder(url).append("users/").append(user.getName())
						.append("/activate").toString());
		return (Integer) m.get("code");
	}

}
