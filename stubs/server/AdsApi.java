// Stand-in for the app's ad server (/apiv3/getAdSettings): the internal ad campaigns of the sample app, with the
// images' paths made absolute URLs of this server, on one line as the app reads them.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class AdsApi {

	static byte[] adSettings(HttpExchange exchange, File data) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String campaigns = new String(Files.readAllBytes(new File(data, "ads/adsettings.json").toPath()), StandardCharsets.UTF_8);
		return campaigns.replace("\"imageurl\": \"/", "\"imageurl\": \"" + base + "/").getBytes(StandardCharsets.UTF_8);
	}
}
