// Stand-in of the app's backend server: answers the protocol of API.md from memory and from data.json beside it.
package com.talvevik.caiqiuba.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's JSON protocol on loopback from one shared instance. start binds plain http on
 * the given port and https on 443, using a keytool-made certificate that tls also installs as the
 * JVM's default context. handle records each path and answers img/ and download/ with uploaded
 * bytes or the fixed image. Anything else is parsed from JSON or multipart and passed to answer,
 * which finds the caller by the body's deveiceToken and dispatches on the path. Request and
 * test-API state is held in memory under the instance lock, with masters and hot orders loaded
 * from data.json. Replies share one code/msg/tableName/data envelope, and any thrown error becomes
 * code 1.
 */
public class ApiServer implements HttpHandler {
	public static final String BASE = "http://api.sample-lottery.example/";
	private static final String KEY = "caiqiuba.server";
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final String[] MARKETS = { "spf", "rspf", "zjq", "bqc", "cbf" };
	private static final String[][] PICKS = { { "s", "p", "f" }, { "rs", "rp", "rf" },
			{ "0q", "1q", "2q", "3q", "4q", "5q", "6q", "7q" },
			{ "ss", "sp", "sf", "ps", "pp", "pf", "fs", "fp", "ff" },
			{ "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "9:0", "0:0", "1:1",
					"2:2", "3:3", "9:9", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5",
					"2:5", "0:9" } };
	private static final Set<String> NEEDS_USER = new HashSet<String>(Arrays.asList("base/refresh.do", "main/bet.do",
			"main/memberOrder.do", "base/authen.do", "base/saveBank.do", "base/setDefaultBank.do", "base/draw.do",
			"base/deleteBank.do", "base/updatePassword.do", "base/getMemberPlan.do", "base/uploadImage.do",
			"base/updateMemberInfo.do", "base/setNotice.do", "base/setNoDisturb.do", "main/scoreFollow.do",
			"gift/getMemberGiftList.do", "master/attention.do", "master/getAttentions.do",
			"master/getRecommentList.do", "master/getFollowList.do"));
	private static ApiServer instance;

	/** Every request's path, without the leading "/", in arrival order. */
	public final List<String> paths = new CopyOnWriteArrayList<String>();
	/** The paths of the requests that came over plain http. */
	public final List<String> plain = new CopyOnWriteArrayList<String>();
	/** The last SMS code issued per phone (also printed to System.out). */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();

	public static class User {
		public String userId, phone, password, token, userImage, drawPwd = "", nickName = "", realName = "",
				cardNo = "", chargeAlipay = "", noDisturb = "0";
		public int isAuthentication, balance, canDraw; // money in fen
		public JSONArray bankList = new JSONArray(), gifts = new JSONArray();
		public Set<Integer> notices = new TreeSet<Integer>();
		public List<String> attentions = new ArrayList<String>();
		public Set<String> liveOrders = new HashSet<String>();
		public List<JSONObject> plan = new ArrayList<JSONObject>();
	}

	private final JSONObject data;
	private final byte[] image;
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> masterOrders = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> masters = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> shares = new HashMap<String, JSONObject>();
	private final Random random = new Random();
	private byte[] upload;
	private int seq = 10000;
	private HttpServer http;

	public static ApiServer start() {
		return start(80);
	}

