/*
 * Stand-in for the app's catalog server (http://api.catalog.example), which can't be had here.
 * It keeps no state except the feedback it is sent: every answer is computed from
 * stubs/catalog/data/catalog.json and the query, and files are served from stubs/catalog/data/files.
 * The app reaches it through the http.proxyHost/http.proxyPort JVM properties, so requests may arrive
 * in absolute form (GET http://api.catalog.example/getMenu?type=help); plain paths work as well.
 */
package catalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CatalogServer {

	static final List<String> TYPES = List.of("wallpapers", "ringtones", "games", "apps");
	static final String[] FIELDS = { "id", "title", "catid", "catName", "added", "downloads", "views", "vote",
			"tags", "fileSize", "duration", "userName", "thumbnail", "images", "downloadUrl" };
	static final Pattern LIST = Pattern.compile("/get(Recent|Featured|Popular)(Wallpapers|Ringtones|Games|Apps)");

	/** Thrown to answer with an error status and {"message": ...}. */
	static class HttpError extends RuntimeException {
		final int status;

		HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Path filesDir;
	private final JsonArray categories;
	private final List<JsonObject> items = new ArrayList<>();
	private final Map<String, String> catNames = new HashMap<>();
	private final JsonObject menu;
	private final List<String[]> feedback = Collections.synchronizedList(new ArrayList<>());
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer server;
	private ExecutorService executor;

	/** Reads dataDir/catalog.json (an unreadable file is an UncheckedIOException) and serves dataDir/files/*. */
	public CatalogServer(Path dataDir) {
		filesDir = dataDir.resolve("files");
		JsonObject data;
		try {
			data = JsonParser.parseString(Files.readString(dataDir.resolve("catalog.json"), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		categories = data.getAsJsonArray("categories");
		for (JsonElement c : categories)
			catNames.put(str(c.getAsJsonObject(), "catid"), str(c.getAsJsonObject(), "catName"));
		for (JsonElement e : data.getAsJsonArray("items"))
			items.add(e.getAsJsonObject());
		menu = data.getAsJsonObject("menu");
	}

	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Every feedback received so far, each as {email, text}. */
	public List<String[]> feedback() {
		synchronized (feedback) {
			return new ArrayList<>(feedback);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		CatalogServer s = new CatalogServer(Path.of("stubs/catalog/data"));
		System.out.println("Catalog stand-in listening on 127.0.0.1:" + s.start(port));
		Thread.currentThread().join();
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			if (!method.equals("GET") && !method.equals("HEAD"))
				throw new HttpError(405, "Method not allowed");
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			if (path == null)
				throw new HttpError(404, "Not found");
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring(7));
				return;
			}
			if (path.startsWith("/download/") && path.length() > 10) {
				send(ex, 200, "text/plain; charset=utf-8",
						("Stand-in download for item " + path.substring(10) + "\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
			sendJson(ex, 200, route(path, q));
		} catch (HttpError e) {
			sendError(ex, e.status, e.getMessage());
		} catch (RuntimeException e) {
			sendError(ex, 500, "Internal error: " + e);
		} finally {
			ex.close();
		}
	}

	private JsonObject route(String path, Map<String, String> q) {
		boolean family = "1".equals(q.get("family"));
		Matcher m = LIST.matcher(path);
		if (m.matches())
			return list(m.group(1), m.group(2).toLowerCase(Locale.ROOT), q, family);
		switch (path) {
		case "/getCategoryList": {
			String type = itemType(q);
			JsonArray cats = new JsonArray();
			for (JsonElement c : categories) {
				JsonObject co = c.getAsJsonObject();
				if (type.equals(str(co, "type"))) {
					JsonObject o = new JsonObject();
					o.addProperty("catid", str(co, "catid"));
					o.addProperty("catName", str(co, "catName"));
					cats.add(o);
				}
			}
			JsonObject r = ok();
			r.add("categories", cats);
			return r;
		}
		case "/getById": {
			String id = required(q, "id");
			String type = itemType(q);
			for (JsonObject it : items)
				if (id.equals(str(it, "id")) && type.equals(str(it, "type")) && (!family || isFamily(it)))
					return out(it);
			throw new HttpError(404, "No " + type + " item with id " + id);
		}
		case "/search": {
			String s = required(q, "searchQuery").toLowerCase(Locale.ROOT);
			JsonObject r = new JsonObject();
			for (String type : TYPES)
				r.add(type, array(items.stream().filter(it -> type.equals(str(it, "type")) && (!family || isFamily(it))
						&& (str(it, "title").toLowerCase(Locale.ROOT).contains(s)
								|| str(it, "tags").toLowerCase(Locale.ROOT).contains(s)))
						.collect(Collectors.toList())));
			return r;
		}
		case "/getMenu": {
			String type = required(q, "type").toLowerCase(Locale.ROOT);
			if (!menu.has(type))
				throw new HttpError(404, "No menu " + type);
			JsonArray titles = new JsonArray();
			for (JsonElement e : menu.getAsJsonArray(type))
				titles.add(str(e.getAsJsonObject(), "title"));
			JsonObject r = new JsonObject();
			r.add("menu", titles);
			return r;
		}
		case "/getMenuContent": {
			String type = required(q, "type");
			for (String key : menu.keySet())
				for (JsonElement e : menu.getAsJsonArray(key)) {
					JsonObject entry = e.getAsJsonObject();
					if (str(entry, "title").equalsIgnoreCase(type)) {
						JsonObject r = new JsonObject();
						r.addProperty("title", str(entry, "title"));
						r.addProperty("content", str(entry, "content"));
						return r;
					}
				}
			throw new HttpError(404, "No menu entry " + type);
		}
		case "/sendFeedback": {
			String email = required(q, "email");
			String text = required(q, "text");
			feedback.add(new String[] { email, text });
			JsonObject r = new JsonObject();
			r.addProperty("message", "Thank you for your feedback, " + email);
			return r;
		}
		default:
			throw new HttpError(404, "Not found: " + path);
		}
	}

	private JsonObject list(String kind, String type, Map<String, String> q, boolean family) {
		int start = number(q, "start");
		int limit = number(q, "limit");
		String catId = q.get("categoryId");
		List<JsonObject> l = items.stream()
				.filter(it -> type.equals(str(it, "type")) && (!family || isFamily(it))
						&& (catId == null || catId.equals(str(it, "catid")))
						&& (!kind.equals("Featured") || it.get("featured").getAsBoolean()))
				.collect(Collectors.toList());
		if (kind.equals("Popular"))
			l.sort(Comparator.comparingLong((JsonObject it) -> Long.parseLong(str(it, "downloads"))).reversed());
		else
			l.sort(Comparator.comparing((JsonObject it) -> str(it, "added")).reversed());
		JsonObject r = ok();
		int from = Math.min(start, l.size());
		r.add(type, array(l.subList(from, from + Math.min(limit, l.size() - from))));
		return r;
	}

	// ---- helpers ----

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean isFamily(JsonObject it) {
		return it.get("family").getAsBoolean();
	}

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("message", "ok");
		return r;
	}

	/** An item as the app sees it: exactly the app's fields, in a fixed order, category name filled in. */
	private JsonObject out(JsonObject it) {
		JsonObject o = new JsonObject();
		for (String f : FIELDS) {
			if (f.equals("images"))
				o.add(f, it.get("images").deepCopy());
			else if (f.equals("catName"))
				o.addProperty(f, catNames.getOrDefault(str(it, "catid"), ""));
			else
				o.addProperty(f, str(it, f));
		}
		return o;
	}

	private JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject it : l)
			a.add(out(it));
		return a;
	}

	private static String required(Map<String, String> q, String key) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty())
			throw new HttpError(400, "Missing parameter " + key);
		return v.trim();
	}

	private static String itemType(Map<String, String> q) {
		String t = required(q, "itemType").toLowerCase(Locale.ROOT);
		if (!TYPES.contains(t))
			throw new HttpError(400, "Unknown itemType " + t);
		return t;
	}

	private static int number(Map<String, String> q, String key) {
		String v = required(q, key);
		try {
			int n = Integer.parseInt(v);
			if (n < 0)
				throw new NumberFormatException();
			return n;
		} catch (NumberFormatException e) {
			throw new HttpError(400, "Parameter " + key + " must be a non-negative number: " + v);
		}
	}

	/** Splits a raw query into a map, URL-decoding names and values ("+" and "%20" both mean space). */
	static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null || raw.isEmpty())
			return q;
		try {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				q.putIfAbsent(k, v);
			}
		} catch (IllegalArgumentException e) {
			throw new HttpError(400, "Malformed query");
		}
		return q;
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains(".."))
			throw new HttpError(404, "No file " + name);
		Path p = filesDir.resolve(name);
		if (!Files.isRegularFile(p))
			throw new HttpError(404, "No file " + name);
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(p));
	}

	private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private void sendError(HttpExchange ex, int status, String message) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty("message", message);
		sendJson(ex, status, o);
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		boolean head = ex.getRequestMethod().equals("HEAD");
		if (head)
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0)
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
	}
}
