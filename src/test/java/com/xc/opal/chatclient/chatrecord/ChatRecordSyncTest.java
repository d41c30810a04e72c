/*
 * Runs the chat-history, FTP and sync jobs through the program's own Spring context from
 * applicationContext.xml, against the servers StandIns starts and an H2 in-memory database.
 * StandIns.start must come before the context is built, because beans read their settings, such as
 * the FTP port and JDBC URL, when they are created. Each test clears both tables, makes two new
 * accounts and records a time just before its own messages, so history queries from that time see
 * only this test's traffic. Sync runs are seeded straight into chatclient_syninfo to control where
 * a sync resumes and how many runs today already holds.
 */
package com.xc.opal.chatclient.chatrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xc.opal.base.utils.ApplicationPropertyUtils;
import com.xc.opal.chatclient.StandIns;
import com.xc.opal.chatclient.chatrecord.component.ChatRecordComponent;
import com.xc.opal.chatclient.chatrecord.dao.ChatRecordDao;
import com.xc.opal.chatclient.chatrecord.model.ChatMessageModel;
import com.xc.opal.chatclient.chatrecord.model.EntityModel;
import com.xc.opal.chatclient.chatrecord.model.QueryChatModel;
import com.xc.opal.chatclient.chatrecord.model.SynInfoForm;
import com.xc.opal.chatclient.chatrecord.model.SynInfoModel;
import com.xc.opal.chatclient.chatrecord.service.ChatRecordService;
import com.xc.opal.chatclient.chatrecord.service.SynInfoService;
import com.xc.opal.chatclient.chatrecord.util.ChatRecordUtil;
import com.xc.opal.chatclient.file.ChatFileUpload;
import com.xc.opal.chatclient.file.impl.ChatFileImpl;
import com.xc.opal.chatclient.message.impl.MessageImpl;
import com.xc.opal.chatclient.user.bean.UserBean;
import com.xc.opal.chatclient.user.impl.UserImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The chat-history, FTP and sync jobs through the Spring context that the program loads, against
 * the stand-ins and an in-memory database.
 */
public class ChatRecordSyncTest {
	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;
	private static int users = 0;
	/**
	 * The ext every test message carries; sync copies it into the business fields, and stored()
	 * reads rows by the id biz.
	 */
	private static final Map<String, String> EXT = Map.of("bussinessid", "biz", "bussinesstime", "2026-12-01");
	private final UserImpl user = new UserImpl();
	private String from, to;
	private long before;

	@BeforeClass
	public static void startProgram() throws Exception {
		StandIns.start();
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
	}

	/** Empty tables, two new accounts, and the time before this test's messages. */
	@Before
	public void setUp() throws Exception {
		jdbc.update("DELETE FROM chatclient_syninfo");
		jdbc.update("DELETE FROM chatclient_chatrecord");
		from = newUser();
		to = newUser();
		// One millisecond back plus the sleep make every later message's timestamp strictly
		// greater, so a ">" query from this time takes exactly this test's messages.
		before = System.currentTimeMillis() - 1;
		Thread.sleep(2);
	}

	private String newUser() {
		UserBean bean = new UserBean();
		bean.setName("sync" + (++users));
		bean.setPassWord("pw");
		assertEquals(200, user.createUser(bean));
		return bean.getName();
	}

	private void send(String sender, String receiver, Map<String, String> msg, Map<String, String> ext) {
		assertEquals(200, new MessageImpl().sendMessage("users", new String[] { receiver }, msg, sender, ext));
	}

	private void sendText(String text) {
		send(from, to, Map.of("type", "txt", "msg", text), EXT);
	}

	/** Uploads the bytes with ChatFileImpl and sends an img message that points at them. */
	private void sendImage(byte[] bytes) throws Exception {
		File file = File.createTempFile("img", ".jpg");
		Files.write(file.toPath(), bytes);
		Map<?, ?> entity = StandIns.uploadedFile(new ChatFileImpl().upLoadFile(file));
		String url = StandIns.chatFilesUrl() + entity.get("uuid");
		// The uploaded entity gives the uuid for the file address and the share-secret sent as the
		// body's secret.
		send(from, to, Map.of("type", "img", "url", url, "filename", "photo.jpg", "secret", (String) entity.get("share-secret")), EXT);
	}

