/*
 * Stand-in, not the real service: a small in-memory replacement of the hosted chat REST service,
 * which can't be reached here, written from this project's callers and the service's public REST
 * formats. It serves /{ORG_NAME}/{APP_NAME}/... on the port of CHAT_SERVER_URL and keeps accounts,
 * friends, groups, messages (as chat history) and files until it stops. main() also starts Apache
 * FtpServer (the real package) on FTP_PORT for FTP_USER, with FTP_HOME as its home folder.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xc.opal.base.utils.ApplicationPropertyUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class ChatServiceStub implements HttpHandler {
	private static final Pattern QL = Pattern.compile("timestamp\\s*([<>])\\s*(\\d+)");
	private final Gson gson = new Gson();
	private final String base = "/" + setting("ORG_NAME") + "/" + setting("APP_NAME") + "/";
	/** Issued access tokens; a request without one of them gets 401 "unauthorized". */
	public final Set<String> tokens = new HashSet<>();
	private final Map<String, JsonObject> users = new HashMap<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, JsonArray> friends = new HashMap<>();
	private final Map<String, JsonObject> groups = new LinkedHashMap<>();
	private final List<JsonObject> messages = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long lastTimestamp = 0, nextId = 100000;

	/** A refused call: its status and the service's error name. */
	static class Failure extends RuntimeException {
		final int code;
		final String error;
		Failure(int code, String error, String description) {
			super(description);
			this.code = code;
			this.error = error;
		}
	}

	private static String setting(String name) {
		return ApplicationPropertyUtils.getContextProperty(name);
	}

	/** Starts the chat service on the port of CHAT_SERVER_URL. */
	public static ChatServiceStub start() throws IOException {
		ChatServiceStub stub = new ChatServiceStub();
		HttpServer server = HttpServer.create(new InetSocketAddress(URI.create(setting("CHAT_SERVER_URL")).getPort()), 0);
		server.createContext("/", stub);
		server.start();
		return stub;
	}

	/** Starts Apache FtpServer on FTP_PORT with one writing user, FTP_USER, at home in FTP_HOME. */
	public static FtpServer startFtp() throws Exception {
		File home = new File(setting("FTP_HOME"));
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(Integer.parseInt(setting("FTP_PORT")));
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(setting("FTP_USER"));
		user.setPassword(setting("FTP_PASSWORD"));
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		startFtp();
		System.out.println("chat service stand-in at " + setting("CHAT_SERVER_URL") + ", FTP server on port "
				+ setting("FTP_PORT") + " with home " + new File(setting("FTP_HOME")).getAbsolutePath());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		int code = 200;
		Object reply;
		try {
			if (!path.startsWith(base)) {
				throw new Failure(404, "service_resource_not_found", "no such application");
			}
			String[] p = path.substring(base.length()).split("/");
			if (p[0].equals("token")) {
				reply = token(json(body));
			} else {
				String auth = ex.getRequestHeaders().getFirst("Authorization");
				if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
					throw new Failure(401, "unauthorized", "Unable to authenticate due to expired access token");
				}
				reply = route(ex.getRequestMethod(), p, body, ex);
			}
		} catch (Failure f) {
			code = f.code;
			reply = Map.of("error", f.error, "error_description", f.getMessage());
		} catch (RuntimeException e) {
			code = 400;
			reply = Map.of("error", "illegal_argument", "error_description", String.valueOf(e));
		}
		byte[] out = reply instanceof byte[] ? (byte[]) reply : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private JsonElement json(byte[] body) {
		return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
	}

	private Map<String, Object> token(JsonElement request) {
		JsonObject r = request.getAsJsonObject();
		if (!"client_credentials".equals(text(r, "grant_type")) || !setting("CLIENT_ID").equals(text(r, "client_id"))
				|| !setting("CLIENT_SECRET").equals(text(r, "client_secret"))) {
			throw new Failure(400, "invalid_grant", "client_id or client_secret does not match");
		}
		// Tokens are never removed from tokens, so one stays valid until the stub stops even
		// though expires_in is returned; the hosted service refuses a token once it has expired,
		// which is the 401 that handle imitates.
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return Map.of("access_token", token, "expires_in", 5184000, "application", base);
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private Object route(String method, String[] p, byte[] body, HttpExchange ex) {
		String call = method + " " + p[0] + " " + p.length;
		switch (call) {
		case "POST users 1":
			return createUsers(json(body));
		case "GET users 2":
			return entities(user(p[1]));
		case "DELETE users 2":
			user(p[1]);
			friends.remove(p[1]);
			passwords.remove(p[1]);
			return entities(users.remove(p[1]));
		case "PUT users 2":
			user(p[1]).addProperty("nickname", text(json(body).getAsJsonObject(), "nickname"));
			return entities(user(p[1]));
		case "PUT users 3":
			user(p[1]);
			passwords.put(p[1], text(json(body).getAsJsonObject(), "newpassword"));
			return Map.of("action", "set user password");
		case "POST users 3":
			if (!p[2].equals("activate") && !p[2].equals("deactivate")) {
				break;
			}
			user(p[1]).addProperty("activated", p[2].equals("activate"));
			return Map.of("action", p[2] + " user", "entities", List.of(user(p[1])));
		case "POST users 5":
		case "DELETE users 5":
			user(p[1]);
			user(p[4]);
			JsonPrimitive friend = new JsonPrimitive(p[4]);
			JsonArray list = friends.computeIfAbsent(p[1], k -> new JsonArray());
			list.remove(friend);
			if (method.equals("POST")) {
				list.add(friend);
			}
			return entities(user(p[4]));
		case "POST chatgroups 1":
			return Map.of("data", Map.of("groupid", createGroup(json(body).getAsJsonObject())));
		case "GET chatgroups 1":
			List<Map<String, Object>> all = new ArrayList<>();
			for (JsonObject g : groups.values()) {
				all.add(Map.of("groupid", g.get("id"), "groupname", g.get("name"), "owner", g.get("owner"),
						"affiliations", g.getAsJsonArray("members").size()));
			}
			return Map.of("data", all);
		case "GET chatgroups 2":
			List<JsonObject> details = new ArrayList<>();
			for (String id : p[1].split(",")) {
				JsonObject g = group(id).deepCopy();
				g.addProperty("affiliations_count", g.getAsJsonArray("members").size());
				details.add(g);
			}
			return Map.of("data", details);
		case "PUT chatgroups 2":
			JsonObject change = json(body).getAsJsonObject();
			if (change.has("newowner")) {
				String owner = text(change, "newowner");
				user(owner);
				group(p[1]).addProperty("owner", owner);
				addMember(group(p[1]), owner);
				return Map.of("data", Map.of("newowner", true));
			}
			group(p[1]).addProperty("name", text(change, "groupname"));
			return Map.of("data", Map.of("groupname", true));
		case "DELETE chatgroups 2":
			group(p[1]);
			groups.remove(p[1]);
			return Map.of("data", Map.of("success", true, "groupid", p[1]));
		case "POST chatgroups 4":
			user(p[3]);
			addMember(group(p[1]), p[3]);
			return Map.of("data", Map.of("result", true, "groupid", p[1], "action", "add_member", "user", p[3]));
		case "DELETE chatgroups 4":
			if (!group(p[1]).getAsJsonArray("members").remove(new JsonPrimitive(p[3]))) {
				throw new Failure(404, "resource_not_found", p[3] + " is not a member of group " + p[1]);
			}
			return Map.of("data", Map.of("result", true, "groupid", p[1], "action", "remove_member", "user", p[3]));
		case "POST messages 1":
			return Map.of("data", send(json(body).getAsJsonObject()));
		case "POST chatfiles 1":
			String id = UUID.randomUUID().toString();
			files.put(id, filePart(body, ex.getRequestHeaders().getFirst("Content-Type")));
			JsonObject file = new JsonObject();
			file.addProperty("uuid", id);
			file.addProperty("type", "chatfile");
			file.addProperty("share-secret", UUID.randomUUID().toString());
			return Map.of("action", "post", "entities", List.of(file));
		case "GET chatfiles 2":
			if (!files.containsKey(p[1])) {
				throw new Failure(404, "service_resource_not_found", "file " + p[1] + " not found");
			}
			return files.get(p[1]);
		case "GET chatmessages 1":
			return history(ex.getRequestURI().getRawQuery());
		default:
		}
		throw new Failure(404, "service_resource_not_found", method + " " + String.join("/", p) + " not found");
	}

	private static Map<String, Object> entities(JsonObject entity) {
		return Map.of("entities", List.of(entity));
	}

	private JsonObject user(String name) {
		JsonObject user = users.get(name);
		if (user == null) {
			throw new Failure(404, "service_resource_not_found", "Service resource not found");
		}
		return user;
	}

	private JsonObject group(String id) {
		JsonObject group = groups.get(id);
		if (group == null) {
			throw new Failure(404, "resource_not_found", "grpID " + id + " does not exist!");
		}
		return group;
	}

	private Map<String, Object> createUsers(JsonElement request) {
		JsonArray list = request.isJsonArray() ? request.getAsJsonArray() : new JsonArray();
		if (request.isJsonObject()) {
			list.add(request);
		}
		List<JsonObject> created = new ArrayList<>();
		for (JsonElement e : list) {
			String name = text(e.getAsJsonObject(), "username");
			if (name == null || users.containsKey(name)) {
				throw new Failure(400, "duplicate_unique_property_exists", "Entity user requires that property named username be unique, value of " + name + " exists");
			}
			JsonObject user = new JsonObject();
			user.addProperty("uuid", UUID.randomUUID().toString());
			user.addProperty("type", "user");
			user.addProperty("created", System.currentTimeMillis());
			user.addProperty("username", name);
			user.addProperty("nickname", text(e.getAsJsonObject(), "nickname"));
			user.addProperty("activated", true);
			created.add(user);
		}
		for (int i = 0; i < created.size(); i++) {
			String name = created.get(i).get("username").getAsString();
			users.put(name, created.get(i));
			passwords.put(name, text(list.get(i).getAsJsonObject(), "password"));
		}
		return Map.of("action", "post", "entities", created);
	}

	private String createGroup(JsonObject request) {
		String owner = text(request, "owner");
		if (owner == null || !users.containsKey(owner)) {
			throw new Failure(400, "illegal_argument", "owner " + owner + " is not a valid user");
		}
		JsonObject group = new JsonObject();
		String id = String.valueOf(nextId++);
		group.addProperty("id", id);
		group.addProperty("name", text(request, "groupname"));
		group.addProperty("description", text(request, "desc"));
		group.add("public", request.get("public"));
		group.add("membersonly", request.get("approval"));
		group.add("maxusers", request.get("maxusers"));
		group.addProperty("owner", owner);
		group.add("members", new JsonArray());
		addMember(group, owner);
		if (request.get("members") instanceof JsonArray) {
			for (JsonElement member : request.getAsJsonArray("members")) {
				user(member.getAsString());
				addMember(group, member.getAsString());
			}
		}
		groups.put(id, group);
		return id;
	}

	private static void addMember(JsonObject group, String name) {
		JsonArray members = group.getAsJsonArray("members");
		if (!members.contains(new JsonPrimitive(name))) {
			members.add(name);
		}
	}

	/** Keeps one chat-history entity for each target and answers "success" for each. */
	private Map<String, String> send(JsonObject request) {
		boolean toGroup = "chatgroups".equals(text(request, "target_type"));
		Map<String, String> result = new LinkedHashMap<>();
		for (JsonElement target : request.getAsJsonArray("target")) {
			String to = target.getAsString();
			if (toGroup ? !groups.containsKey(to) : !users.containsKey(to)) {
				result.put(to, "fail");
				continue;
			}
			long timestamp = lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
			JsonObject entity = new JsonObject();
			entity.addProperty("uuid", UUID.randomUUID().toString());
			entity.addProperty("type", "chatmessage");
			entity.addProperty("created", timestamp);
			entity.addProperty("modified", timestamp);
			entity.addProperty("timestamp", timestamp);
			entity.addProperty("from", text(request, "from"));
			entity.addProperty("msg_id", String.valueOf(nextId++));
			entity.addProperty("to", to);
			entity.addProperty("chat_type", toGroup ? "groupchat" : "chat");
			if (toGroup) {
				entity.addProperty("groupId", to);
			}
			JsonObject payload = new JsonObject();
			JsonArray bodies = new JsonArray();
			bodies.add(request.get("msg"));
			payload.add("bodies", bodies);
			payload.add("ext", request.get("ext"));
			entity.add("payload", payload);
			messages.add(entity);
			result.put(to, "success");
		}
		return result;
	}

	/** The bytes of the multipart part named "file". */
	private static byte[] filePart(byte[] body, String contentType) {
		String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("name=\"file\"");
		if (part < 0) {
			throw new Failure(400, "illegal_argument", "no file part");
		}
		int start = text.indexOf("\r\n\r\n", part) + 4;
		return text.substring(start, text.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Chat history that matches ql, oldest first, limit a page; the cursor is the next page's offset. */
	private Map<String, Object> history(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		List<JsonObject> found = new ArrayList<>();
		// Only the first "timestamp < n" or "timestamp > n" found in ql is applied, and any other
		// condition in the query is ignored. A ql with no such comparison returns every stored
		// message, whereas the hosted service evaluates the whole query.
		Matcher m = QL.matcher(query.getOrDefault("ql", ""));
		boolean filter = m.find();
		for (JsonObject e : messages) {
			long t = e.get("timestamp").getAsLong();
			if (!filter || (m.group(1).equals(">") ? t > Long.parseLong(m.group(2)) : t < Long.parseLong(m.group(2)))) {
				found.add(e);
			}
		}
		int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
		int offset = Integer.parseInt(query.getOrDefault("cursor", "0"));
		List<JsonObject> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
		Map<String, Object> params = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : query.entrySet()) {
			params.put(e.getKey(), List.of(e.getValue()));
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("action", "get");
		reply.put("params", params);
		reply.put("entities", page);
		reply.put("count", page.size());
		if (offset + limit < found.size()) {
			reply.put("cursor", String.valueOf(offset + limit));
		}
		return reply;
	}
}
