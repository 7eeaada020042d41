package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here. One small server answers for the four
 * hosts that the app calls: api.app-backend.example, api.lingo-learn.example, api.chat-service.example
 * and api.langpal.example, the API over https only and the images over http too. The JVM's hosts file
 * (target/hosts) points those names at this machine and the JVM trusts the stand-in's certificate (target/stub-backend.p12); the app's
 * URLs stay as they are. The state comes from stubs/seed.json, every answer is computed from that state
 * and the request's form fields, and saves change the state until reset() loads the seed again.
 * Mail is "sent" by appending the address and the code to target/outbox.txt.
 * <p>
 * Error codes: -1 bad token or request, -2 no such account, -3 wrong password or already done,
 * -4 wrong code, -5 the email belongs to another account.
 */
public class StubBackend {

	static class Language { int id; String language; }
	static class Target { int id; int lang_id; String name; int owner; }
	static class Country { int id; String english; String chinese; }
	static class User {
		int id; String email, password, name, city, edu, carrer, saying; int country_id, appLang;
		double latitude, longitude; List<int[]> learning, goodat;
	}
	static class Group { int id; String name; int lang_id, msgCount; List<Integer> members; Set<Integer> applicants = new HashSet<>(); }
	static class Request { int id, from, to, status; String msg; }
	static class Visit { int visitor, user; String time; boolean seen; }
	static class Message { int from, to; String content, time; boolean read; }
	static class Notice { String content, time; }
	static class State {
		int officialId; List<Language> languages; List<Target> targets; List<Country> countries; List<User> users;
		List<int[]> friends; List<Group> groups; List<Request> requests; List<Visit> visits; List<Message> messages;
		List<Notice> notices; List<Map<String, Object>> extension;
	}

	interface Api { Object answer(Map<String, String> form, User me) throws Exception; }

	private static final int SUGGEST_PAGE = 4;
	private static final int HISTORY_PAGE = 10;
	private static final Gson GSON = new Gson();
	private static final Map<String, Api> OPEN = new HashMap<>();
	private static final Map<String, Api> SIGNED_IN = new HashMap<>();
	private static final File SEED = new File(System.getProperty("stub.seed", "stubs/seed.json"));
	private static final File OUTBOX = new File(System.getProperty("stub.outbox", "target/outbox.txt"));
	private static State state;
	private static Map<String, Integer> tokens = new HashMap<>();
	private static Map<String, String> codes = new HashMap<>();
	private static Set<String> verified = new HashSet<>();
	private static HttpServer http;

