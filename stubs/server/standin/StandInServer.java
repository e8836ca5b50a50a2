// Stand-in of the SDK's backend server: login, billing and the game's server are not rebuilt. It answers the
// requests of model/req (POST or GET, do=type.method) from its own in-memory state, on 127.0.0.1 (port 8780 by default).
// Billing stand-in: card and phone-bill charges answer unpaid (see charge()); phoneBill.register sends no SMS and
// phoneBill.verify accepts only the fixed code "123456".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

import javax.imageio.ImageIO;

public class StandInServer {

	static final String APP_ID = "hawkheromini-standin";
	static final String OTP = "123456";
	/** Generic refusal: bad or missing parameters, unknown action or appId, a taken user name. */
	static final int FAIL = -1;
	static final int FAIL_CHECK_LOGIN = -1503, TOKEN_INVALID = -1504, NO_TOKEN = -1505, LOGGED_OTHER_DEVICE = -1506;
	static final int PAYMENT_FAIL = -2000, CARD_ALREADY_USED = -2002, TOP_UP_CARD_FAIL = -2003, INVALID_PACKAGE = -2004,
			NOT_ENOUGH_MONEY = -2005, NOT_ENOUGH_COIN_IN_WALLET = -2006, PROVIDER_FAIL = -2015, TYPE_NOT_SUPPORT = -2017;
	static final int MAX_WRONG = 3, WAIT_SECONDS = 30, RESET_SECONDS = 600, OTP_SECONDS = 300, PROMOTION_DAYS = 30;
	/** Face value in kyat of every top-up card; kyat to wallet coin, and wallet coin to game coin rates. */
	static final int CARD_VALUE = 1000;
	static final double WALLET_RATE = 0.1, GAME_RATE = 1;
	static final String CURRENCY = "Gold";

	/** Card types: name, display name, sale-off percent. */
	private static final Object[][] CARDS = {{"mectel", "MEC Tel card", 10}, {"reddot", "Red Dot card", 0}};
	/** Game packages: id, name, price in kyat, price in wallet coins, game coins given. */
	private static final Object[][] PACKAGES = {{"pack_small", "Small pack", 1000, 100, 100}, {"pack_big", "Big pack", 5000, 500, 550}};
	/** Phone bill types: name, display name, kyat to wallet coin rate, kyat to game coin rate. */
	private static final Object[][] BILLS = {{"mpt", "MPT", 0.1, 0.1}, {"telenor", "Telenor", 0.09, 0.09}};
	/** The "my" texts are English too: the SDK shows "my" texts in a Zawgyi font. */
	private static final String[] QUESTIONS = {"What is your mother's maiden name?", "What was the name of your first school?",
			"What is the name of your first pet?", "In which city were you born?", "What is your favourite food?"};
	/** Promotions: id, name, description, the reward's message (null: the reward is a gift code). */
	private static final String[][] PROMOTIONS = {
			{"fb_fanpage", "Fan page gift", "Like and share our fan page and get a gift code.", null},
			{"fb_friends", "Friends gift", "Invite your friends and get 100 Gold.", "Thank you! 100 Gold were added to your account."}};
	/** Promotion conditions: promotion id, condition id, handler, text. */
	private static final String[][] CONDITIONS = {
			{"fb_fanpage", "like", "facebook_like", "Like our fan page"},
			{"fb_fanpage", "share", "facebook_share", "Share our fan page"},
			{"fb_friends", "invite", "facebook_invite", "Invite your friends to play"}};
	/** The fields of a user object; updateInfo may change the last five. */
	private static final String[] INFO = {"userName", "gender", "active", "type", "name", "birthday", "email", "address", "phone"};

	/** Every log.submit and log.track request received, with all its parameters. */
	public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The utm_source that log.track answers with; null: log.track answers that it knows none. */
	public volatile String trackUtmSource;

