// Stand-in for the app's push API (/pushapi/ on the app's server): records the pings of opened pushs and geopushs
// and lists the sample geopushs.
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushApi {

	private static final List<String> sPings = Collections.synchronizedList(new ArrayList<>());

	/** The pings received so far, as "ping push_id" or "geopushPing geopush_id action". */
	public static List<String> pings() {
		return new ArrayList<>(sPings);
	}

	/** Answers /pushapi/<call>/: the body to send, or null for an unknown call or a missing parameter. */
	static String handle(String path, Map<String, String> params, File data) throws java.io.IOException {
		switch (path) {
			case "/pushapi/ping/":
				if (!params.containsKey("push_id")) return null;
				sPings.add("ping " + params.get("push_id"));
				return "{\"stat\":\"ok\"}";
			case "/pushapi/geopushPing/":
				if (!params.containsKey("geopush_id") || !params.containsKey("action")) return null;
				sPings.add("geopushPing " + params.get("geopush_id") + " " + params.get("action"));
				return "{\"stat\":\"ok\"}";
			case "/pushapi/listGeopush/":
				return new String(java.nio.file.Files.readAllBytes(new File(data, "push/geopushs.json").toPath()), java.nio.charset.StandardCharsets.UTF_8);
			default:
				return null;
		}
	}
}
