// Stand-in for the app's chat API (part of the app's own backend, which can't be had here): conversations and
// messages between the users of UsersApi, kept in memory from the sample in stubs/server/data/chat.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatApi {

	private static List<ObjectNode> sMessages;
	private static final Map<String, Long> sLastSent = new java.util.HashMap<>();

	/** The answer to a chat API request, or null when the path is not one of the chat's. */
	static synchronized byte[] answer(File data, String path, Map<String, String> params) throws IOException {
		if (!path.startsWith("/apiv3/chat/")) return null;
		UsersApi.answer(data, "", params);
		if (sMessages == null) {
			sMessages = new ArrayList<>();
			for (JsonNode message : UsersApi.JSON.readTree(new File(data, "chat/messages.json")).path("messages")) {
				sMessages.add((ObjectNode) message);
			}
		}
		String me = params.get("user_id");
		ObjectNode answer = UsersApi.findUser(me) == null ? UsersApi.ko("Unknown user.") : handle(path.substring(12), me, params);
		return answer != null ? UsersApi.JSON.writeValueAsBytes(answer) : null;
	}

	private static ObjectNode handle(String call, String me, Map<String, String> params) {
		ObjectNode answer = UsersApi.ok();
		switch (call) {
			case "getToken":
				answer.put("token", "chat-" + me);
				answer.putArray("blocked_users");
				return answer;
			case "getConversations":
				Map<String, ObjectNode> last = new LinkedHashMap<>();
				for (ObjectNode message : sMessages) {
					if (message.path("sender_id").asText().equals(me)) last.put(message.path("receiver_id").asText(), message);
					else if (message.path("receiver_id").asText().equals(me)) last.put(message.path("sender_id").asText(), message);
				}
				ArrayNode conversations = answer.putArray("conversations");
				for (Map.Entry<String, ObjectNode> entry : last.entrySet()) {
					ObjectNode other = UsersApi.findUser(entry.getKey());
					if (other == null) continue;
					ObjectNode conversation = conversations.insertObject(0);
					conversation.put("id", Math.abs((me + "|" + entry.getKey()).hashCode()));
					conversation.set("other_user", chatUser(other));
					conversation.set("last_message", entry.getValue());
				}
				return answer;
			case "getMessages":
				String other = params.get("other_user_id");
				ArrayNode messages = answer.putArray("messages");
				for (ObjectNode message : sMessages) {
					String from = message.path("sender_id").asText(), to = message.path("receiver_id").asText();
					if ((from.equals(me) && to.equals(other)) || (from.equals(other) && to.equals(me))) messages.add(message);
				}
				answer.put("type", "one2one");
				answer.putNull("next_page");
				return answer;
			case "sendMessage":
				if (UsersApi.findUser(params.get("other_user_id")) == null) return UsersApi.ko("Unknown user.");
				if (!UsersApi.valid(params.get("message"))) return UsersApi.ko("Empty message.");
				long now = System.currentTimeMillis();
				Long lastSent = sLastSent.get(me + "|" + params.get("other_user_id"));
				if (lastSent != null && now - lastSent < 1000) return UsersApi.ko("Too many messages: wait a second.");
				sLastSent.put(me + "|" + params.get("other_user_id"), now);
				ObjectNode message = UsersApi.JSON.createObjectNode();
				message.put("sender_id", me);
				message.put("receiver_id", params.get("other_user_id"));
				message.put("message", params.get("message"));
				message.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				sMessages.add(message);
				answer.set("message", message);
				return answer;
			case "searchUsers":
			case "getUsersInfo":
				String search = String.valueOf(params.get("search")).toLowerCase(Locale.ROOT);
				List<String> ids = Arrays.asList(String.valueOf(params.get("user_ids")).split(","));
				ArrayNode users = answer.putArray("users");
				for (ObjectNode user : UsersApi.users()) {
					String id = user.path("id").asText();
					boolean match = call.equals("searchUsers")
							? !id.equals(me) && user.path("display_name").asText().toLowerCase(Locale.ROOT).contains(search)
							: ids.contains(id);
					if (match) users.add(chatUser(user));
				}
				return answer;
			default:
				return null;
		}
	}

	private static ObjectNode chatUser(ObjectNode user) {
		ObjectNode chatUser = UsersApi.JSON.createObjectNode();
		chatUser.put("user_id", user.path("id").asText());
		chatUser.put("name", user.path("display_name").asText());
		chatUser.set("url_photo", user.path("url_photo").isMissingNode() ? null : user.path("url_photo"));
		return chatUser;
	}
}
