// Stand-in for the app's user and push APIs (part of the app's own backend, which can't be had here): accounts,
// profiles, user search, push settings and push history, kept in memory from the sample in stubs/server/data/users.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class UsersApi {

	static final ObjectMapper JSON = new ObjectMapper();

	private static List<ObjectNode> sUsers;
	private static JsonNode sPushes;
	private static final Map<String, Set<String>> sOptedOut = new HashMap<>();
	private static int sNextId = 100;

	/** The answer to a user or push API request, or null when the path is not one of theirs. */
	static synchronized byte[] answer(File data, String path, Map<String, String> params) throws IOException {
		load(data);
		ObjectNode json = handle(path, params);
		return json != null ? JSON.writeValueAsBytes(json) : null;
	}

	private static void load(File data) throws IOException {
		if (sUsers == null) {
			sUsers = new ArrayList<>();
			for (JsonNode user : JSON.readTree(new File(data, "users/users.json")).path("users")) {
				sUsers.add((ObjectNode) user);
			}
			sPushes = JSON.readTree(new File(data, "users/pushes.json"));
		}
	}

	static synchronized ObjectNode findUser(String id) {
		for (ObjectNode user : sUsers) {
			if (user.path("id").asText().equals(id)) return user;
		}
		return null;
	}

	static synchronized List<ObjectNode> users() {
		return sUsers;
	}

	private static ObjectNode findByLogin(String login) {
		for (ObjectNode user : sUsers) {
			if (user.path("login").asText().equalsIgnoreCase(login)) return user;
		}
		return null;
	}

	private static ObjectNode handle(String path, Map<String, String> params) throws IOException {
		ObjectNode user;
		switch (path) {
			case "/apiv3/user/create":
				if (!valid(params.get("login")) || !valid(params.get("password"))) return ko("Login and password are required.");
				if (findByLogin(params.get("login")) != null) return ko("This login is already used.");
				user = JSON.createObjectNode();
				user.put("id", "u" + (sNextId++));
				user.put("login", params.get("login"));
				user.put("password", params.get("password"));
				user.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				user.put("allow_contact", true);
				user.putObject("attributes");
				user.putArray("groups").add("members");
				update(user, params);
				sUsers.add(user);
				return userAnswer(user);
			case "/apiv3/user/login":
				user = findByLogin(String.valueOf(params.get("login")));
				if (user == null || !user.path("password").asText().equals(params.get("password"))) return ko("Wrong login or password.");
				return userAnswer(user);
			case "/apiv3/user/isAvailable":
				return findByLogin(String.valueOf(params.get("login"))) == null ? ok() : ko("This login is already used.");
			case "/apiv3/user/logout":
			case "/apiv3/user/forgotPassword":
				return ok();
			case "/apiv3/user/update":
				user = findUser(params.get("user_id"));
				if (user == null) return ko("Unknown user.");
				update(user, params);
				return userAnswer(user);
			case "/apiv3/user/updatePassword":
				user = findUser(params.get("user_id"));
				if (user == null || !user.path("password").asText().equals(params.get("old_password"))) return ko("Wrong password.");
				user.put("password", params.get("new_password"));
				return ok();
			case "/apiv3/user/delete":
				user = findUser(params.get("user_id"));
				if (user == null) return ko("Unknown user.");
				sUsers.remove(user);
				return ok();
			case "/apiv3/user/socialLogin":
				return socialLogin(params);
			case "/apiv3/getUser":
				user = findUser(params.get("user_id"));
				return user != null ? userAnswer(user) : ko("Unknown user.");
			case "/apiv3/updateUserGeoloc":
				user = findUser(params.get("user_id"));
				if (user == null) return ko("Unknown user.");
				user.put("lat", params.get("lat"));
				user.put("lng", params.get("lng"));
				return ok();
			case "/apiv3/searchUsers":
				return search(params);
			case "/pushapi/listAutoPush/":
				ObjectNode list = ok();
				list.set("result", sPushes.path("autopushes"));
				return list;
			case "/pushapi/optedOutAutoPush/":
				ObjectNode optedOut = ok();
				ArrayNode excluded = optedOut.putObject("result").putArray("excluded_autopushes");
				for (String id : optedOut(params)) excluded.add(Integer.parseInt(id));
				return optedOut;
			case "/pushapi/subscribeAutoPush/":
				Set<String> ids = optedOut(params);
				for (JsonNode id : JSON.readTree(params.getOrDefault("subscribe_ids", "[]"))) ids.remove(id.asText());
				for (JsonNode id : JSON.readTree(params.getOrDefault("unsubscribe_ids", "[]"))) ids.add(id.asText());
				return ok();
			case "/pushapi/history/":
				return history(params);
			default:
				return null;
		}
	}

	private static Set<String> optedOut(Map<String, String> params) {
		String key = valid(params.get("user_id")) ? params.get("user_id") : params.get("token");
		return sOptedOut.computeIfAbsent(String.valueOf(key), k -> new HashSet<>());
	}

	private static ObjectNode history(Map<String, String> params) {
		String userId = params.get("user_id");
		String dateLimit = params.get("date_limit");
		List<JsonNode> pushes = new ArrayList<>();
		for (JsonNode push : sPushes.path("history")) {
			boolean forUser = !push.has("user_id") || push.path("user_id").asText().equals(userId);
			boolean afterLimit = !valid(dateLimit) || push.path("date").asText().compareTo(dateLimit) >= 0;
			if (forUser && afterLimit) pushes.add(0, push);
		}
		int count = Math.max(1, Integer.parseInt(params.getOrDefault("count", "20")));
		int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
		ObjectNode answer = ok();
		ArrayNode result = answer.putArray("result");
		for (int i = (page - 1) * count; i < Math.min(pushes.size(), page * count); i++) result.add(pushes.get(i));
		answer.put("last_page_index", Math.max(1, (pushes.size() + count - 1) / count));
		return answer;
	}

	private static ObjectNode socialLogin(Map<String, String> params) {
		String account = params.get("account_type") + ":" + params.get("account_id");
		for (ObjectNode user : sUsers) {
			if (account.equals(user.path("social_account").asText())) return userAnswer(user);
		}
		ObjectNode user = JSON.createObjectNode();
		user.put("id", "u" + (sNextId++));
		user.put("social_account", account);
		user.put("login", params.getOrDefault("email", account));
		user.put("url_photo", params.get("picture_url"));
		user.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		user.putObject("attributes");
		update(user, params);
		sUsers.add(user);
		return userAnswer(user);
	}

	private static ObjectNode search(Map<String, String> params) throws IOException {
		String text = params.get("search");
		JsonNode filters = JSON.readTree(params.getOrDefault("filters", "{}"));
		ObjectNode answer = ok();
		ArrayNode result = answer.putArray("users");
		for (ObjectNode user : sUsers) {
			if (valid(text) && !contains(user.path("display_name").asText(), text) && !contains(user.path("description").asText(), text)) continue;
			if (!matchesGroups(user, filters.path("groups")) || !matchesFields(user, filters.path("arrayFields"))) continue;
			result.add(publicUser(user));
		}
		return answer;
	}

	private static boolean matchesGroups(ObjectNode user, JsonNode groups) {
		if (groups.size() == 0) return true;
		for (JsonNode group : groups) {
			for (JsonNode own : user.path("groups")) {
				if (own.asText().equals(group.asText())) return true;
			}
		}
		return false;
	}

	private static boolean matchesFields(ObjectNode user, JsonNode fields) {
		for (JsonNode field : fields) {
			String id = field.path("id").asText();
			String value = user.has(id) ? user.path(id).asText() : user.path("attributes").path(id).asText();
			if (!contains(value, field.path("value").asText())) return false;
		}
		return true;
	}

	private static void update(ObjectNode user, Map<String, String> params) {
		for (String key : new String[]{"name", "firstname", "description", "location", "login"}) {
			if (params.get(key) != null) user.put(key, params.get(key));
		}
		if (params.get("name") != null) user.put("display_name", params.get("name"));
		if (params.get("email") != null) user.put("email", params.get("email"));
		if (params.get("attribs") != null) {
			try {
				ObjectNode attributes = user.with("attributes");
				for (Iterator<Map.Entry<String, JsonNode>> it = JSON.readTree(params.get("attribs")).fields(); it.hasNext(); ) {
					Map.Entry<String, JsonNode> attribute = it.next();
					attributes.put(attribute.getKey(), attribute.getValue().asText());
				}
			} catch (IOException e) {
				// attributes left as they were
			}
		}
		if (params.get("social_accounts") != null) {
			try {
				ArrayNode social = user.putArray("social");
				for (Iterator<Map.Entry<String, JsonNode>> it = JSON.readTree(params.get("social_accounts")).fields(); it.hasNext(); ) {
					Map.Entry<String, JsonNode> account = it.next();
					social.addObject().put("service", account.getKey()).put("url", account.getValue().asText());
				}
			} catch (IOException e) {
				// social accounts left as they were
			}
		}
	}

	/** The user as the app reads it (GBAppUser, GBClassicUser, GBUser): everything but the password. */
	static ObjectNode publicUser(ObjectNode user) {
		ObjectNode copy = user.deepCopy();
		copy.remove("password");
		copy.put("email", copy.path("login").asText());
		copy.put("user_id", copy.path("id").asText());
		return copy;
	}

	private static ObjectNode userAnswer(ObjectNode user) {
		ObjectNode answer = ok();
		answer.set("user", publicUser(user));
		return answer;
	}

	static ObjectNode ok() {
		return JSON.createObjectNode().put("stat", "ok");
	}

	static ObjectNode ko(String error) {
		return JSON.createObjectNode().put("stat", "ko").put("error", error);
	}

	static boolean valid(String s) {
		return s != null && !s.trim().isEmpty();
	}

	private static boolean contains(String value, String text) {
		return value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
	}
}
