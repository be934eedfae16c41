// Stand-in for the submission API the submit section posts to (WM API post.add / post.uploadGetTicket at the app's
// server + "/api/"): keeps the submissions in memory, refuses one without author as the app's form does, lists them.
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SubmitApi {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final ArrayNode POSTS = MAPPER.createArrayNode();

	static void handle(HttpExchange exchange, Map<String, String> params) throws IOException {
		ObjectNode answer = MAPPER.createObjectNode();
		String method = String.valueOf(params.get("method"));
		synchronized (POSTS) {
			if (method.equals("post.add") && !isBlank(params.get("author"))) {
				String id = String.valueOf(POSTS.size() + 1);
				ObjectNode post = POSTS.addObject();
				post.put("post_id", id);
				post.put("parent_id", params.get("parent_id"));
				post.put("type_item", params.get("type_item"));
				post.put("author", params.get("author"));
				post.put("first_paragraph", params.get("first_paragraph"));
				post.put("status", params.get("status"));
				answer.put("stat", "ok").put("post_id", id).put("para_id", id);
			} else if (method.equals("post.add")) {
				answer.put("stat", "fail").put("message", "author is required");
			} else if (method.equals("post.uploadGetTicket")) {
				answer.put("stat", "ok").put("ticket_id", "ticket" + System.nanoTime());
			} else if (method.equals("post.list")) {
				answer.put("stat", "ok").set("posts", POSTS.deepCopy());
			} else {
				answer.put("stat", "fail").put("message", "unknown method " + method);
			}
		}
		byte[] body = MAPPER.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}
}
