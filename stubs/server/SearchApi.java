// Stand-in for the app's search API (the section's "searchurl" on the app's server): finds the sample app's items
// whose title or text holds the query, among the items files of the content sections of settings.json (each file once) ("all") or only the places
// (items with a position, "map"), of the item types the app's search opens (SearchDetailActivity).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchApi {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final Pattern SECTION_ID = Pattern.compile("section_id=(\\d+)");
	private static final String[] TEXT_FIELDS = {"title", "content", "description", "address", "author"};
	private static final Set<String> TYPES = Set.of("article", "video", "photo", "sound", "event", "maps");

	/** The answer to a search with the parameters q and type, or null when q is missing. */
	static String handle(Map<String, String> params, File data) throws IOException {
		String query = params.get("q");
		if (query == null) return null;
		query = query.trim().toLowerCase(Locale.ROOT);
		boolean placesOnly = "map".equals(params.get("type"));

		ObjectNode answer = MAPPER.createObjectNode();
		answer.put("stat", "ok");
		ArrayNode found = answer.putArray("items");
		answer.putNull("next_page");
		if (query.isEmpty()) return MAPPER.writeValueAsString(answer);

		Set<File> read = new HashSet<>();
		Iterator<JsonNode> sections = MAPPER.readTree(new File(data, "settings.json")).path("gbsettings").path("sections").elements();
		while (sections.hasNext()) {
			Matcher matcher = SECTION_ID.matcher(sections.next().path("contentsource").path("url").asText());
			File items = matcher.find() ? new File(data, "items/" + matcher.group(1) + ".json") : null;
			if (items == null || !items.isFile() || !read.add(items)) continue;
			for (JsonNode item : MAPPER.readTree(items).path("items")) {
				if (!TYPES.contains(item.path("type").asText())) continue;
				if (placesOnly && !(item.has("latitude") && item.has("longitude"))) continue;
				if (matches(item, query)) found.add(item);
			}
		}
		return MAPPER.writeValueAsString(answer);
	}

	private static boolean matches(JsonNode item, String query) {
		for (String field : TEXT_FIELDS) {
			if (item.path(field).asText().toLowerCase(Locale.ROOT).contains(query)) return true;
		}
		return false;
	}
}