	public static synchronized ApiServer start(int port) {
		try {
			if (instance == null) {
				instance = new ApiServer(new File("stubs/server"));
			}
			// Robolectric may load this class once per sandbox: the port belongs to the last one started.
			Object running = System.getProperties().get(KEY);
			if (instance.http == null || running != instance.http) {
				if (running != null) {
					((HttpServer) running).stop(0);
					((HttpServer) System.getProperties().get(KEY + ".tls")).stop(0);
				}
				instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				instance.http.createContext("/", instance);
				instance.http.start();
				// The app's API and pages are on https (port 443); images and the tests' own calls use http.
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls()));
				https.createContext("/", instance);
				https.start();
				System.getProperties().put(KEY + ".tls", https);
				System.getProperties().put(KEY, instance.http);
			}
			return instance;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stand-in's certificate for the names in stubs/hosts, made once by the JDK's keytool into
	 * target/. The test JVM trusts it as its default, as a phone trusts the real server's.
	 */
	private static SSLContext tls() throws Exception {
		File store = new File("target/stub-tls.p12");
		char[] password = "stand-in".toCharArray();
		if (!store.exists()) {
			StringBuilder names = new StringBuilder("SAN=");
			for (String line : Files.readAllLines(new File("stubs/hosts").toPath())) {
				names.append(names.length() > 4 ? ",dns:" : "dns:").append(line.split("\\s+")[1]);
			}
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password), "-alias",
					"server", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=stand-in", "-ext", names.toString())
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), "SunJSSE");
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		SSLContext.setDefault(tls);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return tls;
	}

	private ApiServer(File dir) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
		image = Files.readAllBytes(new File(dir, "image.png").toPath());
		JSONArray ms = data.getJSONArray("masters");
		for (int i = 0; i < ms.length(); i++) {
			JSONObject m = ms.getJSONObject(i);
			m.put("photo", BASE + "img/master_" + m.getString("masterNo") + ".png");
			masters.put(m.getString("masterNo"), m);
		}
		JSONArray hot = data.getJSONArray("hotOrders");
		Matcher t = Pattern.compile("\\{([DW])(-?\\d+)\\}").matcher("");
		for (int i = 0; i < hot.length(); i++) {
			JSONObject o = hot.getJSONObject(i);
			int offset = o.getInt("dayOffset");
			JSONObject m = masters.get(o.getString("masterNo"));
			o.put("day", date(offset)).put("betEndTime", date(offset) + " " + o.getString("endTime"));
			o.put("nickname", m.getString("nickname")).put("photo", m.getString("photo"));
			StringBuffer sb = new StringBuffer();
			t.reset(o.getString("viewOdds"));
			while (t.find()) {
				LocalDate d = LocalDate.now().plusDays(Integer.parseInt(t.group(2)));
				t.appendReplacement(sb, t.group(1).equals("D") ? d.toString().replace("-", "")
						: String.valueOf(d.getDayOfWeek().getValue()));
			}
			t.appendTail(sb);
			o.put("viewOdds", sb.toString());
			masterOrders.add(o);
		}
	}

	// ---- test API (never reachable by a request) ----

	public synchronized User user(String phone) {
		return users.get(phone);
	}

	/** Recharge, as the payment provider would report it. */
	public synchronized void credit(String phone, int yuan) throws JSONException {
		User u = users.get(phone);
		u.balance += yuan * 100;
		plan(u, 1, "充值", yuan * 100);
	}

	/** Settles an order: bonus > 0 wins (status 3, prize paid and drawable), otherwise lost (status 4). */
	public synchronized void settle(String orderNo, double bonus) throws JSONException {
		JSONObject o = find(orders, orderNo);
		o.put("status", bonus > 0 ? 3 : 4).put("bonus", bonus);
		JSONObject m = find(masterOrders, orderNo);
		if (m != null) {
			m.put("status", bonus > 0 ? 3 : 4).put("bonus", money(bonus));
			JSONObject who = masters.get(m.getString("masterNo"));
			int settled = 0, won = 0;
			for (JSONObject r : masterOrders) {
				if (r.getString("masterNo").equals(who.getString("masterNo")) && r.getInt("status") >= 3) {
					settled++;
					won += r.getInt("status") == 3 ? 1 : 0;
				}
			}
			who.put("weekWin", who.getInt("weekWin") + (int) bonus).put("monthWin", who.getInt("monthWin") + (int) bonus);
			if (who.optBoolean("member")) {
				who.put("winRate", String.valueOf(won * 100 / settled));
			}
		}
		if (bonus > 0) {
			User u = users.get(o.getString("phone"));
			int fen = (int) Math.round(bonus * 100);
			u.balance += fen;
			u.canDraw += fen;
			plan(u, 3, "派奖", fen);
		}
	}

	/** Gives a coupon (彩金卡) of gift yuan, usable on orders of at least betMoney yuan for days days. */
	public synchronized String addGift(String phone, int gift, int betMoney, int days) throws JSONException {
		User u = users.get(phone);
		String id = String.valueOf(++seq);
		u.gifts.put(new JSONObject().put("id", id).put("gift", gift).put("betMoney", betMoney)
				.put("createTime", now()).put("startTime", date(0)).put("endTime", date(days))
				.put("remainDays", days).put("status", 0).put("memberNo", u.userId)
				.put("memo", "满" + betMoney + "元可用").put("resouceType", "活动赠送"));
		return id;
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		paths.add(path);
		if (!(ex instanceof HttpsExchange)) {
			plain.add(path);
		}
		InputStream is = ex.getRequestBody();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = is.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		byte[] out;
		String type = "application/json;charset=UTF-8";
		synchronized (this) {
			if (path.startsWith("img/") || path.startsWith("download/")) {
				out = uploads.containsKey(path) ? uploads.get(path) : image;
				type = path.startsWith("img/") ? "image/png" : "application/vnd.android.package-archive";
			} else {
				String answer;
				try {
					answer = answer(path, ex.getRequestHeaders().getFirst("Content-Type"), bo.toByteArray());
				} catch (Exception e) {
					e.printStackTrace();
					answer = "{\"code\":1,\"msg\":\"服务器错误\",\"tableName\":\"\",\"data\":null}";
				}
				out = answer.getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private String answer(String path, String contentType, byte[] in) throws Exception {
		upload = null;
		JSONObject body = contentType != null && contentType.startsWith("multipart/") ? multipart(contentType, in)
				: new JSONObject(new String(in, "UTF-8"));
		JSONObject d = body.has("data") ? body.getJSONObject("data") : new JSONObject();
		User u = null;
		for (User x : users.values()) {
			if (x.token.equals(body.optString("deveiceToken"))) {
				u = x;
			}
		}
		if (u == null && NEEDS_USER.contains(path)) {
			return fail(400, "用户未登录！");
		}
		String phone = d.optString("userPhone");
		User p = users.get(phone);
		switch (path) {
		// account
		case "base/validateMobile.do":
			return p == null ? ok(null) : fail(1, "该手机号已注册");
		case "base/vcode.do": {
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, code);
			System.out.println("[sms] " + phone + ": 验证码 " + code);
			return ok(null);
		}
		case "base/register.do":
			if (p != null) {
				return fail(1, "该手机号已注册");
			}
			if (!checkCode(phone, d.optString("code"))) {
				return fail(1, "验证码错误");
			}
			p = new User();
			p.userId = String.valueOf(++seq);
			p.phone = phone;
			p.password = d.optString("password");
			p.token = UUID.randomUUID().toString().replace("-", "");
			p.userImage = BASE + "img/avatar.png";
			users.put(phone, p);
			return ok(null);
		case "base/login.do":
			if (p == null) {
				return fail(1, "手机号码未注册！");
			}
			if ("0".equals(d.optString("loginState"))) {
				if (!checkCode(phone, d.optString("code"))) {
					return fail(1, "验证码错误");
				}
			} else if (!p.password.equals(d.optString("password"))) {
				return fail(1, "密码错误");
			}
			return ok(userJson(p));
		case "base/refresh.do":
			return ok(userJson(u));
		case "base/forgetPassword.do":
			if (p == null) {
				return fail(1, "手机号码未注册！");
			}
			if (!checkCode(phone, d.optString("code"))) {
				return fail(1, "验证码错误");
			}
			if ("2".equals(d.optString("passwordType"))) {
				p.drawPwd = d.optString("password");
			} else {
				p.password = d.optString("password");
			}
			return ok(null);
		case "base/updatePassword.do": {
			boolean draw = "2".equals(d.optString("passwordType"));
			if (!(draw ? u.drawPwd : u.password).equals(d.optString("password"))) {
				return fail(1, "原密码错误");
			}
			if (draw) {
				u.drawPwd = d.optString("newPassword");
			} else {
				u.password = d.optString("newPassword");
			}
			return ok(null);
		}
		case "base/updateMemberInfo.do":
			u.nickName = d.optString("nickName");
			return ok(null);
		case "base/uploadImage.do":
		case "base/uploadScreenShot.do": {
			if (upload == null) {
				return fail(1, "上传失败");
			}
			String name = "img/" + (u == null ? "shot" : "u" + u.userId) + "_" + (++seq) + ".png";
			uploads.put(name, upload);
			if (u != null && path.equals("base/uploadImage.do")) {
				u.userImage = BASE + name;
			}
			return ok(BASE + name);
		}
		case "base/setNotice.do": {
			Integer type = Integer.valueOf(d.optString("type", "0"));
			if (!u.notices.remove(type)) {
				u.notices.add(type);
			}
			return ok(null);
		}
		case "base/setNoDisturb.do":
			u.noDisturb = d.optString("noDisturb", "0");
			return ok(null);
		// bank accounts, withdrawal, funds
		case "base/authen.do":
			u.isAuthentication = 1;
			u.realName = d.optString("realName");
			u.cardNo = d.optString("cardNo");
			u.drawPwd = d.optString("drawPwd");
			u.bankList = new JSONArray().put(bank(d, 1));
			return ok(null);
		case "base/saveBank.do":
			if ("8".equals(d.optString("accountType"))) {
				u.chargeAlipay = d.optString("bankNo");
			} else {
				u.bankList.put(bank(d, 0));
			}
			return ok(null);
		case "base/setDefaultBank.do":
		case "base/deleteBank.do": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < u.bankList.length(); i++) {
				JSONObject b = u.bankList.getJSONObject(i);
				boolean same = sameBank(b, d);
				if (path.equals("base/setDefaultBank.do")) {
					list.put(b.put("isSelect", same ? 1 : 0));
				} else if (!same) {
					list.put(b);
				}
			}
			u.bankList = list;
			return ok(null);
		}
		case "base/draw.do": {
			int fen = Integer.parseInt(d.optString("drawMoney", "0"));
			boolean known = false;
			for (int i = 0; i < u.bankList.length(); i++) {
				known |= sameBank(u.bankList.getJSONObject(i), d);
			}
			if (!u.drawPwd.equals(d.optString("drawPwd"))) {
				return fail(1, "提现密码错误");
			}
			if (!known) {
				return fail(1, "提现账户不存在");
			}
			if (fen <= 0 || fen > u.canDraw) {
				return fail(1, "提取金额不能大于可提金额");
			}
			u.canDraw -= fen;
			u.balance -= fen;
			plan(u, 4, "提现", -fen);
			return ok(null);
		}
		case "base/getMemberPlan.do": {
			int[] days = { 1, 7, 30, 90 };
			return ok(page(since(u.plan, days[Integer.parseInt(d.optString("day", "1"))]), d, 10));
		}
		// betting
		case "main/getCanBetMatch.do": {
			JSONArray list = new JSONArray();
			JSONArray sale = data.getJSONArray("sale");
			for (int i = 0; i < sale.length(); i++) {
				JSONObject day = sale.getJSONObject(i);
				JSONArray ms = day.getJSONArray("matches");
				for (int j = 0; j < ms.length(); j++) {
					ms.getJSONObject(j).put("betEndTime",
							date(day.getInt("offset")) + " " + ms.getJSONObject(j).getString("endTime"));
				}
				LocalDate date = LocalDate.now().plusDays(day.getInt("offset"));
				list.put(new JSONObject().put("betgameNum", String.valueOf(ms.length()))
						.put("dayOfWeek", WEEK[date.getDayOfWeek().getValue() - 1])
						.put("betgameDate", date.toString()).put("betgameList", ms));
			}
			return ok(list);
		}
		case "main/bet.do":
			return bet(u, d);
		case "main/memberOrder.do": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			String status = d.optString("status", "0");
			for (JSONObject o : since(orders, Integer.parseInt(d.optString("day", "7")))) {
				int s = o.getInt("status");
				if (o.getString("phone").equals(u.phone)
						&& (status.equals("0") || status.equals("1") && s < 3 || status.equals("2") && s == 3)) {
					list.add(o);
				}
			}
			return ok(page(list, d, 10));
		}
		case "gift/getMemberGiftList.do":
			return ok(u.gifts);
		// live scores
		case "main/scoreLive.do": {
			String issue = d.optString("matchIssue");
			JSONArray live = data.getJSONArray("live");
			StringBuilder history = new StringBuilder();
			JSONArray list = new JSONArray();
			for (int i = 0; i < live.length(); i++) {
				String date = date(live.getJSONObject(i).getInt("offset"));
				history.append(i > 0 ? "," : "").append(date);
				if (issue.length() == 0 && live.getJSONObject(i).getInt("offset") == 0) {
					issue = date;
				}
			}
			for (int i = 0; i < live.length(); i++) {
				JSONArray ms = live.getJSONObject(i).getJSONArray("matches");
				if (!date(live.getJSONObject(i).getInt("offset")).equals(issue)) {
					continue;
				}
				for (int j = 0; j < ms.length(); j++) {
					JSONObject m = new JSONObject(ms.getJSONObject(j).toString());
					String icon = BASE + "img/team_" + issue + "_" + m.getString("matchNo");
					m.put("homeTeamIcon", icon + "_h.png").put("guestTeamIcon", icon + "_g.png").put("matchIssue", issue);
					m.put("isOrder", u != null && u.liveOrders.contains(issue + "_" + m.getString("matchNo")) ? 1 : 0);
					list.put(m);
				}
			}
			return ok(new JSONObject().put("historyIssue", history.toString()).put("currentIssue", issue)
					.put("liveList", list));
		}
		case "main/scoreFollow.do": {
			String key = d.optString("matchIssue") + "_" + d.optString("matchNo");
			if ("1".equals(d.optString("opType"))) {
				u.liveOrders.add(key);
			} else {
				u.liveOrders.remove(key);
			}
			return ok(null);
		}
		// news
		case "matchNews/getHeadMatchNewsList.do":
		case "matchNews/getMatchNewsList.do": {
			boolean head = path.startsWith("matchNews/getHead");
			List<JSONObject> list = new ArrayList<JSONObject>();
			JSONArray news = data.getJSONArray("news");
			for (int i = 0; i < news.length(); i++) {
				JSONObject n = news.getJSONObject(i);
				String img = BASE + "img/news_" + n.getString("msgId") + ".png";
				if (head && n.getBoolean("head")) {
					list.add(new JSONObject().put("msgId", n.getString("msgId")).put("title", n.getString("title"))
							.put("headImageUrl", img));
				} else if (!head) {
					list.add(new JSONObject().put("msgId", n.getString("msgId")).put("title", n.getString("title"))
							.put("rank", n.getInt("rank")).put("readCnt", n.getInt("readCnt")).put("imageUrl", img)
							.put("date", LocalDateTime.now().minusHours(n.getInt("hoursAgo"))
									.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
				}
			}
			return ok(head ? new JSONArray(list) : page(list, d, 10));
		}
		// masters
		case "master/getBillboardList.do":
		case "master/getPopularMasters.do":
		case "master/getAttentions.do": {
			final String board = path.equals("master/getBillboardList.do") ? d.optString("billboard", "1") : "1";
			final String win = "2".equals(d.optString("day")) ? "monthWin" : "weekWin";
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : masters.values()) {
				if (!path.equals("master/getAttentions.do") || u.attentions.contains(m.getString("masterNo"))) {
					list.add(m);
				}
			}
			if (!path.equals("master/getAttentions.do")) {
				Collections.sort(list, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						String key = board.equals("1") ? "followNum" : board.equals("2") ? "winRate" : win;
						return Double.compare(Double.parseDouble(b.optString(key).replace("%", "")),
								Double.parseDouble(a.optString(key).replace("%", "")));
					}
				});
			}
			JSONArray out = new JSONArray();
			for (JSONObject m : list) {
				JSONObject o = new JSONObject().put("masterNo", m.getString("masterNo"))
						.put("nickname", m.getString("nickname")).put("photo", m.getString("photo"));
				if (path.equals("master/getBillboardList.do")) {
					int open = 0;
					for (JSONObject r : masterOrders) {
						open += r.getString("masterNo").equals(m.getString("masterNo")) && r.getInt("status") < 3
								&& r.getString("betEndTime").compareTo(now()) > 0 ? 1 : 0;
					}
					// followNum: follow-buys (跟单人数); recommendNum: recommendations still open to follow
					o.put("followNum", m.getInt("followNum")).put("recommendNum", open)
							.put("winMoney", m.getInt(win)).put("winRate", m.getString("winRate"))
							.put("isAttention", u != null && u.attentions.contains(m.getString("masterNo")) ? 1 : 0);
				}
				out.put(o);
			}
			if (path.equals("master/getBillboardList.do")) {
				return ok(new JSONObject().put("billList", out));
			}
			return ok(path.equals("master/getAttentions.do") ? page(toList(out), d, 10) : out);
		}
		case "master/attention.do": {
			JSONObject m = masters.get(d.optString("masterNo"));
			if (m == null) {
				return fail(1, "大神不存在");
			}
			if (!u.attentions.contains(m.getString("masterNo"))) {
				u.attentions.add(m.getString("masterNo"));
			}
			return ok(null);
		}
		case "master/getHotOrders.do":
			return ok(page(orderList(masterOrders, null), d, 5));
		case "master/getRecommentList.do": {
			List<JSONObject> list = orderList(masterOrders, u.userId);
			int follows = 0, won = 0;
			for (JSONObject o : since(list, 7)) {
				follows += o.getInt("followCount");
				won += o.getInt("status") == 3 ? (int) o.getDouble("bonus") : 0;
			}
			return ok(new JSONObject().put("followCountWeek", follows).put("winMoneyWeek", won)
					.put("orderList", page(list, d, 5)));
		}
		case "master/getFollowList.do": {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : orders) {
				JSONObject m = find(masterOrders, o.optString("masterOrderNo"));
				if (o.getString("phone").equals(u.phone) && m != null) {
					list.add(new JSONObject().put("orderNo", o.getString("orderNo"))
							.put("money", o.getInt("moneyPay") + o.getInt("moneyGift")).put("status", o.getInt("status"))
							.put("bonus", money(o.getDouble("bonus"))).put("showDay", showDay(o.getString("createTime")))
							.put("viewOdds", m.getString("viewOdds")).put("nickname", m.getString("nickname"))
							.put("masterNo", m.getString("masterNo")).put("photo", m.getString("photo")));
				}
			}
			return ok(page(list, d, 5));
		}
		case "master/masterHomePage.do": {
			JSONObject m = masters.get(d.optString("masterNo"));
			if (m == null) {
				return fail(1, "大神不存在");
			}
			return ok(new JSONObject().put("masterNo", m.getString("masterNo")).put("nickname", m.getString("nickname"))
					.put("photo", m.getString("photo")).put("winRate", m.getString("winRate"))
					.put("followNum", m.getInt("followNum"))
					.put("isAttention", u != null && u.attentions.contains(m.getString("masterNo")) ? 1 : 0)
					.put("orderList", new JSONArray(orderList(masterOrders, m.getString("masterNo")))));
		}
		// sharing
		case "orderShare/checkAndShare.do": {
			JSONObject o = find(orders, d.optString("orderNo"));
			if (o == null && find(masterOrders, d.optString("orderNo")) == null) {
				return fail(1, "订单不存在");
			}
			String shareNo = String.valueOf(++seq);
			shares.put(shareNo, new JSONObject().put("orderNo", d.optString("orderNo")));
			return ok(new JSONObject().put("memo", BASE + "pages/share.html?shareNo=" + shareNo + "&recType="
					+ d.optString("recType")));
		}
		case "orderShare/skipToPageShare.do": {
			// a shared follow-buy leads to the master's order it follows
			JSONObject s = shares.get(d.optString("shareNo"));
			JSONObject o = s == null ? null : find(orders, s.getString("orderNo"));
			JSONObject m = s == null ? null
					: find(masterOrders, o != null && o.has("masterOrderNo") ? o.getString("masterOrderNo") : s.getString("orderNo"));
			if (o == null && m == null) {
				return fail(1, "赛事已过期");
			}
			JSONObject src = m != null ? m : o;
			return ok(new JSONObject().put("orderNo", src.getString("orderNo")).put("betCode", src.optString("code"))
					.put("masterNo", src.optString("masterNo")).put("passType", src.optString("passType")));
		}
		// start-up, home, popups, analytics
		case "base/getSplashScreen.do":
			return envelope(0, BASE + "img/" + data.getString("splash"), null);
		case "authen/iosAuthen.do":
		case "base/log.do":
			return ok(null);
		case "banner/getBannerList.do":
		case "authen/getBanner.do":
		case "base/getBillBoardImages.do": {
			JSONArray list = new JSONArray();
			JSONArray banners = data.getJSONArray("banners");
			for (int i = 0; i < banners.length(); i++) {
				list.put(picture(banners.getJSONObject(i)));
			}
			return ok(list);
		}
		case "base/getHomePageImages.do":
			return ok(picture(data.getJSONObject("homePopup")));
		case "base/awardPopup.do":
			for (JSONObject o : orders) {
				if (u != null && o.getString("phone").equals(u.phone) && o.getInt("status") == 3
						&& !o.optBoolean("popped")) {
					o.put("popped", true);
					return ok(new JSONObject().put("win", money(o.getDouble("bonus"))).put("orderNo", o.getString("orderNo"))
							.put("recType", o.getInt("recType")));
				}
			}
			return fail(1, "");
		case "base/grandAwardPopup.do": {
			JSONObject best = null;
			for (JSONObject m : masterOrders) {
				if (m.getInt("status") == 3 && (best == null || m.getDouble("bonus") > best.getDouble("bonus"))) {
					best = m;
				}
			}
			return best == null ? fail(1, "") : ok(new JSONObject().put("bigWin", best.getString("bonus"))
					.put("nickname", best.getString("nickname")));
		}
		case "base/versionUpdate.do": {
			// a newer version is offered; one below minVersion must upgrade (isUpgrade 1)
			JSONObject up = data.getJSONObject("update");
			String have = body.optString("appVersion", "0");
			if (compare(up.getString("version"), have) <= 0) {
				return fail(1, "已是最新版本");
			}
			return ok(new JSONObject().put("isUpgrade", compare(have, up.getString("minVersion")) < 0 ? 1 : 0)
					.put("memo", up.getString("memo")).put("downloadUrl", BASE + "download/" + up.getString("file")));
		}
		default:
			return fail(1, "接口不存在");
		}
	}

	private String bet(User u, JSONObject d) throws JSONException {
		int fen = Integer.parseInt(d.optString("money", "0"));
		int recType = Integer.parseInt(d.optString("recType", "1"));
		JSONObject gift = null;
		for (int i = 0; i < u.gifts.length(); i++) {
			JSONObject g = u.gifts.getJSONObject(i);
			if (g.getString("id").equals(d.optString("gift")) && g.getInt("status") == 0) {
				gift = g;
			}
		}
		JSONObject master = find(masterOrders, d.optString("masterOrderNo"));
		if (d.optString("gift").length() > 0 && gift == null) {
			return fail(1, "彩金卡不可用");
		}
		if (recType == 2 && master == null) {
			return fail(1, "方案不存在");
		}
		if (fen < 0 || fen > u.balance) {
			return fail(1, "余额不足");
		}
		int giftYuan = gift == null ? 0 : gift.getInt("gift");
		if (gift != null) {
			gift.put("status", 1);
		}
		u.balance -= fen;
		u.canDraw = Math.min(u.canDraw, u.balance);
		plan(u, 2, "投注", -fen);
		String no = "CQ" + LocalDate.now().toString().replace("-", "") + (++seq);
		String code = d.optString("code");
		JSONObject o = new JSONObject().put("id", seq).put("orderNo", no).put("moneyPay", fen / 100)
				.put("moneyGift", giftYuan).put("bonus", 0).put("buyType", recType)
				.put("source", recType == 2 ? "跟单 " + master.getString("nickname") : recType == 3 ? "推荐方案" : "竞彩足球")
				.put("createTime", now()).put("status", 2).put("recType", recType).put("phone", u.phone)
				.put("code", code).put("passType", d.optString("passType")).put("multiple", d.optString("multiple"));
		orders.add(0, o);
		if (recType == 2) {
			o.put("masterOrderNo", master.getString("orderNo"));
			master.put("followCount", master.getInt("followCount") + 1)
					.put("followMoney", master.getInt("followMoney") + fen / 100 + giftYuan);
			JSONObject who = masters.get(master.getString("masterNo"));
			who.put("followNum", who.getInt("followNum") + 1);
		} else if (recType == 3) {
			// the member's own recommendation, followed by others like a master's order
			StringBuilder view = new StringBuilder();
			String end = null;
			for (String part : code.split("\\^")) {
				String[] f = part.split("_");
				JSONObject m = f.length < 4 ? null : saleMatch(f[0], f[2]);
				if (m == null) {
					continue;
				}
				StringBuilder picks = new StringBuilder();
				for (String pick : f[3].split(",")) {
					for (int i = 0; i < MARKETS.length; i++) {
						int k = Arrays.asList(PICKS[i]).indexOf(pick);
						if (k >= 0) {
							picks.append(picks.length() > 0 ? "," : "").append(pick).append('=')
									.append(m.getJSONObject("odds").getJSONArray(MARKETS[i]).getDouble(k));
						}
					}
				}
				view.append(view.length() > 0 ? "^" : "").append(f[0]).append('_').append(f[1]).append('_')
						.append(f[2]).append('_').append(picks).append('_').append(m.getString("homeTeamName"))
						.append("*VS*").append(m.getString("guestTeamName")).append("_,");
				if (end == null || m.getString("betEndTime").compareTo(end) < 0) {
					end = m.getString("betEndTime");
				}
			}
			if (!masters.containsKey(u.userId)) {
				// a member becomes a master with his first recommendation
				masters.put(u.userId, new JSONObject().put("masterNo", u.userId).put("member", true)
						.put("nickname", u.nickName.length() > 0 ? u.nickName : u.phone).put("photo", u.userImage)
						.put("winRate", "0").put("followNum", 0).put("weekWin", 0).put("monthWin", 0));
			}
			masterOrders.add(0, new JSONObject().put("orderNo", no).put("masterNo", u.userId).put("code", code)
					.put("nickname", u.nickName.length() > 0 ? u.nickName : u.phone).put("photo", u.userImage)
					.put("day", date(0)).put("betEndTime", end == null ? now() : end)
					.put("passType", d.optString("passType")).put("status", 1)
					.put("ratio", Integer.parseInt(d.optString("ratio", "0"))).put("money", fen / 100 + giftYuan)
					.put("multiple", Math.max(1, Integer.parseInt(d.optString("multiple", "1")))).put("followCount", 0)
					.put("followMoney", 0).put("bonus", "0").put("viewOdds", view.toString()));
		}
		return ok(new JSONObject().put("orderNo", no).put("recType", recType));
	}

	// ---- helpers ----

	private JSONObject userJson(User n) throws JSONException {
		int gifts = 0;
		for (int i = 0; i < n.gifts.length(); i++) {
			gifts += n.gifts.getJSONObject(i).getInt("status") == 0 ? 1 : 0;
		}
		return new JSONObject().put("isAuthentication", n.isAuthentication).put("deveiceToken", n.token)
				.put("userAccountMoney", yuan(n.balance)).put("userId", n.userId).put("userImage", n.userImage)
				.put("userIntegral", 0).put("userName", n.phone).put("nickName", n.nickName).put("userPhone", n.phone)
				.put("giftNum", gifts).put("realName", n.realName).put("cardNo", n.cardNo)
				.put("bankList", n.bankList.toString()).put("noDisturb", n.noDisturb)
				.put("notices", new JSONArray(n.notices).toString()).put("canDrawMoney", yuan(n.canDraw))
				.put("chargeAlipay", n.chargeAlipay);
	}

	private List<JSONObject> orderList(List<JSONObject> from, String masterNo) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : from) {
			if (masterNo == null || masterNo.equals(m.getString("masterNo"))) {
				list.add(new JSONObject(m.toString()).put("showDay", showDay(m.getString("day")))
						.put("createTime", m.getString("day") + " 00:00:00")
						.put("isBetTimeOut", m.getString("betEndTime").compareTo(now()) < 0 ? 1 : 0));
			}
		}
		return list;
	}

	private JSONObject saleMatch(String yyyyMMdd, String matchNo) throws JSONException {
		JSONArray sale = data.getJSONArray("sale");
		for (int i = 0; i < sale.length(); i++) {
			String date = date(sale.getJSONObject(i).getInt("offset"));
			JSONArray ms = sale.getJSONObject(i).getJSONArray("matches");
			for (int j = 0; j < ms.length(); j++) {
				if (date.replace("-", "").equals(yyyyMMdd) && ms.getJSONObject(j).getString("matchNo").equals(matchNo)) {
					return ms.getJSONObject(j).put("betEndTime", date + " " + ms.getJSONObject(j).getString("endTime"));
				}
			}
		}
		return null;
	}

	private JSONObject find(List<JSONObject> list, String orderNo) throws JSONException {
		for (JSONObject o : list) {
			if (o.getString("orderNo").equals(orderNo)) {
				return o;
			}
		}
		return null;
	}

	private boolean checkCode(String phone, String code) {
		if (code.length() > 0 && code.equals(smsCodes.get(phone))) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	private JSONObject bank(JSONObject d, int select) throws JSONException {
		return new JSONObject().put("accountType", Integer.parseInt(d.optString("accountType", "1")))
				.put("bankNo", d.optString("bankNo")).put("bankName", d.optString("bankName")).put("isSelect", select);
	}

	private boolean sameBank(JSONObject b, JSONObject d) throws JSONException {
		return b.getString("bankNo").equals(d.optString("bankNo"))
				&& String.valueOf(b.getInt("accountType")).equals(d.optString("accountType"));
	}

	private void plan(User u, int type, String memo, int fen) throws JSONException {
		u.plan.add(0, new JSONObject().put("createTime", now()).put("memo", memo).put("money", yuan(fen)).put("type", type));
	}

	private JSONObject picture(JSONObject p) throws JSONException {
		return new JSONObject().put("imageUrl", BASE + "img/" + p.getString("image"))
				.put("targetUrl", p.getString("targetUrl")).put("title", p.getString("title"));
	}

	/** Records created within the last days days (1 = today), by their createTime. */
	private List<JSONObject> since(List<JSONObject> list, int days) throws JSONException {
		String from = date(1 - days) + " 00:00:00";
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (o.getString("createTime").compareTo(from) >= 0) {
				out.add(o);
			}
		}
		return out;
	}

	private JSONArray page(List<JSONObject> list, JSONObject d, int size) {
		int page = Math.max(1, Integer.parseInt(d.optString("page", "1")));
		return new JSONArray(list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
	}

	private List<JSONObject> toList(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	private JSONObject multipart(String type, byte[] in) throws Exception {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		JSONObject o = new JSONObject();
		Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher("");
		for (String part : new String(in, "ISO-8859-1").split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !name.reset(part.substring(0, h)).find()) {
				continue;
			}
			byte[] value = part.substring(h + 4, part.length() - 2).getBytes("ISO-8859-1");
			if (part.substring(0, h).contains("filename=")) {
				upload = value;
			} else {
				o.put(name.group(1), new String(value, "UTF-8"));
			}
		}
		return o;
	}

	/** Compares dotted versions part by part: negative when a is older than b. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		int cmp = 0;
		for (int i = 0; cmp == 0 && i < Math.max(x.length, y.length); i++) {
			cmp = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
		}
		return cmp;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	private static Object yuan(int fen) {
		return fen % 100 == 0 ? (Object) Integer.valueOf(fen / 100) : (Object) Double.valueOf(fen / 100.0);
	}

	private static String money(double yuan) {
		return yuan == Math.floor(yuan) ? String.valueOf((long) yuan) : String.valueOf(yuan);
	}

	private static String date(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String showDay(String day) {
		return day.startsWith(date(0)) ? "今天" : day.startsWith(date(-1)) ? "昨天" : day.substring(5, 10);
	}

	private static String ok(Object data) throws JSONException {
		return envelope(0, "", data);
	}

	private static String fail(int code, String msg) throws JSONException {
		return envelope(code, msg, null);
	}

	private static String envelope(int code, String msg, Object data) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("tableName", "")
				.put("data", data == null ? JSONObject.NULL : data).toString();
	}
}
