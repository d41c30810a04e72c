/*
 * Exercises the account, group, message, file and HTTP client classes against the local chat
 * server and FTP server that StandIns.start brings up once per run. The servers keep their state
 * across tests, so each test makes fresh users through a static counter instead of relying on a
 * clean server. Several tests check the client's reply handling: status codes returned as codes,
 * unknown items as null or false, refused connections as exceptions, and a cleared token store
 * answered with one token fetch and a repeated call.
 */
package com.xc.opal.chatclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xc.opal.chatclient.client.ChatSendClient;
import com.xc.opal.chatclient.client.ChatSendClientHelper;
import com.xc.opal.chatclient.client.impl.ChatSendClientImpl;
import com.xc.opal.chatclient.client.model.ErrorModel;
import com.xc.opal.chatclient.file.impl.ChatFileImpl;
import com.xc.opal.chatclient.group.Model.GroupModel;
import com.xc.opal.chatclient.group.impl.IGroupImpl;
import com.xc.opal.chatclient.message.impl.MessageImpl;
import com.xc.opal.chatclient.user.bean.UserBean;
import com.xc.opal.chatclient.user.impl.UserImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.ChatServiceStub;

/**
 * The account, group, message and file jobs through the project's classes, against the stand-in.
 */
public class ChatServiceJobsTest {
	/**
	 * Kept so tests can clear and count the server's issued tokens.
	 */
	private static ChatServiceStub chatService;
	/**
	 * Static so numbering carries across the per-test instances JUnit creates, giving names jobs1,
	 * jobs2 and so on that never clash on the shared server.
	 */
	private static int users = 0;
	private final UserImpl user = new UserImpl();
	private final IGroupImpl group = new IGroupImpl();

	@BeforeClass
	public static void startStandIns() throws Exception {
		chatService = StandIns.start();
	}

	/**
	 * The password is derived from the name, for example pw-batch1.
	 */
	private static UserBean bean(String name, String nickName) {
		UserBean bean = new UserBean();
		bean.setName(name);
		bean.setPassWord("pw-" + name);
		bean.setNickName(nickName);
		return bean;
	}

	private UserBean newUser() {
		// The pre-increment sets users before both uses, so the third call makes jobs3 with
		// nickname nick3.
		UserBean bean = bean("jobs" + (++users), "nick" + users);
		assertEquals(200, user.createUser(bean));
		return bean;
	}

	/**
	 * Every group is named team; the owner and member names come from the beans, and the call
	 * returns the new group id or throws.
	 */
	private String newGroup(UserBean owner, UserBean... members) throws Exception {
		GroupModel model = new GroupModel();
		model.setGroupname("team");
		model.setDesc("a test group");
		model.setIspublic(true);
		model.setMaxusers(50);
		model.setApproval(false);
		model.setOwner(owner.getName());
		model.setMembers(Arrays.stream(members).map(UserBean::getName).toArray(String[]::new));
		return group.CreatGroup(model);
	}

	/**
	 * Reads the first entry of the details list, so it suits only a group that exists; the delete
	 * test expects null details for a removed group.
	 */
	private Map<String, Object> details(String groupId) {
		return group.getGroupDetails(Arrays.asList(groupId)).get(0).getData();
	}

	@Test
	public void registersAccounts() {
		UserBean one = newUser();
		// Accounts can also be registered in one batch call, and a repeated name is refused with
		// 400.
		assertEquals(200, user.createUser(Arrays.asList(bean("batch1", "b1"), bean("batch2", "b2"))));
		assertEquals("b2", user.queryUser(bean("batch2", null)).getNickName());
		assertEquals(400, user.createUser(one));
	}

	@Test
	public void looksUpAccountsAndGivesNullForUnknown() {
		UserBean one = newUser();
		UserBean found = user.queryUser(bean(one.getName(), null));
		assertEquals(one.getName(), found.getName());
		assertEquals(one.getNickName(), found.getNickName());
		// An unknown account gives null, not an exception.
		assertNull(user.queryUser(bean("nobody", null)));
	}

