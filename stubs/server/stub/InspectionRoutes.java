/*
 * Stand-in for the inspection service (…/public/mobile/*.action): the leaders' instructions their secretaries register
 * (infobases), the handling notices sent to units (notices), the units' feedback (actions: "answer" = a unit's
 * feedback, "report" = a feedback form back to the leader) with their attachments, all from
 * stubs/data/inspection.json; unit names come from the directory. Answers in the JSON shapes the app's parsers read.
 */
package stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stub.StubServer.Request;
import stub.StubServer.Response;

final class InspectionRoutes {

	private static final String IMAGES = "http://10.71.80.127:8090/public/mobile/jpg/";
	private static JsonObject data;

	static void register() {
		StubServer.route("/public/mobile/ydLdInfobaseList.action", InspectionRoutes::list);
		StubServer.route("/public/mobile/ydLdHzdActionanInfoList.action", InspectionRoutes::reports);
		StubServer.route("/public/mobile/ydLdUnActionShow.action", InspectionRoutes::notice);
		StubServer.route("/public/mobile/ydLdInfobaseShow.action", InspectionRoutes::infobase);
		StubServer.route("/public/mobile/ydLdHzdActionShow.action", InspectionRoutes::action);
		StubServer.route("/public/mobile/ydLdHzdActionanswerList.action", InspectionRoutes::answers);
		StubServer.route("/public/mobile/ydShouAccessory.action", InspectionRoutes::accessories);
		StubServer.route("/public/mobile/ydShowJpg.action", InspectionRoutes::images);
		StubServer.route("/public/mobile/jpg/", InspectionRoutes::image);
	}

	/** One page image named by ydShowJpg: a page drawn as PickerRoutes draws a document's page. */
	static Response image(Request r) throws Exception {
		String name = StubServer.decode(r.path.substring("/public/mobile/jpg/".length()));
		List<JsonArray> pageLists = new ArrayList<JsonArray>();
		for (JsonObject b : all("infobases")) {
			if (b.has("pages")) {
				pageLists.add(b.getAsJsonArray("pages"));
			}
		}
		for (JsonObject a : all("actions")) {
			for (JsonElement f : a.getAsJsonArray("accessories")) {
				if (f.getAsJsonObject().has("pages")) {
					pageLists.add(f.getAsJsonObject().getAsJsonArray("pages"));
				}
			}
		}
		for (JsonArray pages : pageLists) {
			for (int i = 0; i < pages.size(); i++) {
				if (pages.get(i).getAsString().equals(name)) {
					return Response.bytes("image/jpeg", PickerRoutes.png(600, 840, i + 1));
				}
			}
		}
		return Response.status(404, "no image " + name);
	}

	/**
	 * A secretary (uuid) gets the instructions she registered (selectType "1"); anyone else gets the notices sent to
	 * his units (selectType "3"). Filtered by strMap.infoState (none or "" = all) and by a title part
	 * (strMap.FTitle), paged by page.start and page.limit.
	 */
	static Response list(Request r) throws Exception {
		String user = r.param("uuid");
		String state = r.param("strMap.infoState") == null ? "" : r.param("strMap.infoState");
		String title = r.param("strMap.FTitle") == null ? "" : r.param("strMap.FTitle");
		boolean secretary = false;
		for (JsonObject b : all("infobases")) {
			secretary |= text(b, "secretary").equals(user);
		}
		Map<String, Object> person = Directory.get().person(user);
		List<?> units = person == null ? Collections.emptyList() : (List<?>) person.get("units");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (secretary) {
			for (JsonObject b : all("infobases")) {
				if (text(b, "secretary").equals(user) && matches(b, state, title)) {
					JsonObject row = pick(b, "uuid", "ldSecretaryconfig", "ldbaseReceiveno", "ldbaseTitle");
					row.add("ldInstructions", pick(b.getAsJsonObject("ldInstructions"), "ldinsState", "ldinsFiledate"));
					rows.add(row);
				}
			}
		} else {
			for (JsonObject n : all("notices")) {
				JsonObject b = find("infobases", text(n, "infobase"));
				if (units.contains(text(n, "unit")) && matches(b, state, title)) {
					JsonObject row = pick(n, "uuid");
					row.addProperty("ldunLeader", leader(b));
					JsonObject base = pick(b, "ldbaseReceiveno", "ldbaseTitle");
					base.add("ldInstructions", pick(b.getAsJsonObject("ldInstructions"), "ldinsState", "ldinsFiledate"));
					row.add("ldInfobase", base);
					rows.add(row);
				}
			}
		}
		JsonObject records = new JsonObject();
		records.addProperty("selectType", secretary ? "1" : "3");
		records.add("list", page(rows, r));
		return records(records);
	}

