// Stand-in for the app's backend form calls (submitForm, submitItemForm): keeps each submission in memory, checks
// its required fields against the settings, and keeps the files sent as multipart under the system temp dir.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FormsApi {

	/** One kept submission: its section, its answers and the files sent for it (field id to stored file). */
	public static class Submission {
		public final String sectionId;
		public final JsonNode answers;
		public final Map<String, File> files = new LinkedHashMap<>();

		Submission(String sectionId, JsonNode answers) {
			this.sectionId = sectionId;
			this.answers = answers;
		}
	}

	private static final List<Submission> sSubmissions = Collections.synchronizedList(new ArrayList<>());
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static List<Submission> submissions() {
		return sSubmissions;
	}

	/** Answers /apiv3/submitForm/{section}/ and /apiv3/submitItemForm/{section}/. */
	public static void handle(HttpExchange exchange, File data) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		String sectionId = parts.length > 3 ? parts[3] : "";
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String answer;
		if ("submitForm".equals(parts[2])) {
			answer = submitForm(sectionId, parseForm(new String(body, StandardCharsets.UTF_8)), data);
		} else {
			answer = submitItemForm(sectionId, body, contentType);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String submitForm(String sectionId, Map<String, String> params, File data) throws IOException {
		JsonNode section = MAPPER.readTree(new File(data, "settings.json")).path("gbsettings").path("sections").path(sectionId);
		if (!"form".equals(section.path("type").asText())) {
			return error("unknown form");
		}
		JsonNode answers;
		try {
			answers = MAPPER.readTree(params.getOrDefault("datas", ""));
		} catch (IOException e) {
			return error("invalid datas");
		}
		if (answers == null || !answers.isObject()) {
			return error("invalid datas");
		}
		int files = 0;
		for (JsonNode field : section.path("fields")) {
			String id = field.path("id").asText();
			if ("files".equals(field.path("fieldtype").asText())) {
				files++;
				continue;
			}
			if (field.path("required").asBoolean() && answers.path(id).asText("").trim().isEmpty()
					&& answers.path(id).size() == 0) {
				return error("missing field " + id);
			}
		}
		int announced;
		try {
			announced = Integer.parseInt(params.getOrDefault("nbFilesUploaded", "0"));
		} catch (NumberFormatException e) {
			announced = 0;
		}
		if (announced > files) {
			return error("too many files");
		}
		sSubmissions.add(new Submission(sectionId, answers));
		return "{\"stat\":\"" + (announced > 0 ? "pending" : "ok") + "\",\"id_reponse\":\"" + sSubmissions.size() + "\"}";
	}

	private static String submitItemForm(String sectionId, byte[] body, String contentType) throws IOException {
		if (contentType == null || !contentType.contains("boundary=")) {
			return error("multipart expected");
		}
		Map<String, String> fields = new LinkedHashMap<>();
		File file = readMultipart(body, contentType, fields, "standin-forms");
		Submission submission;
		try {
			submission = sSubmissions.get(Integer.parseInt(fields.getOrDefault("id_reponse", "")) - 1);
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			return error("unknown response");
		}
		if (file == null || !submission.sectionId.equals(sectionId) || fields.get("id_field") == null) {
			return error("no file");
		}
		submission.files.put(fields.get("id_field"), file);
		return "{\"stat\":\"ok\"}";
	}

	/** Reads a multipart body: its plain parts into fields, its file part stored under the temp dir's folder (returned, or null). */
	static File readMultipart(byte[] body, String contentType, Map<String, String> fields, String folder) throws IOException {
		int at = contentType != null ? contentType.indexOf("boundary=") : -1;
		if (at < 0) {
			return null;
		}
		File file = null;
		String boundary = "--" + contentType.substring(at + "boundary=".length());
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = between(head, "name=\"", "\"");
			String filename = between(head, "filename=\"", "\"");
			if (filename != null) {
				File dir = new File(System.getProperty("java.io.tmpdir"), folder);
				dir.mkdirs();
				file = File.createTempFile("upload-", "-" + new File(filename).getName(), dir);
				Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name != null) {
				fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	private static String between(String text, String start, String end) {
		int from = text.indexOf(start);
		if (from < 0) return null;
		from += start.length();
		int to = text.indexOf(end, from);
		return to < 0 ? null : text.substring(from, to);
	}

	private static String error(String message) {
		return "{\"stat\":\"error\",\"message\":\"" + message + "\"}";
	}

	static Map<String, String> parseForm(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}
}