	/**
	 * The uuid is "seed" plus start time and state, unique while those differ and matched by
	 * prefix to tell seeds from rows a sync writes; endtime is start plus 10, and latestSynTime
	 * sets where a resumed sync begins.
	 */
	private void addSynInfo(long starttime, String state, long latestSynTime) {
		jdbc.update("INSERT INTO chatclient_syninfo (uuid, starttime, endtime, state, latestsyntime) VALUES (?, ?, ?, ?, ?)",
				"seed" + starttime + state, starttime, starttime + 10, state, latestSynTime);
	}

	private List<ChatMessageModel> stored() {
		return context.getBean(ChatRecordDao.class).getChatMessage(from, to, "biz");
	}

	private int synInfoRows() {
		return jdbc.queryForObject("SELECT COUNT(*) FROM chatclient_syninfo", Integer.class);
	}

	private static byte[] ftpFile(String url) throws Exception {
		// FTP_HOME is the FTP server's root, so a stored path such as /chat/ followed by a name
		// resolves to the file under it.
		return Files.readAllBytes(Paths.get(ApplicationPropertyUtils.getContextProperty("FTP_HOME"), url));
	}

	@Test
	public void pagesThroughChatHistory() throws Exception {
		sendText("one");
		sendText("two");
		sendText("three");
		ChatRecord chatRecord = context.getBean(ChatRecord.class);
		// Limit "2" over three messages gives pages of 2 and 1, then null.
		QueryChatModel query = new QueryChatModel(">", before, "2");
		List<EntityModel> first = chatRecord.getChatRecord(query);
		assertEquals(2, first.size());
		assertEquals("one", first.get(0).getPayload().getBodies()[0].getMsg());
		assertTrue(query.isFlag());
		List<EntityModel> second = chatRecord.getChatRecord(query);
		assertEquals(1, second.size());
		assertEquals("three", second.get(0).getPayload().getBodies()[0].getMsg());
		// Past the last page the result is null, not an empty list.
		assertNull(chatRecord.getChatRecord(query));
	}

	@Test
	public void storesChatFileOnFtpServer() throws Exception {
		ChatMessageModel msg = new ChatMessageModel();
		msg.setUuid("m1");
		msg.setFilename("voice.amr");
		byte[] bytes = "some audio".getBytes("utf-8");
		ChatFileUpload upload = context.getBean(ChatFileUpload.class);
		Map<String, String> stored = upload.uploadFileToFileServer(msg, bytes);
		// The stored path keeps the .amr extension of the message's filename.
		assertTrue(stored.get("url").startsWith("/chat/") && stored.get("url").endsWith(".amr"));
		assertNotNull(stored.get("ftpId"));
		assertArrayEquals(bytes, ftpFile(stored.get("url")));
		// With the server suspended the upload must fail with IOException; resume in finally keeps
		// the server usable for later tests.
		StandIns.ftpServer.suspend();
		try {
			upload.uploadFileToFileServer(msg, bytes);
			fail("a failed upload must reach the caller");
		} catch (IOException e) {
			// the FTP server's refusal, not a null result
		} finally {
			StandIns.ftpServer.resume();
		}
	}

	@Test
	public void timedSyncStoresMessagesFilesAndSyncInfo() throws Exception {
		// A successful run whose latest time is before, so the sync picks up exactly the messages
		// sent below.
		addSynInfo(1, "success", before);
		byte[] image = new byte[2048];
		Arrays.fill(image, (byte) 0x5a);
		sendText("hello");
		sendImage(image);
		// The timer task is run directly instead of waiting for its schedule.
		context.getBean(SyncChatRecordTimerTask.class).run();

		List<ChatMessageModel> rows = stored();
		assertEquals(2, rows.size());
		assertEquals("hello", rows.get(0).getMsg());
		// A text message has no attachment, so it gets no FTP copy.
		assertNull(rows.get(0).getFtpId());
		ChatMessageModel img = rows.get(1);
		assertEquals("img", img.getType());
		assertEquals(from, img.getFrom());
		assertEquals("2026-12-01", img.getBussinesstime());
		assertNotNull(img.getFtpId());
		assertArrayEquals(image, ftpFile(img.getSourceUrl()));
		Map<String, Object> synInfo = jdbc.queryForMap("SELECT * FROM chatclient_syninfo WHERE uuid NOT LIKE 'seed%'");
		assertEquals("success", synInfo.get("state"));
		// The new run's latestsyntime advances to the newest stored message's timestamp.
		assertEquals(Long.valueOf(img.getTimestamp()), synInfo.get("latestsyntime"));
	}