	/** The feedback forms ("report") on the instructions a secretary registered (ldbaseCusr) or on one (uuid), paged. */
	static Response reports(Request r) throws Exception {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : actions("report", r.param("uuid"), null)) {
			JsonObject b = infobaseOf(a);
			if (r.param("ldbaseCusr") == null || text(b, "secretary").equals(r.param("ldbaseCusr"))) {
				JsonObject row = pick(a, "uuid", "ldhzdRdate");
				row.add("ldInfobase", pick(b, "ldbaseTitle"));
				rows.add(row);
			}
		}
		return records(page(rows, r));
	}

	/** The units' feedback ("answer") on an instruction (uuid) or on one notice (strMap.insuuid). */
	static Response answers(Request r) throws Exception {
		JsonArray rows = new JsonArray();
		for (JsonObject a : actions("answer", r.param("uuid"), r.param("strMap.insuuid"))) {
			JsonObject row = pick(a, "uuid", "ldhzdCdate");
			row.addProperty("ldhzdOperatorname", unitName(find("notices", text(a, "notice"))));
			rows.add(row);
		}
		return records(rows);
	}

	/** One handling notice: its unit, contacts and the instruction it carries. */
	static Response notice(Request r) throws Exception {
		JsonObject n = find("notices", r.param("uuid"));
		if (n == null) {
			return Response.status(404, "no notice " + r.param("uuid"));
		}
		JsonObject b = find("infobases", text(n, "infobase"));
		JsonObject o = pick(n, "ldunYear", "ldunReceiveno", "ldunType", "ldunLinkman", "ldunLinktel", "ldunLinkfax");
		o.addProperty("ldunLeader", leader(b));
		o.addProperty("ldunUndertakename", unitName(n));
		o.addProperty("ldunItemuuid", text(b, "uuid"));
		JsonObject base = pick(b, "ldbaseReceiveno", "ldbaseTitle");
		base.add("ldInstructions",
				pick(b.getAsJsonObject("ldInstructions"), "ldinsContent", "ldinsRemark", "ldinsUndertakedate"));
		o.add("ldInfobase", base);
		return records(o);
	}

	/** One registered instruction. */
	static Response infobase(Request r) throws Exception {
		JsonObject b = find("infobases", r.param("uuid"));
		if (b == null) {
			return Response.status(404, "no instruction " + r.param("uuid"));
		}
		return records(pick(b, "ldSecretaryconfig", "ldbaseReceiveno", "ldbaseTitle", "ldInstructions"));
	}

	/** One feedback, with the notice it answers (undatepage). */
	static Response action(Request r) throws Exception {
		JsonObject a = find("actions", r.param("uuid"));
		if (a == null) {
			return Response.status(404, "no feedback " + r.param("uuid"));
		}
		JsonObject n = find("notices", text(a, "notice"));
		JsonObject b = infobaseOf(a);
		JsonObject o = pick(a, "uuid", "ldhzdCdate", "ldhzdRdate", "ldhzdContent", "ldhzdLxld", "ldhzdMobile", "ldhzdLxr",
				"ldhzdPhone");
		o.addProperty("ldhzdOperatorname", unitName(n));
		JsonObject page = pick(n, "ldunSenddate");
		page.addProperty("ldunLeader", leader(b));
		page.addProperty("ldunUndertakename", unitName(n));
		JsonObject base = pick(b, "ldbaseTitle");
		base.add("ldInstructions", pick(b.getAsJsonObject("ldInstructions"), "ldinsContent"));
		page.add("ldInfobase", base);
		o.add("undatepage", page);
		return records(o);
	}

	/** The attachments of one feedback. */
	static Response accessories(Request r) throws Exception {
		JsonObject a = find("actions", r.param("uuid"));
		JsonArray rows = new JsonArray();
		for (JsonElement f : a == null ? new JsonArray() : a.getAsJsonArray("accessories")) {
			rows.add(pick(f.getAsJsonObject(), "fileName", "uuid"));
		}
		return records(rows);
	}

	/** The page images of an instruction's scan or of an attachment (uuid), for the image viewer's POST. */
	static Response images(Request r) throws Exception {
		JsonObject owner = find("infobases", r.param("uuid"));
		for (JsonObject a : all("actions")) {
			for (JsonElement f : a.getAsJsonArray("accessories")) {
				if (owner == null && text(f.getAsJsonObject(), "uuid").equals(r.param("uuid"))) {
					owner = f.getAsJsonObject();
				}
			}
		}
		JsonArray list = new JsonArray();
		if (owner != null && owner.has("pages")) {
			for (JsonElement name : owner.getAsJsonArray("pages")) {
				JsonObject img = new JsonObject();
				img.addProperty("img", IMAGES + name.getAsString());
				list.add(img);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("success", list.size() > 0 ? "true" : "false");
		JsonObject records = new JsonObject();
		records.add("list", list);
		o.add("records", records);
		return Response.json(o.toString());
	}

	/** Actions of a kind on an instruction (infobase uuid) and/or one notice; null matches any. */
	private static List<JsonObject> actions(String kind, String infobase, String notice) throws IOException {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : all("actions")) {
			if (text(a, "kind").equals(kind) && (infobase == null || text(infobaseOf(a), "uuid").equals(infobase))
					&& (notice == null || text(a, "notice").equals(notice))) {
				out.add(a);
			}
		}
		return out;
	}

	private static boolean matches(JsonObject b, String state, String title) {
		return (state.isEmpty() || text(b, "infoState").equals(state)) && text(b, "ldbaseTitle").contains(title);
	}

	private static JsonObject infobaseOf(JsonObject action) throws IOException {
		return find("infobases", text(find("notices", text(action, "notice")), "infobase"));
	}

	private static String leader(JsonObject b) {
		return text(b.getAsJsonObject("ldSecretaryconfig"), "ldsecLeadername");
	}

	private static String unitName(JsonObject notice) throws IOException {
		return (String) Directory.get().unit(text(notice, "unit")).get("crorgShortName");
	}

	private static JsonArray page(List<JsonObject> rows, Request r) {
		int start = r.param("page.start") == null ? 0 : Integer.parseInt(r.param("page.start"));
		int limit = r.param("page.limit") == null ? rows.size() : Integer.parseInt(r.param("page.limit"));
		JsonArray page = new JsonArray();
		for (int i = start; i < Math.min(rows.size(), start + limit); i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	private static Response records(JsonElement records) {
		JsonObject o = new JsonObject();
		o.add("records", records);
		return Response.json(o.toString());
	}

	/** A copy of the given keys that o has. */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			if (o.has(key)) {
				out.add(key, o.get(key).deepCopy());
			}
		}
		return out;
	}

	private static String text(JsonObject o, String key) {
		return o == null || !o.has(key) ? "" : o.get(key).getAsString();
	}

	private static JsonObject find(String kind, String uuid) throws IOException {
		for (JsonObject o : all(kind)) {
			if (text(o, "uuid").equals(uuid)) {
				return o;
			}
		}
		return null;
	}

	private static synchronized List<JsonObject> all(String kind) throws IOException {
		if (data == null) {
			try (Reader r = new InputStreamReader(
					new FileInputStream(new java.io.File(StubServer.DATA, "inspection.json")), StandardCharsets.UTF_8)) {
				data = JsonParser.parseReader(r).getAsJsonObject();
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(kind)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}
}
