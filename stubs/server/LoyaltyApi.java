// Stand-in for the app's backend loyalty, couponing and commerce calls: punch cards (stamps per user and card, codes
// checked, a gift unlocked when a card is full), gifts and their use, coupons marked used, the shop's base infos and
// the bag. State is kept in memory per user id (the calls' own user_id parameter; empty for a visitor not logged in),
// starting from data/loyalty/loyalty.json.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LoyaltyApi {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Stamps per user and punch card section */
	private static final Map<String, Integer> sPunches = new HashMap<>();
	/** All stamps a user ever got (the club card counts them) */
	private static final Map<String, Integer> sTotalPunches = new HashMap<>();
	/** Gifts per user */
	private static final Map<String, List<ObjectNode>> sGifts = new HashMap<>();
	/** Coupons used, per user: section/coupon id */
	private static final Set<String> sUsedCoupons = new HashSet<>();
	/** The shop's bag per user, starting from the sample bag */
	private static final Map<String, JsonNode> sBags = new HashMap<>();

	public static boolean handles(String path) {
		switch (path) {
			case "/apiv3/getPunchcardDetails":
			case "/apiv3/doPunchcardPunch":
			case "/apiv3/getUserRewardList":
			case "/apiv3/getRewardList":
			case "/apiv3/redeemReward":
			case "/apiv3/getUserClubCard":
			case "/apiv3/getCoupons":
			case "/apiv3/redeemCoupon":
			case "/apiv3/commerce/getBaseInfos":
			case "/apiv3/commerce/getBag":
				return true;
			default:
				return false;
		}
	}

	public static void handle(HttpExchange exchange, File data) throws IOException {
		Map<String, String> params = FormsApi.parseForm(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(FormsApi.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		JsonNode sample = MAPPER.readTree(new File(data, "loyalty/loyalty.json"));
		ObjectNode answer;
		synchronized (LoyaltyApi.class) {
			answer = answer(exchange.getRequestURI().getPath(), params, sample);
		}
		byte[] bytes = MAPPER.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static ObjectNode answer(String path, Map<String, String> params, JsonNode sample) {
		String user = params.getOrDefault("user_id", "");
		String sectionId = params.getOrDefault("section_id", "");
		JsonNode card = sample.path("punchcards").path(sectionId);
		switch (path) {
			case "/apiv3/getPunchcardDetails":
				if (card.isMissingNode()) return error("No punch card available");
				return ok().set("punchcard", punchCard(card, user, sectionId));
			case "/apiv3/doPunchcardPunch": {
				if (card.isMissingNode()) return error("No punch card available");
				if (!card.path("reward").path("qrcode_validation_url").asText().equals(params.get("code"))) {
					return error("Unknown code");
				}
				String key = user + "/" + sectionId;
				int punches = sPunches.getOrDefault(key, 0) + 1;
				sTotalPunches.merge(user, 1, Integer::sum);
				if (punches >= card.path("punches_limit").asInt()) {
					ObjectNode gift = MAPPER.createObjectNode();
					List<ObjectNode> gifts = sGifts.computeIfAbsent(user, u -> new ArrayList<>());
					gift.put("id", "g" + (gifts.size() + 1));
					gift.put("title", card.path("reward").path("title").asText());
					gift.putNull("redeemed_on");
					gifts.add(gift);
					punches = 0;
				}
				sPunches.put(key, punches);
				return ok().set("punchcard", punchCard(card, user, sectionId));
			}
			case "/apiv3/getUserRewardList":
			case "/apiv3/getRewardList": {
				ArrayNode rewards = MAPPER.createArrayNode();
				for (ObjectNode gift : sGifts.getOrDefault(user, new ArrayList<>())) {
					if (!"1".equals(params.get("available")) || gift.path("redeemed_on").isNull()) {
						rewards.add(gift);
					}
				}
				return ok().set("rewards", rewards);
			}
			case "/apiv3/redeemReward":
				for (ObjectNode gift : sGifts.getOrDefault(user, new ArrayList<>())) {
					if (gift.path("id").asText().equals(params.get("reward_id"))) {
						if (!gift.path("redeemed_on").isNull()) return error("This gift was already used");
						gift.put("redeemed_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
						return ok().set("reward", gift);
					}
				}
				return error("Unknown gift");
			case "/apiv3/getUserClubCard": {
				ObjectNode clubCard = MAPPER.createObjectNode();
				clubCard.set("club_card", sample.path("clubcard"));
				clubCard.put("total_punches", sTotalPunches.getOrDefault(user, 0));
				return ok().set("clubcard", clubCard);
			}
			case "/apiv3/getCoupons": {
				ArrayNode items = MAPPER.createArrayNode();
				for (JsonNode coupon : sample.path("coupons").path(sectionId)) {
					if (!sUsedCoupons.contains(user + "/" + sectionId + "/" + coupon.path("id").asText())) {
						items.add(coupon);
					}
				}
				return ok().set("items", items);
			}
			case "/apiv3/redeemCoupon":
				for (JsonNode coupon : sample.path("coupons").path(sectionId)) {
					if (coupon.path("id").asText().equals(params.get("coupon_id"))) {
						if (!sUsedCoupons.add(user + "/" + sectionId + "/" + coupon.path("id").asText())) {
							return error("This coupon was already used");
						}
						return ok().set("coupon", coupon);
					}
				}
				return error("Unknown coupon");
			case "/apiv3/commerce/getBaseInfos":
				return ok().set("infos", sample.path("commerce").path("infos"));
			case "/apiv3/commerce/getBag":
				return ok().set("variants", sBags.computeIfAbsent(user, u -> sample.path("commerce").path("bag").deepCopy()));
			default:
				return error("unknown call");
		}
	}

	private static ObjectNode punchCard(JsonNode card, String user, String sectionId) {
		ObjectNode punchCard = ((ObjectNode) card).deepCopy();
		punchCard.put("punches", sPunches.getOrDefault(user + "/" + sectionId, 0));
		return punchCard;
	}

	private static ObjectNode ok() {
		return MAPPER.createObjectNode().put("stat", "ok");
	}

	private static ObjectNode error(String message) {
		return MAPPER.createObjectNode().put("stat", "error").put("message", message);
	}
}
