/*
 * Stand-in for the chat server. XMPP: a real server (Apache Vysper) for the domain chat.example, reached at port 5222 of
 * whatever address the app names; its users are the people of directory.json (cractCode, the password of chat.json).
 * As the chat server does, it keeps the resource a client asks for (LinkTime, Smack...), ends an older login of the same
 * user and resource with a conflict stream error, offers no TLS, and relays a message sent to
 * <group id>@linktimegroup.chat.example to the group's other members, naming the sender in <fromid>/<fromname>.
 * HTTP: the plugins linktimechathistory (a user's conversations, from the messages that went through the server),
 * linktimegroup (groups, members, group files) and linktimefile (favourite files), from stubs/data/chat.json and the
 * changes requests made; the download host (port 8001), serving what was uploaded to the chat server (PickerRoutes'
 * upload route keeps it) and the files of stubs/data/chatfiles (also the group files' address, where each download
 * served counts in the group file's record).
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.service.IoService;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.core.write.WriteRequestWrapper;
import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.StubServer.Request;
import stub.StubServer.Response;

public final class ChatRoutes {

	public static final String DOMAIN = "chat.example";
	static final String GROUPS = "linktimegroup." + DOMAIN;
	static final File FILES = new File(StubServer.DATA, "chatfiles");

	static XMPPServer server;
	/** Every chat message a client sent: sender's user name, receiver's bare address, body, time. */
	public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();
	/** The chat server's upload address (FileService); PickerRoutes' upload route keeps what it receives. */
	static final String UPLOAD_HOST = "203.0.113.10:8086";
	public static List<Map<String, Object>> groups, groupFiles, favorites;
	static String password;
	/** The resource the server made up for a session -> the one its client asked for. */
	static final Map<String, String> resources = new ConcurrentHashMap<String, String>();
	/** user@domain/resource -> its session. */
	static final Map<String, IoSession> logins = new ConcurrentHashMap<String, IoSession>();

	private ChatRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register() throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(new File(StubServer.DATA, "chat.json")),
				StandardCharsets.UTF_8)) {
			Map<String, Object> data = new Gson().fromJson(r, Map.class);
			password = (String) data.get("password");
			groups = new CopyOnWriteArrayList<Map<String, Object>>((List<Map<String, Object>>) data.get("groups"));
			groupFiles = (List<Map<String, Object>>) data.get("groupFiles");
			favorites = new CopyOnWriteArrayList<Map<String, Object>>((List<Map<String, Object>>) data.get("favorites"));
		}
		startXmpp();
		StubServer.route("/plugins/linktimechathistory/", ChatRoutes::history);
		StubServer.route("/plugins/linktimegroup/", ChatRoutes::group);
		StubServer.route("/plugins/linktimegroup/files/", ChatRoutes::groupFile);
		StubServer.route("/plugins/linktimefile/", ChatRoutes::favorite);
		StubServer.route("/", r -> r.host != null && r.host.endsWith(":8001") ? file(r.path.replaceAll("^/+", ""))
				: Response.status(404, "no route " + r.path));
	}

	private static void startXmpp() throws IOException {
		try {
			startVysper();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void startVysper() throws Exception {
		MemoryStorageProviderRegistry storage = new MemoryStorageProviderRegistry();
		AccountManagement accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
		for (Map<String, Object> p : Directory.get().livePeople()) {
			accounts.addUser(EntityImpl.parseUnchecked(p.get("cractCode") + "@" + DOMAIN), password);
		}
		server = new XMPPServer(DOMAIN);
		server.setStorageProviderRegistry(storage);
		// No TLS is offered, but the server wants a key store: an empty one.
		KeyStore keys = KeyStore.getInstance("JKS");
		keys.load(null, null);
		ByteArrayOutputStream store = new ByteArrayOutputStream();
		keys.store(store, "none".toCharArray());
		server.setTLSCertificateInfo(new ByteArrayInputStream(store.toByteArray()), "none");
		TCPEndpoint endpoint = new TCPEndpoint();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		endpoint.setPort(port);
		server.addEndpoint(endpoint);
		server.start();
		// Vysper hands each stanza to a pool thread, so one session's answers could race each other and its stream's
		// state (an answer written as a new stream's opener); each session's stanzas are processed in turn instead.
		Field processor = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
		processor.setAccessible(true);
		processor.set(server.getServerRuntimeContext(), new ProtocolWorker());
		Field acceptor = TCPEndpoint.class.getDeclaredField("acceptor");
		acceptor.setAccessible(true);
		DefaultIoFilterChainBuilder chain = (DefaultIoFilterChainBuilder) ((IoService) acceptor.get(endpoint))
				.getFilterChainBuilder();
		chain.addFirst("raw", new RawSide());
		chain.addLast("stanzas", new StanzaSide());
		((DefaultServerRuntimeContext) server.getServerRuntimeContext()).registerComponent(new Groups());
		StubServer.forward(5222, port);
	}

	/** The bytes on the wire: no TLS step, and a client sees its own resource instead of the one the server made. */
	static final class RawSide extends IoFilterAdapter {
		@Override
		public void sessionOpened(NextFilter next, IoSession session) throws Exception {
			((SessionStateHolder) session.getAttribute("vysperSessionStateHolder")).setState(SessionState.ENCRYPTED);
			next.sessionOpened(session);
		}

		@Override
		public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
			if (request.getMessage() instanceof IoBuffer) {
				IoBuffer buffer = ((IoBuffer) request.getMessage()).duplicate();
				byte[] bytes = new byte[buffer.remaining()];
				buffer.get(bytes);
				String text = new String(bytes, StandardCharsets.UTF_8);
				String mapped = text;
				for (Map.Entry<String, String> e : resources.entrySet()) {
					mapped = mapped.replace("/" + e.getKey(), "/" + e.getValue());
				}
				if (!mapped.equals(text)) {
					final IoBuffer out = IoBuffer.wrap(mapped.getBytes(StandardCharsets.UTF_8));
					request = new WriteRequestWrapper(request) {
						@Override
						public Object getMessage() {
							return out;
						}
					};
				}
			}
			next.filterWrite(session, request);
		}

		@Override
		public void messageSent(NextFilter next, IoSession session, WriteRequest request) throws Exception {
			next.messageSent(session, request instanceof WriteRequestWrapper
					? ((WriteRequestWrapper) request).getParentRequest() : request);
		}
	}

	/**
	 * The stanzas: notes each chat message and each resource asked for and made, ends a login it replaces, and turns
	 * a client's own resources in its addresses back into the server's.
	 */
	static final class StanzaSide extends IoFilterAdapter {
		@Override
		public void messageReceived(NextFilter next, IoSession session, Object message) throws Exception {
			SessionContext context = (SessionContext) session.getAttribute("vysperSession");
			if (message instanceof Stanza && context.getInitiatingEntity() != null) {
				Stanza stanza = (Stanza) message;
				String user = context.getInitiatingEntity().getBareJID().getFullQualifiedName();
				XMLElement resource = child(child(stanza, "bind"), "resource");
				if (stanza.getName().equals("iq") && resource != null) {
					session.setAttribute("resource", text(resource));
					IoSession old = logins.put(user + "/" + text(resource), session);
					if (old != null && old != session && old.isConnected()) {
						((SessionContext) old.getAttribute("vysperSession")).getResponseWriter().write(
								ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT, "en", null, null));
						old.close(false);
					}
				}
				if (stanza.getName().equals("message") && child(stanza, "body") != null
						&& stanza.getAttributeValue("to") != null) {
					messages.add(new String[] { node(user), stanza.getAttributeValue("to").replaceAll("/.*", ""),
							text(child(stanza, "body")), now() });
				}
				List<Attribute> addresses = new ArrayList<Attribute>();
				for (String name : new String[] { "from", "to" }) {
					IoSession owner = stanza.getAttributeValue(name) == null ? null
							: logins.get(stanza.getAttributeValue(name));
					if (owner != null && owner.getAttribute("bound") != null) {
						addresses.add(new Attribute(name, stanza.getAttributeValue(name).replaceAll("/.*", "/")
								+ owner.getAttribute("bound")));
					}
				}
				message = addresses.isEmpty() ? stanza : StanzaBuilder.createClone(stanza, true, addresses).build();
			}
			next.messageReceived(session, message);
		}

		@Override
		public void filterWrite(NextFilter next, IoSession session, WriteRequest request) throws Exception {
			XMLElement jid = request.getMessage() instanceof StanzaWriteInfo
					? child(child(((StanzaWriteInfo) request.getMessage()).getStanza(), "bind"), "jid") : null;
			if (jid != null && session.getAttribute("resource") != null) {
				String bound = text(jid).substring(text(jid).indexOf('/') + 1);
				session.setAttribute("bound", bound);
				resources.put(bound, (String) session.getAttribute("resource"));
			}
			next.filterWrite(session, request);
		}
	}

	/** The group service: a message to a group goes to its other members, from the group, naming the sender. */
	static final class Groups implements Component, StanzaProcessor {
		@Override
		public String getSubdomain() {
			return "linktimegroup";
		}

		@Override
		public StanzaProcessor getStanzaProcessor() {
			return this;
		}

		@Override
		public void processStanza(ServerRuntimeContext runtime, SessionContext session, Stanza stanza,
				SessionStateHolder holder) {
			Map<String, Object> group = group(stanza.getTo().getNode());
			String sender = stanza.getFrom().getNode();
			if (!stanza.getName().equals("message") || group == null || type(group, sender) == null) {
				return;
			}
			for (Map<String, Object> m : members(group)) {
				if (!m.get("id").equals(sender)) {
					relay(runtime, stanza, sender, (String) m.get("id"));
				}
			}
		}

		private void relay(ServerRuntimeContext runtime, Stanza stanza, String sender, String member) {
			try {
				StanzaBuilder b = StanzaBuilder.createMessageStanza(stanza.getTo().getBareJID(),
						EntityImpl.parseUnchecked(member + "@" + DOMAIN), MessageStanzaType.CHAT, null,
						text(child(stanza, "body")));
				b.startInnerElement("x", "linktime:x:msg");
				for (String[] kv : new String[][] { { "fromid", sender }, { "fromname", name(sender) },
						{ "sendtime", now() } }) {
					b.startInnerElement(kv[0], "linktime:x:msg").addText(kv[1]).endInnerElement();
				}
				XMLElement media = child(child(stanza, "x"), "mediadata");
				for (XMLElement e : media == null ? new ArrayList<XMLElement>() : media.getInnerElements()) {
					b.addPreparedElement(e);
				}
				b.endInnerElement();
				runtime.getStanzaRelay().relay(EntityImpl.parseUnchecked(member + "@" + DOMAIN), b.build(),
						IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void processTLSEstablished(SessionContext session, SessionStateHolder holder) {
		}
	}

	/** linktimechathistory?type=userlist&owner=<user>&count=<n>: the user's latest conversations, newest first. */
	static Response history(Request r) throws Exception {
		String owner = r.param("owner");
		int count = r.param("count") == null ? 50 : Integer.parseInt(r.param("count"));
		Map<String, JsonObject> byPeer = new LinkedHashMap<String, JsonObject>();
		for (int i = messages.size() - 1; i >= 0 && byPeer.size() < count; i--) {
			String[] m = messages.get(i);
			boolean toGroup = m[1].endsWith("@" + GROUPS);
			String peer = toGroup ? node(m[1]) : m[0].equals(owner) ? node(m[1]) : node(m[1]).equals(owner) ? m[0] : null;
			if (peer == null || byPeer.containsKey(peer) || toGroup && type(group(peer), owner) == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", peer);
			o.addProperty("name", toGroup ? (String) group(peer).get("desc") : name(peer));
			o.addProperty("type", toGroup ? "1" : "0");
			o.addProperty("isonline", !toGroup && online(peer) ? "1" : "0");
			o.addProperty("lasttime", m[3]);
			o.addProperty("lastmsg", m[2]);
			o.addProperty("avatarid", "");
			byPeer.put(peer, o);
		}
		JsonArray data = new JsonArray();
		byPeer.values().forEach(data::add);
		JsonObject out = new JsonObject();
		out.add("data", data);
		return Response.json(out.toString());
	}

	/** linktimegroup?act=getGroupsAndUsers|updateGroup|deleteGroup|listFile. */
	static Response group(Request r) throws Exception {
		String act = String.valueOf(r.param("act"));
		Map<String, Object> group = group(r.param("groupid"));
		if (act.equals("getGroupsAndUsers")) {
			JsonArray list = new JsonArray();
			for (Map<String, Object> g : groups) {
				if (type(g, r.param("owner")) != null) {
					JsonObject o = new JsonObject();
					for (String key : new String[] { "id", "name", "desc" }) {
						o.addProperty(key, (String) g.get(key));
					}
					JsonArray members = new JsonArray();
					for (Map<String, Object> m : members(g)) {
						JsonObject mo = new JsonObject();
						mo.addProperty("id", (String) m.get("id"));
						mo.addProperty("name", name((String) m.get("id")));
						mo.addProperty("type", (String) m.get("type"));
						mo.addProperty("avatarid", "");
						members.add(mo);
					}
					o.add("members", members);
					list.add(o);
				}
			}
			JsonObject out = new JsonObject();
			out.add("groups", list);
			return Response.json(out.toString());
		}
		if (act.equals("updateGroup") && group != null) {
			List<String> managers = Arrays.asList(String.valueOf(r.param("managers")).split("\\$"));
			List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
			for (String id : r.param("members").split("\\$")) {
				if (!id.isEmpty() && name(id) != null) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("id", id);
					m.put("type", managers.contains(id) ? "1" : "0");
					members.add(m);
				}
			}
			group.put("name", r.param("groupname"));
			group.put("members", members);
			return Response.json("{\"success\":true}");
		}
		if (act.equals("deleteGroup") && group != null) {
			groups.remove(group);
			return Response.json("{\"success\":true}");
		}
		if (act.equals("listFile")) {
			List<JsonObject> files = new ArrayList<JsonObject>();
			for (Map<String, Object> f : groupFiles) {
				if (f.get("groupid").equals(r.param("groupid"))) {
					JsonObject o = new JsonObject();
					for (String key : new String[] { "id", "fileid", "groupid", "filename", "filepublishtime", "fileversion",
							"fileactive", "filedelete", "donwloadcount" }) {
						o.addProperty(key, (String) f.get(key));
					}
					String filename = (String) f.get("filename");
					o.addProperty("filetype", filename.substring(filename.lastIndexOf('.') + 1));
					o.addProperty("filesiez", String.valueOf((new File(FILES, filename).length() + 1023) / 1024));
					o.addProperty("fileurl", "/plugins/linktimegroup/files/" + filename);
					o.addProperty("owner", name((String) f.get("owner")));
					o.addProperty("ownerjid", (String) f.get("owner"));
					files.add(o);
				}
			}
			String by = "FILESIZE".equals(r.param("orderby")) ? "filesiez" : "FILENAME".equals(r.param("orderby"))
					? "filename" : "filepublishtime";
			files.sort(Comparator.comparing((JsonObject o) -> o.get(by).getAsString()));
			JsonArray out = new JsonArray();
			files.forEach(out::add);
			return Response.json(out.toString());
		}
		return Response.json("{\"success\":false}");
	}

	/** linktimefile?act=addFavoriteFile|getFavoriteFiles|deleteFavoriteFile. */
	static Response favorite(Request r) throws Exception {
		String act = String.valueOf(r.param("act"));
		if (act.equals("addFavoriteFile")) {
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "fileid", "filename", "filetype", "fileurl", "owner", "sender",
					"sendername", "recvtime" }) {
				f.put(key, r.param(key));
			}
			f.put("filesiez", r.param("filesize"));
			f.put("submittime", now());
			favorites.add(f);
			return Response.json("{\"success\":true}");
		}
		if (act.equals("deleteFavoriteFile")) {
			boolean removed = favorites.removeIf(f -> f.get("fileid").equals(r.param("fileid")));
			return Response.json("{\"success\":" + removed + "}");
		}
		if (act.equals("getFavoriteFiles")) {
			String order = String.valueOf(r.param("orderby"));
			String by = order.equals("FILETYPE") || order.equals("FILESIZE") ? "filetype"
					: order.equals("SENDER") || order.equals("FILENAME") ? "sender" : "submittime";
			List<JsonObject> files = new ArrayList<JsonObject>();
			for (Map<String, Object> f : favorites) {
				if (f.get("owner").equals(r.param("owner"))) {
					JsonObject o = new Gson().toJsonTree(f).getAsJsonObject();
					o.addProperty("id", (String) f.get("fileid"));
					files.add(o);
				}
			}
			files.sort(Comparator.comparing((JsonObject o) -> String.valueOf(o.get(by))));
			JsonArray data = new JsonArray();
			files.forEach(data::add);
			JsonObject out = new JsonObject();
			out.add("data", data);
			return Response.json(out.toString());
		}
		return Response.json("{\"success\":false}");
	}

	/** A group file's address: the file, each download served counted in the records of that file. */
	static synchronized Response groupFile(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Response file = file(name);
		for (Map<String, Object> f : groupFiles) {
			if (file.status == 200 && f.get("filename").equals(StubServer.decode(name))) {
				f.put("donwloadcount", String.valueOf(Integer.parseInt((String) f.get("donwloadcount")) + 1));
			}
		}
		return file;
	}

	static Response file(String name) throws Exception {
		name = StubServer.decode(name);
		StubServer.Part upload = PickerRoutes.UPLOADS.get(UPLOAD_HOST + "/" + name);
		if (upload != null) {
			return Response.bytes("application/octet-stream", upload.data);
		}
		File f = new File(FILES, name);
		return f.isFile() && f.getParentFile().equals(FILES)
				? Response.bytes("application/octet-stream", Files.readAllBytes(f.toPath()))
				: Response.status(404, "no file " + name);
	}

	static Map<String, Object> group(String id) {
		for (Map<String, Object> g : groups) {
			if (((String) g.get("id")).equalsIgnoreCase(id)) {
				return g;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> members(Map<String, Object> group) {
		return (List<Map<String, Object>>) group.get("members");
	}

	/** The member's type in the group ("1" manager), or null when not a member. */
	static String type(Map<String, Object> group, String user) {
		for (Map<String, Object> m : members(group)) {
			if (m.get("id").equals(user)) {
				return (String) m.get("type");
			}
		}
		return null;
	}

	/** The person's name in the directory, or null for no such person. */
	static String name(String code) throws Exception {
		for (Map<String, Object> p : Directory.get().livePeople()) {
			if (p.get("cractCode").equals(code)) {
				return (String) p.get("cractName");
			}
		}
		return null;
	}

	static boolean online(String user) {
		return !server.getServerRuntimeContext().getResourceRegistry()
				.getSessions(EntityImpl.parseUnchecked(user + "@" + DOMAIN)).isEmpty();
	}

	static XMLElement child(XMLElement e, String name) {
		if (e != null) {
			for (XMLElement c : e.getInnerElements()) {
				if (c.getName().equals(name)) {
					return c;
				}
			}
		}
		return null;
	}

	static String text(XMLElement e) {
		return e.getInnerText() == null ? "" : e.getInnerText().getText();
	}

	static String node(String address) {
		return address.replaceAll("[@/].*", "");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
