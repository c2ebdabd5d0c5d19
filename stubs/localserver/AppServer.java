// Stand-in for the app's HTTP server: one server on 127.0.0.1 ports 80 (http) and 443 (https, key
// store from -Dstub.keystore, else beside the trust store) for every host of stubs/hosts. It answers
// the app's API under /api/v2/ (Api), the images its answers name (Images), and hands the SDK's host
// to SdkServer. Its state (State) lives in memory and starts from seed.json (-Dstub.seed, default
// stubs/localserver/seed.json).
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

	static final String SDK_HOST = "api4.sdkservice.example";
	static final ObjectMapper JSON = new ObjectMapper();
	static State state;
	private static boolean started;
	/** A test's fault: the next API call whose path contains this fails once (503), as a server that is down would. */
	public static volatile String failOnce;

	/** Binds both ports once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (started)
			return;
		reset();
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "app-server");
				t.setDaemon(true);
				return t;
			}
		});
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", handler);
		http.setExecutor(pool);
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore())));
		https.createContext("/", handler);
		https.setExecutor(pool);
		https.start();
		started = true;
	}

	/** Back to the seed: every change is forgotten; tokens given out stay valid while their user exists. */
	public static void reset() {
		State fresh = State.load();
		failOnce = null;
		synchronized (AppServer.class) {
			if (state != null)
				fresh.tokens.putAll(state.tokens);
			state = fresh;
		}
	}

	/** -Dstub.keystore, else the key store beside the clients' trust store (both made by the build). */
	private static String keyStore() {
		String trustStore = System.getProperty("javax.net.ssl.trustStore");
		String beside = trustStore == null ? "target/stub-server.jks" : trustStore;
		return System.getProperty("stub.keystore", new File(new File(beside).getParentFile(), "stub-server-key.jks").getPath());
	}

	private static SSLContext sslContext(String keyStore) throws IOException {
		try {
			char[] password = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(keyStore);
			try {
				ks.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("key store " + keyStore, e);
		}
	}

	static void serve(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host != null && host.replaceAll(":\\d+$", "").equalsIgnoreCase(SDK_HOST)) {
				SdkServer.handle(exchange);
				return;
			}
			Req req = new Req(exchange);
			Res res;
			try {
				synchronized (AppServer.class) {
					if (failOnce != null && req.path.startsWith("/api/v2/") && req.path.contains(failOnce)) {
						failOnce = null;
						throw new ApiError(503, "serviceUnavailable", "the server is down");
					}
					res = req.path.startsWith("/api/v2/") ? Api.answer(state, req) : Images.answer(state, req.path);
				}
			} catch (ApiError e) {
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("error", e.marker);
				body.put("error_description", e.getMessage());
				body.put("status", "failure");
				res = Res.json(e.status, body);
			}
			exchange.getResponseHeaders().set("Content-Type", res.type);
			exchange.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(res.body);
			out.close();
		} catch (Throwable t) {
			t.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** A failure answer: the status and the marker the app looks for in the body. */
	static class ApiError extends RuntimeException {
		final int status;
		final String marker;

		ApiError(int status, String marker, String description) {
			super(description);
			this.status = status;
			this.marker = marker;
		}
	}

	static class Res {
		int status = 200;
		String type;
		byte[] body;

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Res json(int status, Object value) {
			try {
				return new Res(status, "application/json; charset=UTF-8", JSON.writeValueAsBytes(value));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** One request: path, query, form fields (a "name[]" field is kept under "name"), JSON body, files. */
	static class Req {
		final String method, path;
		final String[] seg;
		final Map<String, List<String>> fields = new HashMap<String, List<String>>();
		final List<byte[]> files = new ArrayList<byte[]>();
		JsonNode json;
		byte[] body;
		String token;
		State.User user;

		Req(HttpExchange exchange) throws IOException {
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			seg = path.startsWith("/api/v2/") ? path.substring(8).split("/") : new String[0];
			parseForm(exchange.getRequestURI().getRawQuery());
			body = readAll(exchange.getRequestBody());
			String header = exchange.getRequestHeaders().getFirst("Content-Type");
			String type = header == null ? "" : header.toLowerCase();
			if (type.contains("json") && body.length > 0)
				json = JSON.readTree(body);
			else if (type.startsWith("multipart/form-data"))
				parseMultipart(header.substring(type.indexOf("boundary=") + 9).replaceAll("[\";].*|\"", ""));
			else if (type.contains("x-www-form-urlencoded"))
				parseForm(new String(body, "UTF-8"));
			else if (body.length > 0)
				files.add(body);
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : get("access_token");
		}

		/** A field of the query, the form or a JSON body; null when absent. */
		String get(String name) {
			List<String> values = fields.get(name);
			if (values != null && !values.isEmpty())
				return values.get(0);
			return json != null && json.has(name) && !json.get(name).isContainerNode() ? json.get(name).asText() : null;
		}

		String get(String name, String otherwise) {
			String value = get(name);
			return value == null ? otherwise : value;
		}

		long number(String name, long otherwise) {
			try {
				return Long.parseLong(get(name).trim());
			} catch (Exception e) {
				return otherwise;
			}
		}

		double decimal(String name, double otherwise) {
			try {
				return Double.parseDouble(get(name).trim());
			} catch (Exception e) {
				return otherwise;
			}
		}

		List<String> list(String name) {
			List<String> values = fields.get(name);
			return values == null ? new ArrayList<String>() : values;
		}

		private void add(String name, String value) {
			if (name.endsWith("[]"))
				name = name.substring(0, name.length() - 2);
			if (!fields.containsKey(name))
				fields.put(name, new ArrayList<String>());
			fields.get(name).add(value);
		}

		private void parseForm(String text) throws UnsupportedEncodingException {
			if (text == null || text.isEmpty())
				return;
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		/** Text parts become fields, parts with a file name become files. */
		private void parseMultipart(String boundary) throws IOException {
			String all = new String(body, "ISO-8859-1");
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0)
					continue;
				String head = part.substring(0, split);
				byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes("ISO-8859-1");
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (head.contains("filename="))
					files.add(content);
				else if (name.find())
					add(name.group(1), new String(content, "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