	@Test
	public void editsAccount() {
		UserBean one = newUser();
		one.setPassWord("new");
		assertEquals(200, user.changePassword(one));
		one.setNickName("renamed");
		assertEquals(200, user.changeNickname(one));
		assertEquals("renamed", user.queryUser(one).getNickName());
	}

	@Test
	public void removesAccount() {
		UserBean one = newUser();
		assertEquals(200, user.deleteUser(one));
		assertNull(user.queryUser(one));
		// Deleting an account a second time reports 404.
		assertEquals(404, user.deleteUser(one));
	}

	@Test
	public void addsAndRemovesFriends() {
		UserBean one = newUser(), two = newUser();
		assertEquals(200, user.addFriend(one, two));
		assertEquals(200, user.removeFriend(one, two));
		// Befriending an unknown account reports 404.
		assertEquals(404, user.addFriend(one, bean("nobody", null)));
	}

	@Test
	public void deactivatesAndActivatesAccount() {
		UserBean one = newUser();
		assertEquals(200, user.deactivateUser(one));
		assertEquals(200, user.activateUser(one));
		assertEquals(404, user.activateUser(bean("nobody", null)));
	}

	@Test
	public void createsGroupAndThrowsWhenRefused() throws Exception {
		UserBean owner = newUser(), member = newUser();
		Map<String, Object> data = details(newGroup(owner, member));
		assertEquals(owner.getName(), data.get("owner"));
		// The details list the owner first, then the members in the order given.
		assertEquals(Arrays.asList(owner.getName(), member.getName()), data.get("members"));
		try {
			// A group owned by an unknown account is refused, and the exception message carries
			// the service's error code.
			newGroup(bean("nobody", null));
			fail("a refused call must throw");
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("illegal_argument"));
		}
	}

	@Test
	public void addsAndRemovesGroupMembers() throws Exception {
		UserBean owner = newUser(), one = newUser(), two = newUser(), three = newUser();
		String id = newGroup(owner);
		assertTrue(group.addGroupUser(one.getName(), id));
		assertTrue(group.addGroupUsers(Arrays.asList(two.getName(), three.getName()), id));
		// Four members: the owner plus the three added.
		assertEquals(4, ((List<?>) details(id).get("members")).size());
		assertTrue(group.deleteGroupUser(one.getName(), id));
		assertTrue(group.deleteGroupUsers(Arrays.asList(two.getName(), three.getName()), id));
		assertEquals(Arrays.asList(owner.getName()), details(id).get("members"));
		// Removing users who are no longer members returns false.
		assertFalse(group.deleteGroupUsers(Arrays.asList(one.getName()), id));
	}

	@Test
	public void renamesGroupAndHandsItOver() throws Exception {
		UserBean owner = newUser(), next = newUser();
		GroupModel model = new GroupModel();
		model.setGroupid(newGroup(owner, next));
		model.setGroupname("renamed");
		assertTrue(group.editGroup(model));
		assertTrue(group.changeGroupOwner(model.getGroupid(), next.getName()));
		assertEquals("renamed", details(model.getGroupid()).get("name"));
		assertEquals(next.getName(), details(model.getGroupid()).get("owner"));
	}

	@Test
	public void deletesGroup() throws Exception {
		String id = newGroup(newUser());
		assertTrue(group.deleteGroup(id));
		assertNull(group.getGroupDetails(Arrays.asList(id)));
		// Deleting the same group again returns false.
		assertFalse(group.deleteGroup(id));
	}

	@Test
	public void listsGroupsAndReadsDetails() throws Exception {
		String first = newGroup(newUser()), second = newGroup(newUser());
		assertTrue(group.getAllGroups().stream().anyMatch(g -> g.getGroupid().equals(second) && "team".equals(g.getGroupname())));
		// Details are returned one per id asked for, here two.
		assertEquals(2, group.getGroupDetails(Arrays.asList(first, second)).size());
	}

	@Test
	public void sendsMessage() {
		UserBean from = newUser(), to = newUser();
		Map<String, String> msg = Map.of("type", "txt", "msg", "hello");
		Map<String, String> ext = Map.of("bussinessid", "jobs");
		// "users" sends to individual accounts named in the array; ext travels with the message.
		assertEquals(200, new MessageImpl().sendMessage("users", new String[] { to.getName() }, msg, from.getName(), ext));
	}

	@Test
	public void uploadsAndDownloadsFile() throws Exception {
		File file = File.createTempFile("chat", ".bin");
		// The cast keeps the low byte of i * 7, so i = 37 gives 259 and stores 3; the varied
		// pattern shows up any reordering or loss in the round trip.
		byte[] bytes = new byte[3000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		Files.write(file.toPath(), bytes);
		ChatFileImpl chatFile = new ChatFileImpl();
		Map<String, Object> uploaded = chatFile.upLoadFile(file);
		assertEquals(200, uploaded.get("code"));
		// The download address is the chatfiles base plus the uuid from the upload reply.
		Map<String, Object> downloaded = chatFile.downLoadFile(StandIns.chatFilesUrl() + StandIns.uploadedFile(uploaded).get("uuid"));
		assertArrayEquals(bytes, (byte[]) downloaded.get("data"));
	}

	@Test
	public void fetchesTokenAndRepeatsUnauthorizedCall() {
		UserBean one = newUser();
		// With the server's tokens gone, the client's cached token is rejected with 401; the call
		// must still succeed, and exactly one new token proves a single fetch before the repeat.
		chatService.tokens.clear();
		assertEquals(one.getNickName(), user.queryUser(one).getNickName());
		assertEquals(1, chatService.tokens.size());
	}

	@Test
	public void mapsOtherStatusToError() {
		// An unknown file gives 404, and the reply is returned as a code, a parsed ErrorModel and
		// no data rather than thrown.
		Map<String, Object> result = ChatSendClientHelper.getChatSendClientInstance().get(null, StandIns.chatFilesUrl() + "missing");
		assertEquals(404, result.get("code"));
		assertEquals("service_resource_not_found", ((ErrorModel) result.get("error")).getError());
		assertNull(result.get("data"));
	}

	@Test
	public void returnsUnauthorizedWhenTokenRefreshFails() {
		// The constructor reads the secret through ApplicationPropertyUtils, where system
		// properties win, so this client gets the wrong secret; clearing it at once keeps other
		// clients unaffected.
		System.setProperty("CLIENT_SECRET", "wrong");
		ChatSendClient client = new ChatSendClientImpl();
		System.clearProperty("CLIENT_SECRET");
		// Clearing the tokens forces a token fetch, which fails with the wrong secret, so both
		// calls must return 401 instead of throwing.
		chatService.tokens.clear();
		String url = StandIns.chatFilesUrl() + "missing";
		assertEquals(401, client.get(null, url).get("code"));
		assertEquals(401, client.post(new HashMap<String, Object>(), null, url).get("code"));
	}

	@Test
	public void postsReportConnectionFailureAndUnreadableErrorReply() throws Exception {
		ChatSendClient client = ChatSendClientHelper.getChatSendClientInstance();
		File file = File.createTempFile("chat", ".bin");
		// freePort closes its socket before returning, so nothing listens on this port and the
		// connection is refused.
		String closed = "http://127.0.0.1:" + StandIns.freePort() + "/";
		List<Map> list = Arrays.<Map>asList(new HashMap<String, Object>());
		for (Runnable post : Arrays.<Runnable>asList(() -> client.post(new HashMap<String, Object>(), null, closed),
				() -> client.post(list, null, closed), () -> client.postFile(file, null, closed))) {
			try {
				post.run();
				fail("a refused connection must reach the caller");
			} catch (RuntimeException e) {
				assertTrue(e.getCause() instanceof IOException);
			}
		}
		// This local server answers every request with 502 and a plain-text body that is not a
		// JSON error, and each post form must still report the status as its code.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] out = "Bad Gateway".getBytes("utf-8");
			ex.sendResponseHeaders(502, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		gateway.start();
		String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
		try {
			assertEquals(502, client.post(new HashMap<String, Object>(), null, url).get("code"));
			assertEquals(502, client.post(list, null, url).get("code"));
			assertEquals(502, client.postFile(file, null, url).get("code"));
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			gateway.stop(0);
		}
	}
}
