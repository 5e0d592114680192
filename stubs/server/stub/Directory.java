/*
 * Stand-in data for the directory servers: the units and people of stubs/data/directory.json, each with the dates it
 * was created, last changed and (for some) deleted. Field names are those the app's parsers read.
 */
package stub;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

public final class Directory {
	public List<Map<String, Object>> units;
	public List<Map<String, Object>> people;

	private static Directory loaded;

	public static synchronized Directory get() throws IOException {
		if (loaded == null) {
			try (Reader r = new InputStreamReader(new FileInputStream(new java.io.File(StubServer.DATA, "directory.json")),
					StandardCharsets.UTF_8)) {
				loaded = new Gson().fromJson(r, Directory.class);
			}
		}
		return loaded;
	}

	/** Units and people not deleted by now. */
	public List<Map<String, Object>> liveUnits() {
		return live(units);
	}

	public List<Map<String, Object>> livePeople() {
		return live(people);
	}

	private static List<Map<String, Object>> live(List<Map<String, Object>> records) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			if (r.get("deleted") == null) {
				out.add(r);
			}
		}
		return out;
	}

	public Map<String, Object> unit(String uuid) {
		return find(liveUnits(), "crorgUuid", uuid);
	}

	public Map<String, Object> person(String uuid) {
		return find(livePeople(), "cractUuid", uuid);
	}

	private static Map<String, Object> find(List<Map<String, Object>> records, String key, String value) {
		for (Map<String, Object> r : records) {
			if (r.get(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	/** The units directly under parentUuid ("" = the top level), in order. */
	public List<Map<String, Object>> childUnits(String parentUuid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : liveUnits()) {
			if (u.get("crorgParentUuid").equals(parentUuid)) {
				out.add(u);
			}
		}
		return out;
	}

	/** The people who belong to the unit. */
	public List<Map<String, Object>> members(String unitUuid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : livePeople()) {
			if (((List<?>) p.get("units")).contains(unitUuid)) {
				out.add(p);
			}
		}
		return out;
	}

	/** Whether the unit is uuid itself or lies under it ("" = everything). */
	public boolean within(String unitUuid, String rootUuid) {
		for (Map<String, Object> u = unit(unitUuid); u != null; u = unit((String) u.get("crorgParentUuid"))) {
			if (u.get("crorgUuid").equals(rootUuid)) {
				return true;
			}
		}
		return rootUuid.isEmpty();
	}

	/** The unit's path of short names from the top, joined with sep. */
	public String path(String unitUuid, String sep) {
		String path = "";
		for (Map<String, Object> u = unit(unitUuid); u != null; u = unit((String) u.get("crorgParentUuid"))) {
			path = path.isEmpty() ? (String) u.get("crorgShortName") : u.get("crorgShortName") + sep + path;
		}
		return path;
	}
}
