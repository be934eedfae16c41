// Stand-in for the submission API the submit section posts to (WM API post.add / post.uploadGetTicket / post.upload /
// video.upload at the app's server + "/api/"): keeps the submissions in memory, refuses one without author as the app's
// form does, stores an uploaded file with its post when the upload brings a ticket it handed out, lists them.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SubmitApi {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final ArrayNode POSTS = MAPPER.createArrayNode();
	private static final Set<String> TICKETS = new HashSet<>();

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = FormsApi.parseForm(exchange.getRequestURI().getRawQuery());
		byte[] request = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		File file = FormsApi.readMultipart(request, contentType, params, "standin-submit");
		if (contentType == null || !contentType.contains("boundary=")) {
			params.putAll(FormsApi.parseForm(new String(request, StandardCharsets.UTF_8)));
		}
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
				String ticket = "ticket" + System.nanoTime();
				TICKETS.add(ticket);
				answer.put("stat", "ok").put("ticket_id", ticket);
			} else if (method.equals("post.upload") || method.equals("video.upload")) {
				ObjectNode post = (ObjectNode) findPost(params.get("post_id"));
				if (post == null || file == null || !TICKETS.remove(params.get("ticket_id"))) {
					answer.put("stat", "fail").put("message", post == null ? "unknown post" : file == null ? "no file" : "invalid ticket");
				} else {
					post.put("file", file.getPath());
					answer.put("stat", "ok");
				}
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

	private static JsonNode findPost(String id) {
		for (JsonNode post : POSTS) {
			if (post.path("post_id").asText().equals(id)) return post;
		}
		return null;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}
}