	private HttpServer http;
	private int nextId = 100001;
	private final Map<String, User> users = new HashMap<>();          // by MyID (userName)
	private final Map<String, User> aliases = new HashMap<>();        // "guest:", "device:", "fb:", "mychat:" keys
	private final Map<String, Session> sessions = new HashMap<>();    // by token
	private final Map<String, long[]> wrong = new HashMap<>();        // login key -> {wrong passwords, locked until ms}
	private final Map<String, Object[]> resetTokens = new HashMap<>(); // token -> {User, expiry ms}
	private final Map<String, Object[]> phoneTokens = new HashMap<>(); // token -> {User, bill type, phone, expiry ms}
	private final Map<String, String> giftCodes = new HashMap<>();    // "userName/promotionId" -> code ("": a message reward)
	private final Set<String> usedPins = new HashSet<>();

	static class User {
		String userName, password, guestToken, channel;
		int wallet, gameCoin;
		String[] qa; // first question id, answer, second question id, answer
		final Map<String, Object> info = new LinkedHashMap<>();      // the INFO fields
		final Map<String, String> phoneBills = new LinkedHashMap<>(); // bill type -> verified phone
		final Set<String> conditions = new HashSet<>();              // "promotionId/conditionId" done
	}

	static class Session {
		User user;
		String deviceId;
		boolean replaced;
	}

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Map<String, Object> result;

