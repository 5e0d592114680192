/*
 * Stand-in for the phone-book service (…/public/service/*.action, also under /pt/ as the other areas' profiles name
 * it): the children of a unit, one person's detail with the unit paths, and every person under a unit, answered in
 * the JSON shapes the app's parsers read. Each area's phone book at its own address: the Gongshu profile's
 * (203.0.113.9:8090) serves the Gongshu district's (stubs/data/gongshu.json), every other address the directory data
 * (stubs/data/directory.json, also served by the org sync).
 */
package stub;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.StubServer.Request;
import stub.StubServer.Response;

final class PhoneBookRoutes {

	private static Directory gongshu;

	static void register() {
		for (String base : new String[] { "/public/service/", "/pt/public/service/" }) {
			StubServer.route(base + "findChildrenOrgMixedAccount.action", PhoneBookRoutes::children);
			StubServer.route(base + "getAccountToJson.action", PhoneBookRoutes::account);
			StubServer.route(base + "getAccountRelevanceOrgPath.action", PhoneBookRoutes::account);
			StubServer.route(base + "findDescendantsAccount.action", PhoneBookRoutes::descendants);
		}
	}

	/** The phone book the request's address serves. */
	static synchronized Directory book(Request request) throws Exception {
		if (gongshu == null) {
			try (Reader r = new InputStreamReader(new FileInputStream(new java.io.File(StubServer.DATA, "gongshu.json")),
					StandardCharsets.UTF_8)) {
				gongshu = new Gson().fromJson(r, Directory.class);
			}
		}
		return "203.0.113.9:8090".equals(request.host) ? gongshu : Directory.get();
	}

	/**
	 * The units, then the people, directly under parentUuid ("" or none = the top level); with a text, every unit and
	 * person under parentUuid whose name (or pinyin initials, or mobile number as typed on the Gongshu dial pad) holds
	 * it. Paged by page.start (row offset) and page.limit.
	 */
	static Response children(Request r) throws Exception {
		String parent = r.param("parentUuid") == null ? "" : r.param("parentUuid");
		String text = r.param("text") == null ? "" : r.param("text");
		Directory d = book(r);
		List<JsonObject> nodes = new ArrayList<JsonObject>();
		for (Map<String, Object> u : d.liveUnits()) {
			boolean match = text.isEmpty() ? u.get("crorgParentUuid").equals(parent)
					: !u.get("crorgUuid").equals(parent) && d.within((String) u.get("crorgUuid"), parent)
							&& ((String) u.get("crorgShortName")).contains(text);
			if (match) {
				nodes.add(unitNode(u));
			}
		}
		for (Map<String, Object> p : d.livePeople()) {
			boolean match = false;
			for (Object unit : (List<?>) p.get("units")) {
				match |= text.isEmpty() ? unit.equals(parent) : d.within((String) unit, parent);
			}
			if (match && (text.isEmpty() || ((String) p.get("cractName")).contains(text)
					|| ((String) p.get("cractPyjx")).contains(text) || ((String) p.get("cractMobile")).contains(text))) {
				nodes.add(personNode(p));
			}
		}
		int start = r.param("page.start") == null ? 0 : Integer.parseInt(r.param("page.start"));
		int limit = r.param("page.limit") == null ? nodes.size() : Integer.parseInt(r.param("page.limit"));
		JsonArray page = new JsonArray();
		for (int i = start; i < Math.min(nodes.size(), start + limit); i++) {
			page.add(nodes.get(i));
		}
		return Response.json(new Gson().toJson(page));
	}

	/**
	 * One person (strMap.cractUuid or cractUuid) as {"success":true,"records":{...}} with relevanceOrgPath, the paths
	 * of the person's units joined with "$", the first unit first; {"success":false} for no such person.
	 */
	static Response account(Request r) throws Exception {
		String uuid = r.param("strMap.cractUuid") != null ? r.param("strMap.cractUuid") : r.param("cractUuid");
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		Directory d = book(r);
		Map<String, Object> p = uuid == null ? null : d.person(uuid);
		if (p != null) {
			JsonObject records = personNode(p);
			records.addProperty("relevanceOrgPath", orgPath(d, p));
			answer.addProperty("success", true);
			answer.add("records", records);
		}
		return Response.json(answer.toString());
	}

	/** Every person in parentUuid or a unit under it, with the unit paths. */
	static Response descendants(Request r) throws Exception {
		String parent = r.param("parentUuid") == null ? "" : r.param("parentUuid");
		Directory d = book(r);
		JsonArray people = new JsonArray();
		for (Map<String, Object> p : d.livePeople()) {
			boolean match = false;
			for (Object unit : (List<?>) p.get("units")) {
				match |= d.within((String) unit, parent);
			}
			if (match) {
				JsonObject o = personNode(p);
				o.addProperty("relevanceOrgPath", orgPath(d, p));
				people.add(o);
			}
		}
		return Response.json(people.toString());
	}

	static String orgPath(Directory d, Map<String, Object> p) {
		List<String> paths = new ArrayList<String>();
		for (Object unit : (List<?>) p.get("units")) {
			paths.add(d.path((String) unit, "-"));
		}
		return String.join("$", paths);
	}

	static JsonObject unitNode(Map<String, Object> u) {
		JsonObject o = new JsonObject();
		o.addProperty("uuid", (String) u.get("crorgUuid"));
		o.addProperty("cmmNodeType", "O");
		o.addProperty("text", (String) u.get("crorgShortName"));
		for (String key : new String[] { "crorgUuid", "crorgShortName", "crorgFullName", "crorgLevelCode", "crorgType" }) {
			o.addProperty(key, (String) u.get(key));
		}
		return o;
	}

	static JsonObject personNode(Map<String, Object> p) {
		JsonObject o = new JsonObject();
		o.addProperty("uuid", (String) p.get("cractUuid"));
		o.addProperty("cmmNodeType", "U");
		o.addProperty("text", (String) p.get("cractName"));
		for (String key : new String[] { "cractUuid", "cractName", "cractCode", "cractMobile", "cractVirtualNum",
				"cractOfficeNum", "cractEmail", "cractPost", "cractCrorgUuid" }) {
			o.addProperty(key, (String) p.get(key));
		}
		return o;
	}
}
