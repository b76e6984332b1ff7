/*
 * Stand-in for the city portal's backend server (the setting server_url, also the weather service
 * weather_url and the image host image_upload_server_url): a small working HTTP server with an
 * in-memory store seeded from stubs/backend/data.json. Endpoints are listed in Endpoints.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Routes "/<endpoint>?query" to a handler by endpoint name; serves upload/<file> (seed images in
 * stubs/backend/upload/ and uploaded files) and download/<name>.apk. Paths are relative to the
 * working directory, the project root.
 */
public class StubServer {
	static final Path DIR = Paths.get("stubs", "backend");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer mServer;
	private final ExecutorService mPool;
	private final Store mStore;
	private final Map<String, Handler> mRoutes;

	interface Handler {
		Reply handle(Req q) throws Exception;
	}

	/** Starts a server on localhost:port with a fresh store read from stubs/backend/data.json. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, Store.load(DIR.resolve("data.json")));
	}

	private StubServer(int port, Store store) throws IOException {
		mStore = store;
		mRoutes = new Endpoints(store).routes;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mPool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mPool);
		mServer.createContext("/", this::exchange);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	/** The live store: tests read it and mark orders paid or sent through it. */
	public Store store() {
		return mStore;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stub server on http://localhost:" + port + "/");
		Thread.currentThread().join();
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getRawPath().substring(1);
			if (path.startsWith("upload/"))
				r = upload(path.substring(7));
			else if (path.startsWith("download/") && path.endsWith(".apk"))
				r = new Reply(200, "application/vnd.android.package-archive",
						("placeholder package " + path.substring(9)).getBytes(StandardCharsets.UTF_8));
			else {
				Handler h = mRoutes.get(path);
				Req q = new Req(ex);
				if (h == null)
					r = Reply.notFound();
				else
					synchronized (mStore) {
						r = h.handle(q);
					}
			}
		} catch (Exception e) {
			r = new Reply(500, "text/plain; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private Reply upload(String name) throws IOException {
		byte[] data;
		synchronized (mStore) {
			data = mStore.uploads.get(name);
		}
		Path file = DIR.resolve("upload").resolve(name);
		if (data == null && name.matches("[A-Za-z0-9_.-]+") && Files.isRegularFile(file))
			data = Files.readAllBytes(file);
		return data == null ? Reply.notFound() : new Reply(200, "image/png", data);
	}

	/** The request's parameters: the query and a form body, percent-decoded as UTF-8. */
	static class Req {
		final Map<String, String> p = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = ex.getRequestBody()) {
					in.transferTo(body);
				}
				parse(new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
			}
		}

		private void parse(String s) {
			if (s == null)
				return;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (pair.length() > 0)
					p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}

		/**
		 * %XX and '+' decoded to bytes, then read as UTF-8. Apache HttpClient sends an unescaped
		 * non-ASCII value as %-escaped UTF-8, so it arrives intact.
		 */
		static String decode(String s) {
			byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < b.length; i++) {
				if (b[i] == '+')
					out.write(' ');
				else if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
					out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
					i += 2;
				} else
					out.write(b[i]);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}

		private static int hex(byte c) {
			return Character.digit(c, 16);
		}

		boolean has(String key) {
			return p.containsKey(key);
		}

		/** The value, or "" when absent. */
		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A response: status, content type and body. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(Object o) {
			return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		}

		/** A bare integer, e.g. 1. */
		static Reply num(int n) {
			return text(String.valueOf(n));
		}

		static Reply text(String s) {
			return new Reply(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Reply html(int status, String title, String body) {
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
					+ "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h2>"
					+ esc(title) + "</h2>" + body + "</body></html>";
			return new Reply(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
		}

		static Reply notFound() {
			return html(404, "Not found", "");
		}

		static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
	}
}
