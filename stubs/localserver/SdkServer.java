// Stand-in for the server of the bundled A/B-testing SDK (com.jallarel.appiteratesdk), host
// api4.sdkservice.example: v4/register, v4/data and v4/screen as the SDK's endpoints call them.
// State is in memory; tests read it and add variations through the static methods.
package localserver;

import com.jallarel.json.JSONArray;
import com.jallarel.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class SdkServer {

	/** One screen sent by the SDK for its visual editor. data is the JSON text, ungzipped. */
	public static final class Screen {
		public final String deviceId, id, title, data;
		public final byte[] screenshot;

		Screen(String deviceId, String id, String title, String data, byte[] screenshot) {
			this.deviceId = deviceId;
			this.id = id;
			this.title = title;
			this.data = data;
			this.screenshot = screenshot;
		}
	}

	/** Per device id: the fields of its registration and of its latest sync (lists left out). */
	private static final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	private static final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private static final List<JSONObject> tracks = new ArrayList<JSONObject>();
	private static final List<JSONObject> events = new ArrayList<JSONObject>();
	private static final List<JSONObject> profile = new ArrayList<JSONObject>();
	private static final List<JSONObject> logs = new ArrayList<JSONObject>();
	private static final List<Screen> screens = new ArrayList<Screen>();
	private static JSONArray dataVariations = new JSONArray();
	private static JSONArray wysiwygVariations = new JSONArray();
	private static JSONObject inAppData = new JSONObject();

	public static synchronized void reset() {
		devices.clear();
		tokens.clear();
		tracks.clear();
		events.clear();
		profile.clear();
		logs.clear();
		screens.clear();
		dataVariations = new JSONArray();
		wysiwygVariations = new JSONArray();
		inAppData = new JSONObject();
	}

	// The JSON arguments are JSON texts: callers inside Robolectric's sandbox have their own copy of
	// the JSON classes.

	/** An in-code variation: variations maps variable names to values ("$testid" = its letter). */
	public static synchronized void addDataVariation(String experiment, String varId, String variations) {
		dataVariations.put(new JSONObject().put("test_short_name", experiment).put("var_id", varId)
				.put("variations", new JSONObject(variations)));
	}

	/** A visual variation: diff is applied to the content view of the screen with that id. */
	public static synchronized void addWysiwygVariation(String experiment, String varId, String screenId, String diff) {
		wysiwygVariations.put(new JSONObject().put("test_short_name", experiment).put("var_id", varId)
				.put("object", screenId).put("diff", new JSONObject(diff)));
	}

	/**
	 * An in-app message shown when the goal is tracked. content holds "text" (and "title");
	 * dates in seconds, end 0 = no end; callbackType "url" opens customUrl, any other hands
	 * callbackData (null: empty) to the app's callback.
	 */
	public static synchronized void addInAppMessage(String goal, int id, String content, long start, long end,
			String callbackType, String customUrl, String callbackData) {
		JSONArray list = inAppData.has(goal) ? inAppData.getJSONArray(goal) : new JSONArray();
		inAppData.put(goal, list.put(new JSONObject().put("inappmessage_id", id).put("theme", "theme1")
				.put("position", "top").put("content", new JSONObject(content)).put("condition", new JSONObject())
				.put("start_date", start).put("end_date", end).put("callback_type", callbackType)
				.put("custom_url", customUrl).put("callback_data", new JSONObject(callbackData != null ? callbackData : "{}"))));
	}

	public static synchronized Map<String, Map<String, String>> devices() {
		return new LinkedHashMap<String, Map<String, String>>(devices);
	}

	/** Goals received, each with the sender's device_id added. */
	public static synchronized List<JSONObject> tracks() {
		return new ArrayList<JSONObject>(tracks);
	}

	public static synchronized List<JSONObject> events() {
		return new ArrayList<JSONObject>(events);
	}

	public static synchronized List<JSONObject> profile() {
		return new ArrayList<JSONObject>(profile);
	}

	public static synchronized List<JSONObject> logs() {
		return new ArrayList<JSONObject>(logs);
	}

	public static synchronized List<Screen> screens() {
		return new ArrayList<Screen>(screens);
	}

	public static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
			String method = exchange.getRequestMethod();
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (path.equals("v4/register") && method.equals("POST")) {
				Map<String, String> form = form(body, type);
				String token = register(form);
				if (token == null) send(exchange, 400, "{\"error\":\"device_id and app_key are required\"}");
				else send(exchange, 200, new JSONObject().put("access_token", token).toString());
			} else if (path.equals("v4/data") && (method.equals("GET") || method.equals("POST"))) {
				Map<String, String> form = method.equals("GET")
						? query(exchange.getRequestURI().getRawQuery()) : form(body, type);
				if (isEmpty(form.get("device_id")) || isEmpty(form.get("app_key")))
					send(exchange, 400, "{\"error\":\"device_id and app_key are required\"}");
				else send(exchange, 200, sync(form));
			} else if (path.equals("v4/screen") && method.equals("POST")) {
				send(exchange, screen(body, type), "{}");
			} else {
				send(exchange, 404, "{\"error\":\"not found\"}");
			}
		} catch (RuntimeException e) {
			send(exchange, 400, new JSONObject().put("error", String.valueOf(e.getMessage())).toString());
		}
	}

	private static synchronized String register(Map<String, String> form) {
		String device = form.get("device_id");
		if (isEmpty(device) || isEmpty(form.get("app_key"))) return null;
		device(device).putAll(form);
		String token = tokens.get(device);
		if (token == null) tokens.put(device, token = UUID.randomUUID().toString());
		return token;
	}

	/** Stores what a sync (or a data POST) carries and answers with every variation held. */
	private static synchronized String sync(Map<String, String> form) {
		String device = form.get("device_id");
		Map<String, String> record = device(device);
		List<String> lists = Arrays.asList("tracks", "events", "profile", "logs");
		List<List<JSONObject>> stores = Arrays.asList(tracks, events, profile, logs);
		for (Map.Entry<String, String> e : form.entrySet())
			if (!lists.contains(e.getKey())) record.put(e.getKey(), e.getValue());
		for (int i = 0; i < lists.size(); i++) {
			String text = form.get(lists.get(i));
			if (isEmpty(text) || text.equals("null")) continue;
			JSONArray rows = new JSONArray(text);
			for (int r = 0; r < rows.length(); r++)
				stores.get(i).add(rows.getJSONObject(r).put("device_id", device));
		}
		return new JSONObject().put("data_variations", dataVariations).put("wysiwyg_variations", wysiwygVariations)
				.put("in_app_data", inAppData).put("timestamp", System.currentTimeMillis() / 1000).toString();
	}

	/** 200 when stored; 403 for an access token no device was given. */
	private static synchronized int screen(byte[] body, String type) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(type));
		if (!b.find()) return 400;
		Map<String, byte[]> parts = multipart(body, b.group(1));
		String device = text(parts.get("device_id"));
		String token = text(parts.get("access_token"));
		if (device == null || token == null || !token.equals(tokens.get(device))) return 403;
		byte[] data = parts.get("screen_data");
		if (data == null || parts.get("screenshot") == null) return 400;
		// The SDK sends the data blob as stored, gzipped.
		if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b)
			data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		screens.add(new Screen(device, text(parts.get("screen_id")), text(parts.get("screen_title")),
				new String(data, "UTF-8"), parts.get("screenshot")));
		return 200;
	}

	private static Map<String, String> device(String id) {
		Map<String, String> record = devices.get(id);
		if (record == null) devices.put(id, record = new LinkedHashMap<String, String>());
		return record;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String text(byte[] part) throws IOException {
		return part == null ? null : new String(part, "UTF-8");
	}

	/** A url-encoded body, in the charset its Content-Type names (UTF-8 when none). */
	private static Map<String, String> form(byte[] body, String type) throws IOException {
		Matcher m = Pattern.compile("charset=\"?([^\";]+)").matcher(String.valueOf(type));
		String charset = m.find() ? m.group(1) : "UTF-8";
		return decode(new String(body, "ISO-8859-1"), charset);
	}

	/** The SDK's GET query is not url-encoded: values are taken as they stand. */
	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : String.valueOf(raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	private static Map<String, String> decode(String raw, String charset) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return map;
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Charset latin = Charset.forName("ISO-8859-1");
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(latin);
		Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
		// The first delimiter has no CRLF before it when it opens the body.
		int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (pos >= 0) {
			int start = pos + delimiter.length - 2;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(latin), start);
			int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
			if (next < 0) break;
			Matcher m = name.matcher(new String(body, start, headersEnd - start, latin));
			if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next));
			pos = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