	@Test
	public void syncSkipsMessageItCannotConvert() {
		addSynInfo(1, "success", before);
		sendText("one");
		// A message without ext cannot be converted; the sync skips it and still stores the
		// message after it.
		send(from, to, Map.of("type", "txt", "msg", "no ext"), null);
		sendText("three");
		context.getBean(SyncChatRecordTimerTask.class).run();
		List<ChatMessageModel> rows = stored();
		assertEquals(2, rows.size());
		assertEquals("three", rows.get(1).getMsg());
	}

	@Test
	public void syncNowBringsMessagesSinceTheLastSync() throws Exception {
		// The scheduled entry point stores nothing when a successful run started a second ago,
		// while the hand-started one syncs from the seed's latest time and adds one syninfo row,
		// making 2.
		addSynInfo(System.currentTimeMillis() - 1000, "success", before);
		sendText("later");
		ChatRecordComponent component = context.getBean(ChatRecordComponent.class);
		component.synchronizationChatRecord();
		assertEquals(0, stored().size());
		component.synchronizationChatRecordHand();
		assertEquals("later", stored().get(0).getMsg());
		assertEquals(2, synInfoRows());
	}

	@Test
	public void storesAndReadsConversationInBothDirections() {
		ChatRecordDao dao = context.getBean(ChatRecordDao.class);
		String[][] pairs = { { from, to }, { to, from }, { from, "someone" } };
		for (int i = 0; i < pairs.length; i++) {
			ChatMessageModel msg = new ChatMessageModel();
			msg.setUuid("u" + i);
			msg.setFrom(pairs[i][0]);
			msg.setTo(pairs[i][1]);
			msg.setTimestamp(String.valueOf(before + i));
			msg.setBussinessid("biz");
			// Three rows: from to to, to to from, and from to an unrelated user.
			assertEquals(1, dao.addChatRecord(msg));
		}
		List<ChatMessageModel> conversation = dao.getChatMessage(from, to, "biz");
		assertEquals(2, conversation.size());
		// Only the first two rows belong to the conversation; the second of them is the reply.
		assertEquals(to, conversation.get(1).getFrom());
		assertEquals(from, conversation.get(1).getTo());
	}

	private static long at(int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field, including milliseconds, so the value depends only on the day
		// and hour set next, in local time.
		c.clear();
		c.set(2026, Calendar.JANUARY, day, hour, 0, 0);
		return c.getTimeInMillis();
	}

	private static SynInfoForm form(String startTime1, String startTime2, String state, int pageIndex, int pageSize) {
		SynInfoForm form = new SynInfoForm();
		form.setStartTime1(startTime1);
		form.setStartTime2(startTime2);
		form.setState(state);
		form.setPageIndex(pageIndex);
		form.setPageSize(pageSize);
		return form;
	}

	@Test
	public void countsAndListsSyncHistory() {
		// Runs on days 1, 2 and 3 at hour 10; the form spans day 1 at midnight to day 2 at hour
		// 23, so two rows match, and the empty state applies no filter.
		addSynInfo(at(1, 10), "success", at(1, 9));
		addSynInfo(at(2, 10), "false", at(2, 9));
		addSynInfo(at(3, 10), "underway", at(3, 9));
		SynInfoService service = context.getBean(SynInfoService.class);
		SynInfoForm form = form("2026-01-01 00:00:00", "2026-01-02 23:00:00", "", 0, 10);
		assertEquals(2, service.getSynInfoCount(form));
		// The service replaced the text with day 1 at midnight in milliseconds.
		assertEquals(String.valueOf(at(1, 0)), form.getStartTime1());
		assertNull(form.getState());
		List<SynInfoModel> list = service.querySynInfoList(form);
		assertEquals(2, list.size());
		// Listed newest first, with the state turned into its display label and times formatted
		// back to text.
		assertEquals("失败", list.get(0).getState());
		assertEquals("2026-01-02 10:00:00", list.get(0).getStarttime());
		assertEquals("2026-01-02 09:00:00", list.get(0).getLatestSynTime());
		assertEquals("成功", list.get(1).getState());
	}

