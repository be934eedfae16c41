// Stand-in for the app's own backend (which can't be had here): a small HTTP server on a localhost port that
// answers the requests the app's code makes, from the sample app in stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class StandInServer {

	private final HttpServer mServer;
	private final File mData;

	public StandInServer(File data) throws IOException {
		mData = data;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
	}

	/** Starts the server and points the app at it (system property read by CommonConstants). */
	public String start() {
		mServer.start();
		String url = "http://127.0.0.1:" + mServer.getAddress().getPort();
		System.setProperty("obvizo.baseUrl", url);
		return url;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/apiv3/submitForm/") || path.startsWith("/apiv3/submitItemForm/")) { FormsApi.handle(exchange, mData); return; }
		if (LoyaltyApi.handles(path)) { LoyaltyApi.handle(exchange, mData); return; }
		if (path.equals("/api/")) { SubmitApi.handle(exchange); return; }
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String pushAnswer = PushApi.handle(path, params, mData);
		if (pushAnswer != null) { sendAnswer(exchange, pushAnswer); return; }
		if (path.equals("/apiv3/search")) { sendAnswer(exchange, SearchApi.handle(params, mData)); return; }
		if (path.startsWith("/apiv3/comments/") || path.equals("/apiv3/postComment")) {
			CommentsApi.handle(exchange, path, params);
			return;
		}
		byte[] api = UsersApi.answer(mData, path, params);
		if (api == null) api = ChatApi.answer(mData, path, params);
		if (api != null) {
			send(exchange, 200, "application/json", api, mData);
			return;
		}
		File file;
		switch (path) {
			case "/apiv4/getSettings":
				file = new File(mData, "settings.json");
				break;
			case "/apiv3/getLanguage":
				file = new File(mData, "languages.json");
				break;
			case "/sounds/radio":
				MediaApi.radio(exchange, mData);
				return;
			case "/apiv3/getItems":
				file = new File(mData, "items/" + params.get("section_id") + "_" + params.get("category_index") + ".json");
				if (!file.isFile()) file = new File(mData, "items/" + params.get("section_id") + ".json");
				break;
			case "/apiv3/getAdSettings":
				send(exchange, 200, "application/json", AdsApi.adSettings(exchange, mData), new File(mData, "ads/adsettings.json"));
				return;
			default:
				file = new File(mData, path);
		}
		if (!file.isFile() || !file.getCanonicalPath().startsWith(mData.getCanonicalPath())) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), file);
			return;
		}
		send(exchange, 200, contentType(file.getName()), withBase(exchange, Files.readAllBytes(file.toPath()), file), file);
	}

	/** Sample JSON names the server's own address as {base} (media URLs, as a real server gives them absolute) */
	private static byte[] withBase(HttpExchange exchange, byte[] body, File file) {
		if (!file.getName().endsWith(".json")) return body;
		String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
		return new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
	}

	private static void sendAnswer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = (body != null ? body.replace("{base}", "http://127.0.0.1:" + exchange.getLocalAddress().getPort()) : "not found").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body != null ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body, File file) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (code == 200) {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(file.lastModified())));
		}
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) return "application/json";
		if (name.endsWith(".html")) return "text/html";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		return "application/octet-stream";
	}

	private static Map<String, String> parse(String query) {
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
