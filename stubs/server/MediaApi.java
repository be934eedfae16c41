// Stand-in for the app's media hosting: the live radio stream (Icecast, with its in-band stream title).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MediaApi {

	/** Bytes of audio between two metadata blocks of the radio stream */
	static final int META_INT = 1024;

	/** The live radio: the tone as its audio and, to an Icecast client, the current title (sounds/radio-title.txt) */
	static void radio(HttpExchange exchange, File data) throws IOException {
		byte[] audio = Files.readAllBytes(new File(data, "sounds/tone.wav").toPath());
		String title = new String(Files.readAllBytes(new File(data, "sounds/radio-title.txt").toPath()), StandardCharsets.UTF_8).trim();
		exchange.getResponseHeaders().set("Content-Type", "audio/wav");
		exchange.getResponseHeaders().set("icy-name", "Radio Migrantes");
		if (!"1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"))) {
			exchange.sendResponseHeaders(200, audio.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(audio);
			}
			return;
		}
		byte[] meta = ("StreamTitle='" + title.replace("'", "") + "';").getBytes(StandardCharsets.UTF_8);
		int blocks = (meta.length + 15) / 16;
		exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
		exchange.sendResponseHeaders(200, META_INT + 1 + blocks * 16);
		try (OutputStream out = exchange.getResponseBody()) {
			byte[] chunk = new byte[META_INT];
			System.arraycopy(audio, 0, chunk, 0, Math.min(audio.length, META_INT));
			out.write(chunk);
			out.write(blocks);
			out.write(meta);
			out.write(new byte[blocks * 16 - meta.length]);
		}
	}
}