	@Test
	public void syncHistoryFiltersByStateAndPages() {
		addSynInfo(at(1, 10), "underway", at(1, 9));
		addSynInfo(at(2, 10), "underway", at(2, 9));
		addSynInfo(at(3, 10), "success", at(3, 9));
		SynInfoService service = context.getBean(SynInfoService.class);
		// Null and empty times set no bound; two underway runs match, and offset 1 with size 1
		// skips the day 2 run to return the day 1 run.
		SynInfoForm form = form(null, "", "underway", 1, 1);
		assertEquals(2, service.getSynInfoCount(form));
		List<SynInfoModel> page = service.querySynInfoList(form);
		assertEquals(1, page.size());
		assertEquals("进行中", page.get(0).getState());
		assertEquals("2026-01-01 10:00:00", page.get(0).getStarttime());
	}

	@Test
	public void noSyncWhenTodayHasFourRuns() {
		for (int i = 1; i <= 4; i++) {
			// Four runs that started within the last four seconds count as today's runs, so the
			// scheduled sync must store nothing and add no syninfo row.
			addSynInfo(System.currentTimeMillis() - i * 1000, "false", before);
		}
		sendText("skipped");
		context.getBean(ChatRecordComponent.class).synchronizationChatRecord();
		assertEquals(0, stored().size());
		assertEquals(4, synInfoRows());
	}

	@Test
	public void resumesNewestFalseRunFromItsSavedTime() throws Exception {
		sendText("first");
		long between = System.currentTimeMillis();
		// The sleep puts the second message strictly after between.
		Thread.sleep(2);
		sendText("second");
		// The older successful run would resume at between and take only the second message; the
		// newer false run resumes at before, so two stored rows show that the newest false run's
		// time is used.
		addSynInfo(System.currentTimeMillis() - 2000, "success", between);
		addSynInfo(System.currentTimeMillis() - 1000, "false", before);
		context.getBean(ChatRecordComponent.class).synchronizationChatRecord();
		assertEquals(2, stored().size());
	}

	@Test
	public void failedDownloadLeavesFtpIdUnset() {
		ChatMessageModel msg = new ChatMessageModel();
		msg.setType("img");
		// An address on the chat server with no such file makes the download fail; uploadToServer
		// then leaves both FTP fields unset instead of throwing.
		msg.setUrl(ApplicationPropertyUtils.getContextProperty("CHAT_SERVER_URL") + "missing");
		context.getBean(ChatRecordUtil.class).uploadToServer(msg);
		assertNull(msg.getFtpId());
		assertNull(msg.getSourceUrl());
	}

	/** Runs updateDataList on the page while the table is renamed away; the failure must reach the caller. */
	private void saveWithTableAway(String table, List<EntityModel> page, SynInfoModel synInfo) {
		// Renaming the table makes updateDataList's SQL fail, and renaming it back in finally
		// restores it for later tests.
		jdbc.execute("ALTER TABLE " + table + " RENAME TO table_away");
		try {
			context.getBean(ChatRecordService.class).updateDataList(page, synInfo, before);
			fail("a failed save must reach the caller");
		} catch (RuntimeException e) {
			// the save failed as the test meant
		} finally {
			jdbc.execute("ALTER TABLE table_away RENAME TO " + table);
		}
	}

	@Test
	public void failedSaveKeepsSyncTimeAndStoresNothing() {
		sendText("lost");
		// A real page of entities from history, so only the save itself can fail.
		List<EntityModel> page = context.getBean(ChatRecord.class).getChatRecord(new QueryChatModel(">", before, "20"));
		SynInfoModel synInfo = new SynInfoModel();
		synInfo.setLatestSynTime(String.valueOf(before));
		saveWithTableAway("chatclient_chatrecord", page, synInfo);
		// A failed message save leaves latestSynTime and the page as they were.
		assertEquals(String.valueOf(before), synInfo.getLatestSynTime());
		assertFalse(page.isEmpty());
		saveWithTableAway("chatclient_syninfo", page, synInfo);
		// With the sync table away the message rows must not remain either, so the two saves
		// succeed or fail together.
		assertEquals(0, stored().size());
	}
}