		Fail(int code, String message, Map<String, Object> result) {
			super(message);
			this.code = code;
			this.result = result;
		}
	}

	/**
	 * The one billing decision: takes amount kyat from the user's card or phone bill (via names which). This
	 * stand-in bills nobody, so it answers false and the charge is refused unpaid.
	 */
	protected boolean charge(String userName, String via, int amount) {
		return false;
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
		System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort());
	}

	// ---- HTTP: /img/NAME.png, /fanpage and /help/KEY pages; any other path is the API

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			if (path.startsWith("/img/")) {
				send(ex, "image/png", png(path.substring(5)));
			} else if (path.equals("/fanpage") || path.startsWith("/help/")) {
				String title = path.equals("/fanpage") ? "Hawk Hero Mini fan page" : "Help: " + path.substring(6);
				send(ex, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
						+ "</h1><p>A page of the SDK server stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> p = new LinkedHashMap<>();
				Map<String, Object> answer;
				try {
					parse(ex.getRequestURI().getRawQuery(), p);
					parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
					answer = answer(p.get("do"), p, base);
				} catch (RuntimeException e) {
					answer = reply(FAIL, "Bad request: " + e.getMessage(), null);
				}
				answer.put("params", map("do", p.get("do")));
				send(ex, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void parse(String query, Map<String, String> p) throws IOException {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty())
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** A solid-colour PNG, its colour taken from the name; banners are wide. */
	private static byte[] png(String name) throws IOException {
		boolean banner = name.startsWith("banner");
		BufferedImage image = new BufferedImage(banner ? 320 : 64, banner ? 100 : 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color((name.hashCode() & 0xffffff) | 0x404040));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- actions

	private synchronized Map<String, Object> answer(String action, Map<String, String> p, String base) {
		try {
			if (!APP_ID.equals(p.get("appId")))
				throw fail(FAIL, "Unknown appId: " + p.get("appId"));
			switch (action == null ? "" : action) {
			case "app.getInfo": return ok(null, "Success", appConfig(base));
			case "log.submit":
			case "log.track":
				logs.add(new LinkedHashMap<>(p));
				if (action.equals("log.submit"))
					return reply(1, "Success", null);
				if (trackUtmSource == null)
					throw fail(FAIL, "No install source known for this device");
				return reply(1, "Success", map("utm_source", trackUtmSource));
			case "login.guest": return loginGuest(p);
			case "login.miterex": return passwordLogin("miterex:" + need(p, "userName"), users.get(p.get("userName")), need(p, "password"), p);
			case "login.mychat": return loginMyChat(p);
			case "login.social": return login(alias("fb:" + need(p, "accessToken"), "facebook", 1), p);
			case "register.submit": return register(p);
			case "login.check": return check(p, base);
			case "login.logout":
				auth(p);
				sessions.remove(p.get("token"));
				return reply(1, "You are logged out", null);
			case "account.getListSecretQuestion": return ok(null, "Success", map("questionList", questionList()));
			case "account.changeSecretQA": return changeSecretQA(p);
			case "account.forgotPassword": return forgotPassword(p);
			case "account.resetPassword": return resetPassword(p);
			case "account.changePassword": return changePassword(p);
			case "account.updateInfo": return updateInfo(p);
			case "account.activate": return activate(p);
			case "payment.packageInfo": return ok(null, "Success", pack(p));
			case "payment.walletRemainCoin":
				User u = auth(p);
				return ok(u, "Success", map("walletCoin", u.wallet));
			case "payment.chargeWallet": return chargeWallet(p);
			case "payment.card": return card(p);
			case "phoneBill.register": return registerPhone(p);
			case "phoneBill.verify": return verifyPhone(p);
			case "payment.phoneBill": return chargePhoneBill(p);
			case "promotion.getList": return promotions(p, base);
			case "promotion.detail": return promotionDetail(p, base);
			case "promotion.condition": return promotionCondition(p);
			default: throw fail(FAIL, "Unknown action: " + action);
			}
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), f.result);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> loginGuest(Map<String, String> p) {
		String guestToken = p.get("guestToken");
		User u = aliases.get("guest:" + guestToken);
		if (!isEmpty(guestToken) && !guestToken.equals("null") && u == null)
			throw fail(TOKEN_INVALID, "This guest account does not exist");
		if (u == null)
			u = alias("device:" + need(p, "deviceId"), "guest", 0);
		if (u.guestToken == null) {
			u.guestToken = UUID.randomUUID().toString();
			aliases.put("guest:" + u.guestToken, u);
		}
		Map<String, Object> answer = login(u, p);
		((Map<String, Object>) answer.get("result")).put("guestToken", u.guestToken);
		return answer;
	}

	/** MyChat accounts live elsewhere: an unknown phone or email is registered here on its first login. */
	private Map<String, Object> loginMyChat(Map<String, String> p) {
		boolean phone = "phone".equals(p.get("type"));
		String id = need(p, "userName"), password = need(p, "password");
		String key = "mychat:" + (phone ? need(p, "ZIPCode") + " " + id : id.toLowerCase());
		if (!aliases.containsKey(key)) {
			User u = alias(key, "mychat", 1);
			u.password = password;
			u.info.put(phone ? "phone" : "email", id);
		}
		return passwordLogin(key, aliases.get(key), password, p);
	}

	/** A device refused MAX_WRONG times in a row (a MyID already used) waits WAIT_SECONDS, as wrong passwords do. */
	private Map<String, Object> register(Map<String, String> p) {
		String userName = need(p, "userName"), password = need(p, "password"), key = "register:" + p.get("deviceId");
		long now = System.currentTimeMillis();
		long[] w = wrong.get(key);
		if (w == null || w[1] <= now) {
			if (users.containsKey(userName)) {
				if (w == null || w[1] != 0)
					wrong.put(key, w = new long[2]);
				if (++w[0] < MAX_WRONG)
					throw fail(FAIL, "The MyID " + userName + " is already used");
				w[1] = now + WAIT_SECONDS * 1000L;
			} else
				wrong.remove(key);
		}
		if (w != null && w[1] > now)
			throw new Fail(FAIL, "Too many refused registrations, please wait", map("waitTime", (int) ((w[1] - now + 999) / 1000)));
		User u = newUser(userName, "miterex", 1);
		u.password = password;
		return login(u, p);
	}

	/** Wrong passwords in a row lock the key for WAIT_SECONDS after the MAX_WRONG-th, without checking. */
	private Map<String, Object> passwordLogin(String key, User u, String password, Map<String, String> p) {
		long now = System.currentTimeMillis();
		long[] w = wrong.get(key);
		if ((w == null || w[1] <= now) && (u == null || !password.equals(u.password))) {
			if (w == null || w[1] != 0)
				wrong.put(key, w = new long[2]);
			if (++w[0] < MAX_WRONG)
				throw fail(FAIL_CHECK_LOGIN, "Wrong user name or password");
			w[1] = now + WAIT_SECONDS * 1000L;
		}
		if (w != null && w[1] > now)
			throw new Fail(FAIL_CHECK_LOGIN, "Too many wrong passwords, please wait", map("waitTime", (int) ((w[1] - now + 999) / 1000)));
		wrong.remove(key);
		return login(u, p);
	}

	/** A new token for u; the user's tokens on other devices are replaced by it. */
	private Map<String, Object> login(User u, Map<String, String> p) {
		Session session = new Session();
		session.user = u;
		session.deviceId = p.get("deviceId");
		for (Session s : sessions.values())
			s.replaced |= s.user == u && !String.valueOf(s.deviceId).equals(session.deviceId);
		String token = UUID.randomUUID().toString();
		sessions.put(token, session);
		return ok(u, "Login success", map("token", token, "userInfo", userInfo(u)));
	}

	private Map<String, Object> check(Map<String, String> p, String base) {
		Map<String, Object> appInfo = appConfig(base);
		User u;
		try {
			u = auth(p);
		} catch (Fail f) {
			f.result = map("appInfo", appInfo);
			throw f;
		}
		Map<String, Object> result = map("userName", u.userName, "userInfo", userInfo(u), "appInfo", appInfo);
		if (!u.phoneBills.isEmpty())
			result.put("phoneBill", json(u.phoneBills));
		return ok(u, "Success", result);
	}

	private Map<String, Object> changeSecretQA(Map<String, String> p) {
		User u = auth(p);
		String[] qa = {need(p, "firstQuestionId"), need(p, "firstAnswer").trim(), need(p, "secondQuestionId"),
				need(p, "secondAnswer").trim()};
		if (!questionList().containsKey(qa[0]) || !questionList().containsKey(qa[2]) || qa[0].equals(qa[2]))
			throw fail(FAIL, "Please choose two different questions");
		u.qa = qa;
		return ok(u, "Your security questions are saved", map());
	}

	private Map<String, Object> forgotPassword(Map<String, String> p) {
		User u = users.get(need(p, "userName"));
		if (u == null || u.qa == null)
			throw fail(FAIL, "This MyID has no security questions");
		String q1 = need(p, "firstQuestionId"), a1 = need(p, "firstAnswer"), q2 = need(p, "secondQuestionId"), a2 = need(p, "secondAnswer");
		if (!(answers(u, q1, a1, 0) && answers(u, q2, a2, 2)) && !(answers(u, q1, a1, 2) && answers(u, q2, a2, 0)))
			throw fail(FAIL, "The answers do not match");
		String token = UUID.randomUUID().toString();
		resetTokens.put(token, new Object[]{u, System.currentTimeMillis() + RESET_SECONDS * 1000L});
		return ok(u, "Success", map("forgotPasswordToken", token, "expireTime", RESET_SECONDS));
	}

	private static boolean answers(User u, String questionId, String answer, int i) {
		return u.qa[i].equals(questionId) && u.qa[i + 1].equalsIgnoreCase(answer.trim());
	}

	private Map<String, Object> resetPassword(Map<String, String> p) {
		Object[] reset = resetTokens.remove(need(p, "forgotPasswordToken"));
		if (reset == null || (Long) reset[1] < System.currentTimeMillis())
			throw fail(FAIL, "This password reset has expired, please start again");
		User u = (User) reset[0];
		u.password = need(p, "password");
		wrong.remove("miterex:" + u.userName);
		return ok(u, "Your password is changed", map());
	}

	private Map<String, Object> changePassword(Map<String, String> p) {
		User u = auth(p);
		if (!need(p, "password").equals(u.password))
			throw fail(FAIL_CHECK_LOGIN, "The current password is wrong");
		u.password = need(p, "newPassword");
		return ok(u, "Your password is changed", map());
	}

	/** The profile fields sent, or the channel (BaseFragment.updateChannelIfNeed). */
	private Map<String, Object> updateInfo(Map<String, String> p) {
		User u = auth(p);
		for (int i = 4; i < INFO.length; i++)
			if (p.containsKey(INFO[i]))
				u.info.put(INFO[i], p.get(INFO[i]));
		if (p.containsKey("channel"))
			u.channel = p.get("channel");
		return ok(u, "Your information is saved", map("userInfo", userInfo(u)));
	}

	private Map<String, Object> activate(Map<String, String> p) {
		User u = auth(p);
		if (u.info.get("active").equals(1))
			throw fail(FAIL, "This account is already active");
		u.password = need(p, "password");
		u.info.putAll(map("active", 1, "type", "miterex"));
		return ok(u, "Your account is activated", map("userInfo", userInfo(u)));
	}

	// ---- payment

	private Map<String, Object> chargeWallet(Map<String, String> p) {
		User u = auth(p);
		Map<String, Object> pack = packOrType(p);
		if (p.get("type").equals("wallet"))
			throw fail(TYPE_NOT_SUPPORT, "The wallet cannot pay into itself");
		int coins = pack != null ? (Integer) pack.get("requireWalletCoin") : number(p, "walletCoin");
		if (coins <= 0)
			throw fail(FAIL, "The number of coins must be positive");
		if (coins > u.wallet)
			throw fail(NOT_ENOUGH_COIN_IN_WALLET, "Your wallet has only " + u.wallet + " coins");
		u.wallet -= coins;
		if (pack != null) {
			u.gameCoin += (Integer) pack.get("coin");
			return ok(u, "You bought " + pack.get("name") + " for " + coins + " coins", map("walletCoin", u.wallet, "packageCoin", pack.get("coin")));
		}
		int game = (int) Math.floor(coins * GAME_RATE);
		u.gameCoin += game;
		return ok(u, "You converted " + coins + " coins into " + game + " " + CURRENCY, map("walletCoin", u.wallet, "gameCoin", game));
	}

	private Map<String, Object> card(Map<String, String> p) {
		User u = auth(p);
		Object[] card = find(CARDS, need(p, "apiType"), TYPE_NOT_SUPPORT);
		String pin = card[0] + ":" + need(p, "cardPin"), type = need(p, "type");
		Map<String, Object> pack = packOrType(p);
		if (pack != null && (Integer) pack.get("price") > CARD_VALUE)
			throw fail(NOT_ENOUGH_MONEY, "A card of " + CARD_VALUE + " kyat cannot buy " + pack.get("name"));
		if (usedPins.contains(pin))
			throw fail(CARD_ALREADY_USED, "This card is already used");
		if (!charge(u.userName, "card:" + card[0], CARD_VALUE))
			throw fail(TOP_UP_CARD_FAIL, "The card could not be charged");
		usedPins.add(pin);
		int value = CARD_VALUE * (100 + (Integer) card[2]) / 100;
		if (pack != null) {
			int rest = (int) Math.floor((value - (Integer) pack.get("price")) * WALLET_RATE);
			u.wallet += rest;
			u.gameCoin += (Integer) pack.get("coin");
			return ok(u, "You bought " + pack.get("name") + (rest > 0 ? "; " + rest + " coins went to your wallet" : ""),
					map("gameCoin", pack.get("coin"), "walletCoin", rest, "totalWalletCoin", u.wallet));
		}
		int coins = (int) Math.floor(value * WALLET_RATE), game = (int) Math.floor(coins * GAME_RATE);
		if (type.equals("wallet")) {
			u.wallet += coins;
			return ok(u, "You received " + coins + " coins in your wallet", map("walletCoin", coins, "totalWalletCoin", u.wallet));
		}
		u.gameCoin += game;
		return ok(u, "You received " + game + " " + CURRENCY, map("gameCoin", game, "totalWalletCoin", u.wallet));
	}

	private Map<String, Object> registerPhone(Map<String, String> p) {
		User u = auth(p);
		Object[] bill = find(BILLS, need(p, "type"), TYPE_NOT_SUPPORT);
		String phone = need(p, "phone"), token = UUID.randomUUID().toString();
		phoneTokens.put(token, new Object[]{u, bill[0], phone, System.currentTimeMillis() + OTP_SECONDS * 1000L});
		return ok(u, "Enter the verification code sent to " + phone, map("phoneBillToken", token, "phone", phone, "expireTime", OTP_SECONDS));
	}

	private Map<String, Object> verifyPhone(Map<String, String> p) {
		Object[] pending = phoneTokens.get(need(p, "phoneBillToken"));
		if (pending == null || (Long) pending[3] < System.currentTimeMillis())
			throw fail(PAYMENT_FAIL, "The verification has expired, please register your phone again");
		if (!OTP.equals(p.get("otp")))
			throw fail(PAYMENT_FAIL, "The verification code is wrong");
		phoneTokens.remove(p.get("phoneBillToken"));
		User u = (User) pending[0];
		u.phoneBills.put((String) pending[1], (String) pending[2]);
		return ok(u, "Your phone number is verified", map("type", pending[1], "phone", pending[2]));
	}

	private Map<String, Object> chargePhoneBill(Map<String, String> p) {
		User u = auth(p);
		Object[] bill = find(BILLS, need(p, "apiType"), TYPE_NOT_SUPPORT);
		String phone = u.phoneBills.get(bill[0]);
		if (phone == null)
			throw fail(PAYMENT_FAIL, "Please register your " + bill[1] + " phone number first");
		Map<String, Object> pack = packOrType(p);
		int amount = pack != null ? (Integer) pack.get("price") : number(p, "amount");
		if (amount <= 0)
			throw fail(FAIL, "The amount must be positive");
		if (!charge(u.userName, "phoneBill:" + bill[0] + ":" + phone, amount))
			throw fail(PROVIDER_FAIL, "Your " + bill[1] + " bill could not be charged");
		if (pack != null) {
			u.gameCoin += (Integer) pack.get("coin");
			return ok(u, "You bought " + pack.get("name"), map("gameCoin", pack.get("coin"), "packagePrice", amount,
					"amount", amount, "walletCoin", u.wallet));
		}
		int coins = (int) Math.floor(amount * (Double) bill[2]), game = (int) Math.floor(amount * (Double) bill[3]);
		if (p.get("type").equals("wallet")) {
			u.wallet += coins;
			return ok(u, "You received " + coins + " coins in your wallet", map("walletCoin", u.wallet, "amount", amount));
		}
		u.gameCoin += game;
		return ok(u, "You received " + game + " " + CURRENCY, map("gameCoin", game, "amount", amount, "walletCoin", u.wallet));
	}

	/** The package of a game_package charge, null for a wallet or game_coin charge; refuses other types. */
	private static Map<String, Object> packOrType(Map<String, String> p) {
		String type = need(p, "type");
		if (type.equals("game_package"))
			return pack(p);
		if (!type.equals("wallet") && !type.equals("game_coin"))
			throw fail(TYPE_NOT_SUPPORT, "Unknown charge type " + type);
		return null;
	}

	private static Map<String, Object> pack(Map<String, String> p) {
		Object[] pack = find(PACKAGES, p.get("packageId"), INVALID_PACKAGE);
		return map("id", pack[0], "name", pack[1], "price", pack[2], "requireWalletCoin", pack[3],
				"description", pack[4] + " " + CURRENCY, "coin", pack[4]);
	}

	private static Object[] find(Object[][] table, String name, int failCode) {
		for (Object[] row : table)
			if (row[0].equals(name))
				return row;
		throw fail(failCode, (failCode == INVALID_PACKAGE ? "The package " : "The payment type ") + name + " is not available");
	}

	// ---- promotion

	private Map<String, Object> promotions(Map<String, String> p, String base) {
		User u = auth(p);
		List<Object> list = new ArrayList<>(), conditions = new ArrayList<>();
		for (String[] promotion : PROMOTIONS)
			list.add(map("id", promotion[0], "name", promotion[1], "image", base + "/img/" + promotion[0] + ".png",
					"last", PROMOTION_DAYS, "description", map("text", promotion[2])));
		for (String[] c : CONDITIONS)
			conditions.add(map("promotionId", c[0], "id", c[1], "handler", c[2]));
		Map<String, Object> answer = ok(u, "Success", list);
		answer.put("promotionCondition", conditions);
		return answer;
	}

	private Map<String, Object> promotionDetail(Map<String, String> p, String base) {
		User u = auth(p);
		String id = need(p, "promotionId");
		List<Object> rows = new ArrayList<>();
		Map<String, Object> params = map("link", base + "/fanpage", "share_title", "Hawk Hero Mini",
				"invite_title", "Play Hawk Hero Mini", "invite_message", "Join me in Hawk Hero Mini!");
		for (String[] c : CONDITIONS)
			if (c[0].equals(id))
				rows.add(map("id", id, "name", c[3], "image", base + "/img/" + id + ".png", "description", map("text", c[3]),
						"condition", Collections.singletonList(map("id", c[1], "handler", c[2],
								"status", u.conditions.contains(id + "/" + c[1]) ? 2 : 0, "params", params))));
		if (rows.isEmpty())
			throw fail(FAIL, "The promotion " + id + " does not exist");
		return ok(u, "Success", rows);
	}

	/**
	 * Records the condition as done. While the user has not done all the promotion's conditions it answers not
	 * claimed (1); then claimed (2) with the reward: a new gift code, or the reward's message; once the reward was
	 * given, claimed with neither.
	 */
	private Map<String, Object> promotionCondition(Map<String, String> p) {
		User u = auth(p);
		String id = need(p, "promotionId"), condition = need(p, "conditionId"), key = u.userName + "/" + id;
		for (String[] c : CONDITIONS) {
			if (c[0].equals(id) && c[1].equals(condition)) {
				u.conditions.add(id + "/" + condition);
				for (String[] other : CONDITIONS)
					if (other[0].equals(id) && !u.conditions.contains(id + "/" + other[1]))
						return ok(u, "Success", map("userStatus", 1, "promotionStatus", 1));
				if (giftCodes.containsKey(key))
					return ok(u, "Success", map("userStatus", 2, "promotionStatus", 1));
				for (String[] promotion : PROMOTIONS)
					if (promotion[0].equals(id) && promotion[3] != null) {
						giftCodes.put(key, "");
						return ok(u, "Success", map("userStatus", 2, "promotionStatus", 1, "description", promotion[3]));
					}
				giftCodes.put(key, "HHM-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
				return ok(u, "Success", map("userStatus", 2, "promotionStatus", 1, "giftcode", giftCodes.get(key),
						"description", "Thank you! Your gift code is " + giftCodes.get(key)));
			}
		}
		throw fail(FAIL, "The promotion condition " + id + "/" + condition + " does not exist");
	}

	// ---- state helpers

	private User auth(Map<String, String> p) {
		if (isEmpty(p.get("token")))
			throw fail(NO_TOKEN, "Please log in");
		Session s = sessions.get(p.get("token"));
		if (s == null)
			throw fail(TOKEN_INVALID, "Your session has ended, please log in again");
		if (s.replaced)
			throw fail(LOGGED_OTHER_DEVICE, "Your account has logged in on another device");
		return s.user;
	}

	/** The account kept under key, made on first use with a new MyID. */
	private User alias(String key, String type, int active) {
		if (!aliases.containsKey(key)) {
			while (users.containsKey("mx" + nextId))
				nextId++;
			aliases.put(key, newUser("mx" + nextId++, type, active));
		}
		return aliases.get(key);
	}

	private User newUser(String userName, String type, int active) {
		User u = new User();
		u.userName = userName;
		for (String field : INFO)
			u.info.put(field, "");
		u.info.putAll(map("userName", userName, "gender", 0, "active", active, "type", type));
		users.put(userName, u);
		return u;
	}

	private static Map<String, Object> userInfo(User u) {
		Map<String, Object> info = new LinkedHashMap<>(u.info);
		info.put("phoneBill", u.phoneBills.isEmpty() ? "" : json(u.phoneBills));
		return info;
	}

	private static Map<String, Object> questionList() {
		Map<String, Object> list = new LinkedHashMap<>();
		for (int i = 0; i < QUESTIONS.length; i++)
			list.put(String.valueOf(i + 1), map("en", QUESTIONS[i], "my", QUESTIONS[i]));
		return list;
	}

	private static Map<String, Object> appConfig(String base) {
		List<Object> cards = new ArrayList<>(), bills = new ArrayList<>();
		Map<String, Object> help = new LinkedHashMap<>();
		for (Object[] c : CARDS)
			cards.add(map("name", c[0], "displayName", c[1], "type", "card", "image", base + "/img/" + c[0] + ".png",
					"promotion", (Integer) c[2] > 0 ? "+" + c[2] + "%" : ""));
		for (Object[] b : BILLS)
			bills.add(map("name", b[0], "displayName", b[1], "type", "phoneBill", "image", base + "/img/" + b[0] + ".png",
					"walletExchangeRate", b[2], "gameExchangeRate", b[3]));
		for (String key : new String[]{"card", "wallet", "phoneBill", "mectel", "reddot", "mpt", "telenor"})
			help.put(key, map("en", base + "/help/" + key + "?lang=en", "my", base + "/help/" + key + "?lang=my"));
		return map("gameId", "hawkheromini", "currency", CURRENCY, "fanPage", base + "/fanpage",
				"paymentGate", map(
						"card", map("name", "card", "displayName", "Top-up card", "child", cards),
						"wallet", map("name", "wallet", "displayName", "MiteRex wallet",
								"content", map("walletExchangeRate", WALLET_RATE, "gameExchangeRate", GAME_RATE)),
						"phoneBill", map("name", "phoneBill", "displayName", "Phone bill", "child", bills)),
				"banner", map("image", base + "/img/banner.png", "link", base + "/fanpage", "name", "Hawk Hero Mini"),
				"helperLinks", help);
	}

	// ---- answers and JSON

	/** A success; a Map result about a user who has set security questions carries isUpdateSecretQA. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> ok(User u, String message, Object result) {
		if (u != null && u.qa != null && result instanceof Map)
			((Map<String, Object>) result).put("isUpdateSecretQA", 1);
		return reply(1, message, result);
	}

	private static Map<String, Object> reply(int code, String message, Object result) {
		Map<String, Object> answer = map("returnCode", code, "returnMessage", message);
		if (result != null)
			answer.put("result", result);
		return answer;
	}

	private static Fail fail(int code, String message) {
		return new Fail(code, message, null);
	}

	private static String need(Map<String, String> p, String key) {
		if (isEmpty(p.get(key)))
			throw fail(FAIL, "Missing parameter " + key);
		return p.get(key);
	}

	private static int number(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(need(p, key).trim());
		} catch (NumberFormatException e) {
			throw fail(FAIL, "Parameter " + key + " is not a number");
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	/** Writes a Map, List, String, Number, Boolean or null as JSON. */
	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof Map || value instanceof List) {
			boolean isMap = value instanceof Map;
			sb.append(isMap ? '{' : '[');
			String comma = "";
			for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
				sb.append(comma);
				comma = ",";
				if (item instanceof Map.Entry) {
					write(sb, String.valueOf(((Map.Entry<?, ?>) item).getKey()));
					sb.append(':');
					item = ((Map.Entry<?, ?>) item).getValue();
				}
				write(sb, item);
			}
			sb.append(isMap ? '}' : ']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		} else {
			sb.append(value instanceof Number || value instanceof Boolean ? value : "null");
		}
	}
}