	/** Starts the server once per JVM, on port 80 and 443 of the address that the hosts file gives. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		reset();
		InetAddress address = InetAddress.getByName("api.langpal.example");
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		http = HttpServer.create(new InetSocketAddress(address, 80), 0);
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", StubBackend::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "stub-backend");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
		}
	}

	/** Loads the seed again and forgets sessions and mail codes. */
	public static synchronized void reset() throws IOException {
		try (Reader reader = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
			state = GSON.fromJson(reader, State.class);
		}
		tokens.clear();
		codes.clear();
		verified.clear();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-backend.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		synchronized (StubBackend.class) {
			File image = null;
			try {
				image = path.startsWith("/img/") ? image(path.substring(5)) : null;
			} catch (RuntimeException e) {
				// a malformed image path is not found
			}
			Api api = OPEN.getOrDefault(host + path, SIGNED_IN.get(host + path));
			if (image != null) {
				body = Files.readAllBytes(image.toPath());
				type = "image/png";
			} else if (api == null) {
				status = 404;
				body = new byte[0];
			} else if (!(exchange instanceof HttpsExchange)) {
				// the API answers over https only; plain http serves the images alone
				status = 403;
				body = new byte[0];
			} else {
				body = GSON.toJson(answer(api, parse(form), SIGNED_IN.containsKey(host + path))).getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Object answer(Api api, Map<String, String> form, boolean signedIn) {
		User me = null;
		if (signedIn) {
			Integer uid = tokens.get(form.get("token"));
			// the uid that Util.putMap adds has to be the token's own
			if (uid == null || (form.containsKey("uid") && !form.get("uid").equals(String.valueOf(uid)))) {
				return error(-1);
			}
			me = user(uid);
		}
		try {
			return api.answer(form, me);
		} catch (Exception e) {
			return error(-1);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** avatar/{uid}.png, group/{id}.png, lang/{id}.png, flag/id/{id}.png or flag/name/{name}.png */
	private static File image(String path) {
		String[] parts = path.replaceFirst("\\.png$", "").split("/");
		boolean known;
		String file;
		switch (parts[0]) {
			case "avatar":
				known = user(Integer.parseInt(parts[1])) != null;
				file = "avatar.png";
				break;
			case "group":
				known = state.groups.stream().anyMatch(g -> String.valueOf(g.id).equals(parts[1]));
				file = "avatar.png";
				break;
			case "lang":
				known = state.languages.stream().anyMatch(l -> String.valueOf(l.id).equals(parts[1]));
				file = "language.png";
				break;
			case "flag":
				known = state.countries.stream().anyMatch(c -> parts[1].equals("id") ? String.valueOf(c.id).equals(parts[2])
						: parts[2].equals(c.english) || parts[2].equals(c.chinese));
				file = "flag.png";
				break;
			default:
				return null;
		}
		return known ? new File(SEED.getParentFile(), "images/" + file) : null;
	}

	// ---- state lookups

	private static User user(int id) {
		return state.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
	}

	private static User byEmail(String email) {
		return state.users.stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
	}

	private static Language language(int id) {
		return state.languages.stream().filter(l -> l.id == id).findFirst().orElseThrow();
	}

	private static Target target(int id, int langId) {
		return state.targets.stream().filter(t -> t.id == id && t.lang_id == langId).findFirst().orElseThrow();
	}

	private static Country country(int id) {
		return state.countries.stream().filter(c -> c.id == id).findFirst().orElse(null);
	}

	private static boolean areFriends(int a, int b) {
		return state.friends.stream().anyMatch(f -> (f[0] == a && f[1] == b) || (f[0] == b && f[1] == a));
	}

	/** Everyone but me and the official account. */
	private static List<User> others(User me) {
		return state.users.stream().filter(u -> u.id != me.id && u.id != state.officialId).collect(Collectors.toList());
	}

	/** Whether the form's code is the last one mailed to the form's email. */
	private static boolean codeMatches(Map<String, String> form) {
		String code = codes.get(form.get("email"));
		return code != null && code.equals(form.get("code"));
	}

	private static int number(Map<String, String> form, String key) {
		return Integer.parseInt(form.get(key));
	}

	/** The form's page of the list; pages 0 and 1 are both the first page. */
	private static <T> List<T> page(List<T> list, Map<String, String> form, int size) {
		int from = Math.min(list.size(), (Math.max(number(form, "page"), 1) - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- answers in the shapes of the app's data classes

	private static Map<String, Object> ok(Object result) {
		Map<String, Object> map = error(0);
		if (result != null) {
			map.put("result", result);
		}
		return map;
	}

	private static Map<String, Object> error(int code) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("errorCode", code);
		return map;
	}

	private static String avatar(User u) {
		return "http://api.app-backend.example/img/avatar/" + u.id + ".png";
	}

	/** Userinfo */
	private static Map<String, Object> info(User u) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("id", u.id);
		map.put("name", u.name);
		map.put("email", u.email);
		map.put("avatar", avatar(u));
		Country country = country(u.country_id);
		map.put("country_id", u.country_id);
		map.put("country", country == null ? null : country.english);
		map.put("city", u.city);
		map.put("edu", u.edu);
		map.put("appLang", String.valueOf(u.appLang));
		return map;
	}

	/** HomePageEntity and FriendEntity: learning has one row per language here */
	private static Map<String, Object> profile(User u) {
		Map<String, Object> map = info(u);
		map.put("carrer", u.carrer);
		map.put("saying", u.saying);
		map.put("latitude", u.latitude);
		map.put("longitude", u.longitude);
		map.put("goodat", goodAt(u));
		map.put("learning", u.learning.stream().map(l -> l[0]).distinct()
				.map(lang -> learning(lang, null)).collect(Collectors.toList()));
		map.put("mygroup", state.groups.stream().filter(g -> g.members.contains(u.id))
				.map(StubBackend::group).collect(Collectors.toList()));
		return map;
	}

	private static List<Map<String, Object>> goodAt(User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int[] good : u.goodat) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("lang_id", good[0]);
			map.put("lang_name", language(good[0]).language);
			map.put("level", good[1]);
			list.add(map);
		}
		return list;
	}

	private static Map<String, Object> learning(int langId, Target target) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("lang_id", langId);
		map.put("lang_name", language(langId).language);
		if (target != null) {
			map.put("targetInfo", Map.of("id", target.id, "name", target.name));
		}
		return map;
	}

	private static Map<String, Object> group(Group g) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("id", g.id);
		map.put("name", g.name);
		map.put("icon", "http://api.app-backend.example/img/group/" + g.id + ".png");
		map.put("userCount", g.members.size());
		map.put("msgCount", g.msgCount);
		map.put("language", language(g.lang_id).language);
		return map;
	}

	/** MessageEntity for a conversation, shown by its latest message */
	private static Map<String, Object> conversation(User me, Message latest, int unread) {
		User other = user(latest.from == me.id ? latest.to : latest.from);
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", 0);
		map.put("uid", latest.from);
		map.put("to_uid", latest.to);
		map.put("key", Math.min(me.id, other.id) + "_" + Math.max(me.id, other.id));
		map.put("userName", other.name);
		map.put("userInfo", info(other));
		map.put("friendInfo", info(other));
		map.put("latestMsg", latest.content);
		map.put("msgType", "1");
		map.put("sendtime", latest.time);
		map.put("count", unread);
		return map;
	}

	private static Map<String, Object> chat(int uid, String content, String time) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("uid", uid);
		map.put("content", content);
		map.put("sendtime", time);
		return map;
	}

	private static List<Map<String, Object>> profiles(List<User> users) {
		return users.stream().map(StubBackend::profile).collect(Collectors.toList());
	}

	private static Map<String, Object> count(long count) {
		return ok(Map.of("count", count));
	}

	private static int[] pair(String text) {
		String[] parts = text.split("_");
		return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
	}

	private static List<Message> conversationWith(User me, int other) {
		return state.messages.stream().filter(m -> (m.from == me.id && m.to == other) || (m.from == other && m.to == me.id))
				.sorted(Comparator.comparing(m -> m.time)).collect(Collectors.toList());
	}

	static {
		String backend = "api.app-backend.example/";
		String learn = "api.lingo-learn.example/";
		String langpal = "api.langpal.example/";
		String chat = "api.chat-service.example/";

		// ---- account
		OPEN.put(backend + "login", (form, me) -> {
			User user = byEmail(form.get("email"));
			if (user == null || user.password == null) {
				return error(-2);
			}
			if (!user.password.equals(form.get("password"))) {
				return error(-3);
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, user.id);
			Map<String, Object> result = profile(user);
			result.put("token", token);
			Map<String, Object> answer = ok(result);
			answer.put("step", Map.of("userinfo", user.country_id > 0 ? 1 : 0,
					"learning", user.learning.isEmpty() ? 0 : 1, "goodat", user.goodat.isEmpty() ? 0 : 1));
			return answer;
		});
		OPEN.put(backend + "sendMail", (form, me) -> {
			String email = form.get("email");
			User owner = byEmail(email);
			User signedIn = form.containsKey("token") ? user(tokens.getOrDefault(form.get("token"), 0)) : null;
			// a signed-in user may have a code sent to an address that no one has yet, to move the account there
			if (owner == null && signedIn == null) {
				return error(-2);
			}
			if (owner != null && signedIn != null && owner != signedIn) {
				return error(-5);
			}
			String code = String.format("%06d", new SecureRandom().nextInt(1000000));
			codes.put(email, code);
			try (FileWriter out = new FileWriter(OUTBOX, StandardCharsets.UTF_8, true)) {
				out.write(now() + " to " + email + ": your code is " + code + "\n");
			}
			return ok(null);
		});
		OPEN.put(backend + "checkCode", (form, me) -> {
			String email = form.get("email");
			if (!codeMatches(form)) {
				return error(-4);
			}
			verified.add(email);
			return ok(null);
		});
		OPEN.put(backend + "resetPassword", (form, me) -> {
			String email = form.get("email");
			User user = byEmail(email);
			if (user == null) {
				return error(-2);
			}
			if (!codeMatches(form)) {
				return error(-4);
			}
			if (form.getOrDefault("password", "").isEmpty()) {
				return error(-1);
			}
			user.password = form.get("password");
			codes.remove(email);
			return ok(null);
		});
		SIGNED_IN.put(backend + "usergroup/add", (form, me) -> {
			Group group = state.groups.stream().filter(g -> g.id == number(form, "groupId")).findFirst().orElseThrow();
			if (group.members.contains(me.id) || !group.applicants.add(me.id)) {
				return error(-3);
			}
			return ok(null);
		});
		SIGNED_IN.put(langpal + "user/update", (form, me) -> {
			if (form.containsKey("country_id")) {
				if (country(number(form, "country_id")) == null) {
					return error(-1);
				}
				me.country_id = number(form, "country_id");
			}
			if (form.containsKey("edu")) {
				me.edu = form.get("edu");
			}
			if (form.containsKey("appLang")) {
				me.appLang = language(number(form, "appLang")).id;
			}
			if (form.containsKey("email")) {
				String email = form.get("email");
				User owner = byEmail(email);
				if (owner != null && owner != me) {
					return error(-5);
				}
				if (!verified.remove(email)) {
					return error(-4);
				}
				me.email = email;
			}
			return ok(info(me));
		});

		// ---- languages
		SIGNED_IN.put(learn + "config/languages", (form, me) -> ok(state.languages.stream().map(l -> {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", l.id);
			map.put("languageId", String.valueOf(l.id));
			map.put("language", l.language);
			map.put("icon", "http://api.lingo-learn.example/img/lang/" + l.id + ".png");
			return map;
		}).collect(Collectors.toList())));
		SIGNED_IN.put(learn + "user/select", (form, me) -> {
			Map<String, Object> answer = ok(null);
			// in the order they were saved, which need not keep one language's targets together
			answer.put("learning", me.learning.stream()
					.map(l -> learning(l[0], target(l[1], l[0]))).collect(Collectors.toList()));
			answer.put("goodat", goodAt(me));
			return answer;
		});
		SIGNED_IN.put(learn + "learning/add", (form, me) -> {
			// "langId_targetId,targetId|langId_targetId"
			List<int[]> learning = new ArrayList<>();
			for (String lang : form.get("targets").split("\\|")) {
				String[] parts = lang.split("_");
				for (String target : parts[1].split(",")) {
					learning.add(new int[] {Integer.parseInt(parts[0]), target(Integer.parseInt(target), Integer.parseInt(parts[0])).id});
				}
			}
			if (learning.stream().map(l -> l[0]).distinct().count() > 3) {
				return error(-1);
			}
			me.learning = learning;
			return ok(null);
		});
		SIGNED_IN.put(learn + "target/get", (form, me) -> ok(state.targets.stream()
				.filter(t -> t.lang_id == number(form, "langId") && (t.owner == 0 || t.owner == me.id))
				.map(t -> Map.of("id", t.id, "name", t.name)).collect(Collectors.toList())));
		SIGNED_IN.put(learn + "target/add", (form, me) -> {
			int langId = language(number(form, "langId")).id;
			String name = form.get("name").trim();
			Target target = state.targets.stream().filter(t -> t.lang_id == langId && t.name.equals(name)
					&& (t.owner == 0 || t.owner == me.id)).findFirst().orElse(null);
			if (target == null) {
				target = new Target();
				target.id = state.targets.stream().mapToInt(t -> t.id).max().orElse(0) + 1;
				target.lang_id = langId;
				target.name = name;
				target.owner = me.id;
				state.targets.add(target);
			}
			return ok(Map.of("id", target.id, "name", target.name));
		});
		SIGNED_IN.put(learn + "goodat/add", (form, me) -> {
			// "langId_level|langId_level", levels 1 to 4
			List<int[]> goodat = new ArrayList<>();
			for (String good : form.get("goodat").split("\\|")) {
				int[] pair = pair(good);
				if (pair[1] < 1 || pair[1] > 4 || goodat.size() == 3) {
					return error(-1);
				}
				goodat.add(new int[] {language(pair[0]).id, pair[1]});
			}
			me.goodat = goodat;
			return ok(null);
		});

		// ---- people
		SIGNED_IN.put(langpal + "user/i", (form, me) -> {
			Map<String, Object> center = new LinkedHashMap<>();
			center.put("friendCount", state.friends.stream().filter(f -> f[0] == me.id || f[1] == me.id).count());
			center.put("groupCount", state.groups.stream().filter(g -> g.members.contains(me.id)).count());
			center.put("newFriendCount", state.requests.stream().filter(r -> r.to == me.id && r.status == 0).count());
			center.put("visitorCount", state.visits.stream().filter(v -> v.user == me.id).map(v -> v.visitor).distinct().count());
			center.put("userInfo", info(me));
			return ok(center);
		});
		SIGNED_IN.put(langpal + "user/suggest", (form, me) -> {
			List<User> users = others(me).stream().filter(u -> !areFriends(me.id, u.id)).collect(Collectors.toList());
			return ok(profiles(page(users, form, SUGGEST_PAGE)));
		});
		SIGNED_IN.put(langpal + "config/extension", (form, me) -> {
			Map<String, Object> answer = ok(null);
			answer.put("ext", state.extension);
			return answer;
		});
		SIGNED_IN.put(langpal + "config/countries", (form, me) -> ok(state.countries.stream().map(c -> {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put("id", c.id);
			map.put("english", c.english);
			map.put("chinese", c.chinese);
			map.put("sortLetters", c.english.substring(0, 1).toUpperCase());
			map.put("iconUrl", "http://api.app-backend.example/img/flag/id/" + c.id + ".png");
			return map;
		}).collect(Collectors.toList())));
		SIGNED_IN.put(langpal + "user/home", (form, me) -> {
			User user = user(number(form, "id"));
			if (user == null) {
				return error(-1);
			}
			if (user != me) {
				Visit visit = new Visit();
				visit.visitor = me.id;
				visit.user = user.id;
				visit.time = now();
				state.visits.add(visit);
			}
			return ok(profile(user));
		});
		SIGNED_IN.put(langpal + "user/friends", (form, me) ->
				ok(profiles(others(me).stream().filter(u -> areFriends(me.id, u.id)).collect(Collectors.toList()))));
		SIGNED_IN.put(langpal + "user/search", (form, me) -> ok(profiles(others(me).stream()
				.filter(u -> u.learning.stream().anyMatch(l -> l[0] == number(form, "langId"))).collect(Collectors.toList()))));
		SIGNED_IN.put(langpal + "user/nearby", (form, me) -> ok(profiles(others(me).stream()
				.sorted(Comparator.comparingDouble(u -> distance(me, u))).collect(Collectors.toList()))));

		// ---- messages
		SIGNED_IN.put(chat + "msg/friendrequest", (form, me) ->
				count(state.requests.stream().filter(r -> r.to == me.id && r.status == 0).count()));
		SIGNED_IN.put(chat + "msg/visit", (form, me) ->
				count(state.visits.stream().filter(v -> v.user == me.id && !v.seen).count()));
		SIGNED_IN.put(chat + "msg/official", (form, me) -> {
			List<Map<String, Object>> list = new ArrayList<>();
			state.notices.stream().max(Comparator.comparing(n -> n.time)).ifPresent(n -> {
				Map<String, Object> map = new LinkedHashMap<>();
				map.put("type", 0);
				map.put("uid", 0);
				map.put("to_uid", 0);
				map.put("key", "official");
				map.put("userInfo", info(user(state.officialId)));
				map.put("content", n.content);
				map.put("sendtime", n.time);
				list.add(map);
			});
			return ok(list);
		});
		SIGNED_IN.put(chat + "msg/chat", (form, me) -> {
			// conversations with messages to me that I have not read
			List<Map<String, Object>> list = new ArrayList<>();
			state.messages.stream().filter(m -> m.to == me.id && !m.read).map(m -> m.from).distinct().forEach(from -> {
				List<Message> unread = state.messages.stream().filter(m -> m.to == me.id && m.from == from && !m.read)
						.sorted(Comparator.comparing(m -> m.time)).collect(Collectors.toList());
				list.add(conversation(me, unread.get(unread.size() - 1), unread.size()));
			});
			return ok(list);
		});
		SIGNED_IN.put(chat + "chat/history", (form, me) -> {
			List<Map<String, Object>> list = state.messages.stream().filter(m -> m.from == me.id || m.to == me.id)
					.map(m -> m.from == me.id ? m.to : m.from).distinct()
					.map(other -> conversationWith(me, other)).map(c -> c.get(c.size() - 1))
					.sorted(Comparator.comparing((Message m) -> m.time).reversed())
					.map(m -> conversation(me, m, 0)).collect(Collectors.toList());
			return ok(page(list, form, HISTORY_PAGE));
		});
		SIGNED_IN.put(chat + "visit/list", (form, me) -> {
			// who visited me, newest first, once each, with the time of the last visit
			Map<Integer, String> last = new LinkedHashMap<>();
			state.visits.stream().filter(v -> v.user == me.id).sorted(Comparator.comparing((Visit v) -> v.time).reversed())
					.forEach(v -> {
						last.putIfAbsent(v.visitor, v.time);
						v.seen = true;
					});
			List<Map<String, Object>> list = new ArrayList<>();
			last.forEach((visitor, time) -> {
				Map<String, Object> map = profile(user(visitor));
				map.put("updated_at", time);
				list.add(map);
			});
			return ok(list);
		});
		SIGNED_IN.put(chat + "friend/requests", (form, me) -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (int i = state.requests.size() - 1; i >= 0; i--) {
				Request request = state.requests.get(i);
				if (request.to == me.id) {
					User from = user(request.from);
					Map<String, Object> map = new LinkedHashMap<>();
					map.put("id", request.id);
					map.put("username", from.name);
					map.put("icon", avatar(from));
					map.put("country_id", from.country_id);
					map.put("request_msg", request.msg);
					map.put("status", request.status);
					list.add(map);
				}
			}
			return ok(list);
		});
		SIGNED_IN.put(chat + "friend/agree", (form, me) -> {
			Request request = state.requests.stream().filter(r -> r.id == number(form, "id") && r.to == me.id)
					.findFirst().orElseThrow();
			if (request.status != 0) {
				return error(-3);
			}
			request.status = 1;
			if (!areFriends(me.id, request.from)) {
				state.friends.add(new int[] {me.id, request.from});
			}
			return ok(null);
		});
		SIGNED_IN.put(chat + "chat/get", (form, me) -> {
			int friendId = number(form, "friendId");
			if (friendId == state.officialId) {
				return ok(state.notices.stream().sorted(Comparator.comparing(n -> n.time))
						.map(n -> chat(friendId, n.content, n.time)).collect(Collectors.toList()));
			}
			List<Message> messages = conversationWith(me, user(friendId).id);
			messages.stream().filter(m -> m.to == me.id).forEach(m -> m.read = true);
			return ok(messages.stream().map(m -> chat(m.from, m.content, m.time)).collect(Collectors.toList()));
		});
		SIGNED_IN.put(chat + "chat/send", (form, me) -> {
			User friend = user(number(form, "friendId"));
			String content = form.getOrDefault("content", "").trim();
			if (friend == null || friend.id == state.officialId || content.isEmpty()) {
				return error(-1);
			}
			Message message = new Message();
			message.from = me.id;
			message.to = friend.id;
			message.content = content;
			message.time = now();
			state.messages.add(message);
			return ok(chat(me.id, content, message.time));
		});
	}

	private static double distance(User a, User b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		return Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
	}
}
