/*
 * Stand-in for the phone-book service (…/public/service/*.action): answers from the directory data in the JSON
 * shapes the app's parsers read.
 */
package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.StubServer.Request;
import stub.StubServer.Response;

final class PhoneBookRoutes {

	static void register() {
		StubServer.route("/public/service/findChildrenOrgMixedAccount.action", PhoneBookRoutes::children);
	}

	/**
	 * The units, then the people, directly under parentUuid ("" or none = the top level); with a text, every unit and
	 * person under parentUuid whose name holds it. Paged by page.start (row offset) and page.limit.
	 */
	static Response children(Request r) throws Exception {
		Directory d = Directory.get();
		String parent = r.param("parentUuid") == null ? "" : r.param("parentUuid");
		String text = r.param("text") == null ? "" : r.param("text");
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
			if (match && (text.isEmpty() || ((String) p.get("cractName")).contains(text))) {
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
		o.addProperty("crorgUuid", (String) p.get("cractCrorgUuid"));
		return o;
	}
}
