package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the servers outside this project: the app's own server (ad mode, world ranking,
 * opinion page) and the ad servers. One HTTP server on 127.0.0.1 (port from "stub.port", default 80);
 * the JVM's http.proxyHost/http.proxyPort send every HttpURLConnection here, and the hosts file
 * stubs/hosts (-Djdk.net.hosts.file) maps the names Apache's DefaultHttpClient uses to 127.0.0.1.
 * Every request is recorded; each route computes its answer from the request.
 */
public class StandInServer {

	/** One request as the stand-in saw it. */
	public static class Request {
		public final String method, host, path, query, body;
		public final Map<String, String> params;
		public final Map<String, List<String>> headers;

		Request(HttpExchange ex, String body) {
			method = ex.getRequestMethod();
			host = ex.getRequestHeaders().getFirst("Host");
			path = ex.getRequestURI().getRawPath();
			query = ex.getRequestURI().getRawQuery();
			this.body = body;
			headers = ex.getRequestHeaders();
			params = new LinkedHashMap<String, String>();
			parse(query);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String form) {
			if (form == null) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				try {
					params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (Exception e) {
					params.put(pair, "");
				}
			}
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** An answer: status, content type and bytes. */
	public static class Answer {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Answer text(String text) {
			return new Answer(200, "text/plain; charset=UTF-8", utf8(text));
		}

		public Answer header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	/** A part of the stand-in: answers the requests it knows, null for the others. */
	public interface Route {
		Answer answer(Request request) throws Exception;
	}

	private static StandInServer running;

	private final HttpServer server;
	private final List<Route> routes = new ArrayList<Route>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	public final AppServer app = new AppServer();
	public final AdServers ads = new AdServers();
	public final VideoServer video = new VideoServer();
	public final TadServer tad = new TadServer();
	public final TermsServer terms = new TermsServer();
	public final UpdateServer update = new UpdateServer(tad);

	private StandInServer(int port) throws IOException {
		routes.add(app);
		routes.add(ads);
		routes.add(video);
		routes.add(terms);
		routes.add(update);
		routes.add(tad);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in once per JVM and points the code at it; later calls return it. */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			int port = Integer.parseInt(System.getProperty("stub.port", "80"));
			running = new StandInServer(port);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			System.setProperty("kr.web.url", "http://127.0.0.1:" + port);
		}
		return running;
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The recorded requests whose path contains the given text. */
	public List<Request> requests(String pathPart) {
		List<Request> found = new ArrayList<Request>();
		for (Request r : requests()) {
			if (r.path.contains(pathPart)) {
				found.add(r);
			}
		}
		return found;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Request request = new Request(ex, new String(readAll(ex.getRequestBody()), "UTF-8"));
			requests.add(request);
			Answer answer = null;
			for (Route route : routes) {
				answer = route.answer(request);
				if (answer != null) {
					break;
				}
			}
			if (answer == null) {
				answer = new Answer(404, "text/plain", utf8("not found"));
			}
			ex.getResponseHeaders().set("Content-Type", answer.type);
			for (Map.Entry<String, String> h : answer.headers.entrySet()) {
				ex.getResponseHeaders().set(h.getKey(), h.getValue());
			}
			ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer.body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
