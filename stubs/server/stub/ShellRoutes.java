/*
 * Stand-in for the servers the web shell's own jobs reach: the log/version service (RecordUtil's doProcess.action:
 * IF_GETSYSVERSION answers the release of stubs/data/shell.json for the phone type, IF_SAVEERROR stores the crash
 * report), the release download, the pending-items count GsPush polls (documents addressed to the user and not yet
 * done) and the document files the page links to (DownloadFile / DownloadUtil).
 */
package stub;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import stub.StubServer.Request;
import stub.StubServer.Response;

public final class ShellRoutes {

	/** The crash reports (logMsg) sent with IF_SAVEERROR, in order. */
	public static final List<String> ERRORS = new CopyOnWriteArrayList<String>();

	static void register() {
		StubServer.route("/yhyd/public/risen/parser/control/doProcess.action", ShellRoutes::process);
		StubServer.route("/yhyd/download/", ShellRoutes::download);
		StubServer.route("/yhyd/public/pending.action", ShellRoutes::pending);
		StubServer.route("/esoa/files/", ShellRoutes::document);
	}

	static Shell data() throws Exception {
		try (Reader r = new InputStreamReader(new FileInputStream(new java.io.File(StubServer.DATA, "shell.json")),
				StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, Shell.class);
		}
	}

	/** parserKey + parserRemark (JSON): the release for the remark's phoneType ({} if none), or the stored report. */
	static Response process(Request r) throws Exception {
		JsonObject remark = r.param("parserRemark") == null ? new JsonObject()
				: new Gson().fromJson(r.param("parserRemark"), JsonObject.class);
		if ("IF_GETSYSVERSION".equals(r.param("parserKey"))) {
			JsonObject out = new JsonObject();
			Map<String, Object> release = data().releases.get(remark.has("phoneType") ? remark.get("phoneType").getAsString() : "");
			if (release != null) {
				out.addProperty("version", ((Number) release.get("version")).intValue());
				out.addProperty("downloadURL", "http://" + r.host + "/yhyd/download/" + release.get("apk"));
			}
			return Response.json(out.toString());
		}
		if ("IF_SAVEERROR".equals(r.param("parserKey"))) {
			ERRORS.add(remark.get("logMsg").getAsString());
			return Response.json("{\"success\":true}");
		}
		return Response.status(404, "no parser " + r.param("parserKey"));
	}

	/** The release file: its note and version, for the apk name. */
	static Response download(Request r) throws Exception {
		String apk = r.path.substring("/yhyd/download/".length());
		for (Map<String, Object> release : data().releases.values()) {
			if (release.get("apk").equals(apk)) {
				return Response.bytes("application/vnd.android.package-archive",
						(release.get("note") + " " + ((Number) release.get("version")).intValue()).getBytes(StandardCharsets.UTF_8));
			}
		}
		return Response.status(404, "no release " + apk);
	}

	/** userName: the documents addressed to the user and not done, as {"records":{"totalCount":"N"}}. */
	static Response pending(Request r) throws Exception {
		int count = 0;
		for (Map<String, Object> doc : data().documents) {
			if (((List<?>) doc.get("to")).contains(r.param("userName")) && !((List<?>) doc.get("done")).contains(r.param("userName"))) {
				count++;
			}
		}
		return Response.json("{\"records\":{\"totalCount\":\"" + count + "\"}}");
	}

	/** The document named by the last path segment (URL-encoded): its text. */
	static Response document(Request r) throws Exception {
		String name = StubServer.decode(r.path.substring(r.path.lastIndexOf('/') + 1));
		for (Map<String, Object> doc : data().documents) {
			if (doc.get("name").equals(name)) {
				return Response.bytes("application/octet-stream", ((String) doc.get("text")).getBytes(StandardCharsets.UTF_8));
			}
		}
		return Response.status(404, "no document " + name);
	}

	static final class Shell {
		Map<String, Map<String, Object>> releases;
		List<Map<String, Object>> documents;
	}
}
