/*
 * Stand-in for every server the app names (phone book, SOAP org sync, uploads, chat, inspection, version check...).
 * One local HTTP server answers by path, computing each answer from the data in stubs/data and from what earlier
 * requests stored. A SOCKS5 front on 127.0.0.1:${socksProxyPort} accepts every CONNECT the app makes (the JVM's
 * standard socksProxyHost/socksProxyPort setting sends every non-loopback connection there) and serves it locally:
 * HTTP goes to the local HTTP server, other ports to what forward() registered (e.g. XMPP 5222).
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StubServer {

	/** One route: the answer to a request. */
	public interface Route {
		Response answer(Request request) throws Exception;
	}

	/** The data folder: stubs/data under the project. */
	public static final File DATA = new File("stubs/data");

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	private static final Map<Integer, Integer> FORWARDS = new ConcurrentHashMap<Integer, Integer>();
	private static int httpPort;
	private static boolean started;

	private StubServer() {
	}

	/** Starts the servers once per JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		http.createContext("/", StubServer::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		httpPort = http.getAddress().getPort();
		final ServerSocket socks = new ServerSocket();
		socks.bind(new InetSocketAddress("127.0.0.1", Integer.getInteger("socksProxyPort", 19080)));
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					final Socket client = socks.accept();
					new Thread(() -> socks(client)).start();
				} catch (IOException e) {
					return;
				}
			}
		}, "socks-front");
		accept.setDaemon(true);
		accept.start();
		OrgSyncRoute.register();
		PhoneBookRoutes.register();
		ShellRoutes.register();
		InspectionRoutes.register();
		ChatRoutes.register();
		PickerRoutes.register();
		OaRoutes.register();
		started = true;
	}

	/** Serves a path; the longest registered prefix of the request path wins. */
	public static void route(String pathPrefix, Route route) {
		ROUTES.put(pathPrefix, route);
	}

	/** Connections the app makes to remotePort go to the local port. */
	public static void forward(int remotePort, int localPort) {
		FORWARDS.put(remotePort, localPort);
	}

	private static void dispatch(HttpExchange ex) throws IOException {
		Response response;
		try {
			Request request = new Request(ex);
			String path = request.path;
			Route route = null;
			String best = "";
			for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
				if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
					best = e.getKey();
					route = e.getValue();
				}
			}
			response = route == null ? Response.status(404, "no route " + path) : route.answer(request);
		} catch (Exception e) {
			e.printStackTrace();
			response = Response.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", response.contentType);
		if (response.location != null) {
			ex.getResponseHeaders().set("Location", response.location);
		}
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(response.body);
		out.close();
	}

	/** SOCKS5 without authentication: CONNECT to any address, served locally. */
	private static void socks(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			in.readUnsignedByte();
			in.readFully(new byte[in.readUnsignedByte()]);
			out.write(new byte[] { 5, 0 });
			in.readUnsignedByte();
			int cmd = in.readUnsignedByte();
			in.readUnsignedByte();
			int type = in.readUnsignedByte();
			in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()]);
			int port = in.readUnsignedShort();
			Integer local = FORWARDS.get(port);
			if (cmd != 1) {
				out.write(new byte[] { 5, 7, 0, 1, 0, 0, 0, 0, 0, 0 });
				client.close();
				return;
			}
			final Socket target = new Socket("127.0.0.1", local != null ? local : httpPort);
			out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, (byte) (port >> 8), (byte) port });
			out.flush();
			// The office servers take raw UTF-8 in a request line (a Chinese file name); the HTTP server refuses it, so
			// its non-ASCII bytes go on percent-encoded. Each answer closes its connection: every request line comes here.
			StringBuilder line = new StringBuilder();
			for (int b = 0; local == null && b != '\n' && (b = in.read()) != -1;) {
				line.append(b < 0x80 ? String.valueOf((char) b) : String.format("%%%02X", b));
			}
			target.getOutputStream().write(line.toString().getBytes(StandardCharsets.ISO_8859_1));
			new Thread(() -> pipe(client, target)).start();
			pipe(target, client);
		} catch (IOException e) {
			close(client);
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		} finally {
			close(from);
			close(to);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** A request: method, path, query and form parameters, body, and multipart parts. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String host;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;
		private final String contentType;

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath();
			host = ex.getRequestHeaders().getFirst("Host");
			body = readAll(ex.getRequestBody());
			contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			parse(ex.getRequestURI().getRawQuery());
			if (contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				params.put(decode(key), decode(value));
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The parts of a multipart/form-data body, by field name. */
		public Map<String, Part> parts() {
			Map<String, Part> parts = new LinkedHashMap<String, Part>();
			int b = contentType.indexOf("boundary=");
			if (b < 0) {
				return parts;
			}
			byte[] delimiter = ("--" + contentType.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
			int start = indexOf(body, delimiter, 0);
			while (start >= 0) {
				int headerStart = start + delimiter.length + 2;
				int next = indexOf(body, delimiter, headerStart);
				if (next < 0 || headerStart >= body.length) {
					break;
				}
				int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
				String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
				int dataEnd = next - 2;
				byte[] data = new byte[Math.max(0, dataEnd - headerEnd - 4)];
				System.arraycopy(body, headerEnd + 4, data, 0, data.length);
				Part part = new Part(attribute(headers, "name"), attribute(headers, "filename"), data);
				parts.put(part.name, part);
				start = next;
			}
			return parts;
		}

		private static String attribute(String headers, String name) {
			int i = headers.indexOf(name + "=\"");
			return i < 0 ? null : headers.substring(i + name.length() + 2, headers.indexOf('"', i + name.length() + 2));
		}
	}

	/** One field of a multipart body; fileName is null for a plain field. */
	public static final class Part {
		public final String name;
		public final String fileName;
		public final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** An answer: status, content type and body, and the address a redirect goes to. */
	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final String location;

		public Response(int status, String contentType, byte[] body) {
			this(status, contentType, body, null);
		}

		private Response(int status, String contentType, byte[] body, String location) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
			this.location = location;
		}

		public static Response redirect(String location) {
			return new Response(302, "text/plain;charset=UTF-8", new byte[0], location);
		}

		public static Response text(String text) {
			return new Response(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Response json(String json) {
			return new Response(200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Response bytes(String contentType, byte[] body) {
			return new Response(200, contentType, body);
		}

		public static Response status(int status, String text) {
			return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
