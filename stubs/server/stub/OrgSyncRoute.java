/*
 * Stand-in for the org-sync web service (SOAP 1.1, syncOrgFrame(lastUpdateTime)): the units and people of the
 * directory data added, changed or deleted after lastUpdateTime, as the XML document the app's sync services parse,
 * sent as the text of <return>; "false" when nothing changed.
 */
package stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer.Request;
import stub.StubServer.Response;

public final class OrgSyncRoute implements StubServer.Route {

	private static final Pattern SINCE = Pattern.compile("<(?:\\w+:)?lastUpdateTime>([^<]*)</");

	public static void register() {
		StubServer.route("/public/service/IWSCoreOrganizationService", new OrgSyncRoute());
	}

	@Override
	public Response answer(Request request) throws Exception {
		Matcher m = SINCE.matcher(request.text());
		String since = m.find() ? m.group(1) : "";
		Directory d = Directory.get();
		StringBuilder orgs = new StringBuilder();
		StringBuilder acts = new StringBuilder();
		for (String kind : new String[] { "ADD", "UPDATE", "DELETE" }) {
			orgs.append(block(kind, d.units, "org", "crorg", since));
			acts.append(block(kind, d.people, "account", "cract", since));
		}
		String result = "false";
		if (orgs.length() + acts.length() > 0) {
			String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
			result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><orgFrame><serverStartTime>" + now + "</serverStartTime>"
					+ "<orgChange>" + orgs + "</orgChange><actChange>" + acts + "</actChange></orgFrame>";
		}
		return new Response(200, "text/xml;charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns1:syncOrgFrameResponse xmlns:ns1=\"http://10.32.184.172\"><return>" + escape(result)
				+ "</return></ns1:syncOrgFrameResponse></soap:Body></soap:Envelope>").getBytes("UTF-8"));
	}

	/** The records of one kind of change; the record's own fields become its child elements. */
	private static String block(String kind, List<Map<String, Object>> records, String tag, String prefix, String since) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> r : records) {
			String created = (String) r.get(prefix + "Cdate");
			String updated = (String) r.get(prefix + "Udate");
			String deleted = (String) r.get("deleted");
			String change = deleted != null
					? (deleted.compareTo(since) > 0 && created.compareTo(since) <= 0 ? "DELETE" : null)
					: created.compareTo(since) > 0 ? "ADD" : updated.compareTo(since) > 0 ? "UPDATE" : null;
			if (!kind.equals(change)) {
				continue;
			}
			sb.append('<').append(tag).append('>');
			for (Map.Entry<String, Object> e : r.entrySet()) {
				if (e.getValue() instanceof String && !e.getKey().equals("deleted") && !e.getKey().equals("cractPyjx")) {
					element(sb, e.getKey(), (String) e.getValue());
				}
			}
			// A deleted person's memberships are gone with it: only added and changed people carry R.
			if (r.get("units") != null && !kind.equals("DELETE")) {
				// The parser needs text between <R> and the first <relation>.
				sb.append("<R>");
				for (Object unit : (List<?>) r.get("units")) {
					sb.append(' ').append("<relation cramoOrd=\"").append(escape((String) r.get("cractOrd")))
							.append("\" cramoCractUuid=\"").append(escape((String) r.get("cractUuid")))
							.append("\" cramoCrorgUuid=\"").append(escape((String) unit))
							.append("\" cramoUnid=\"").append(escape(r.get("cractUuid") + "@" + unit)).append("\"/>");
				}
				sb.append(" </R>");
			}
			// A person's record closes with its pinyin initials, after R: the initial loader ends a record there.
			if (r.get("cractPyjx") != null) {
				element(sb, "cractPyjx", (String) r.get("cractPyjx"));
			}
			sb.append("</").append(tag).append('>');
		}
		return sb.length() == 0 ? "" : "<" + kind + ">" + sb + "</" + kind + ">";
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
