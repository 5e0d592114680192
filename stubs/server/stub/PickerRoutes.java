/*
 * Stand-in for the servers of the page tools: the upload service (…:8088/upload/upload.action, multipart POST with the
 * fields savePath and risenUpload), which keeps every file it receives under its savePath, and the document viewer
 * (…/public/mobile/docShowJpg.action?uuid=D: the list of page images of a document of stubs/data/documents.json;
 * …/public/mobile/docJpg.action?uuid=D&page=N: the image of one page, drawn from the document's size and page number).
 */
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.StubServer.Part;
import stub.StubServer.Request;
import stub.StubServer.Response;

public final class PickerRoutes {

	/** The files received, by host and savePath ("10.32.186.103:8088/20160501120000/a.doc"). */
	public static final Map<String, Part> UPLOADS = new ConcurrentHashMap<String, Part>();

	List<Map<String, Object>> documents;

	static void register() {
		StubServer.route("/upload/upload.action", PickerRoutes::upload);
		StubServer.route("/public/mobile/docShowJpg.action", PickerRoutes::pages);
		StubServer.route("/public/mobile/docJpg.action", PickerRoutes::page);
	}

	/**
	 * Stores the file part under the savePath field; a request without both, or a savePath that climbs out of the
	 * upload folder (".."), is refused as the server would (500).
	 */
	static Response upload(Request r) {
		Map<String, Part> parts = r.parts();
		Part savePath = parts.get("savePath");
		Part file = parts.get("risenUpload");
		if (savePath == null || file == null || file.fileName == null || savePath.text().contains("..")) {
			return Response.status(500, "savePath and risenUpload are required");
		}
		UPLOADS.put(r.host + savePath.text(), file);
		return Response.text("{\"success\":\"true\",\"path\":\"" + savePath.text() + "\"}");
	}

	/** {"success":"true","records":{"list":[{"img":URL},…]}} with one image URL per page; an unknown uuid is a 404. */
	static Response pages(Request r) throws Exception {
		Map<String, Object> doc = document(r.param("uuid"));
		if (doc == null) {
			return Response.status(404, "no document " + r.param("uuid"));
		}
		JsonArray list = new JsonArray();
		for (int i = 1; i <= ((Number) doc.get("pages")).intValue(); i++) {
			JsonObject img = new JsonObject();
			img.addProperty("img", "http://" + r.host + "/public/mobile/docJpg.action?uuid=" + doc.get("uuid") + "&page=" + i);
			list.add(img);
		}
		JsonObject records = new JsonObject();
		records.add("list", list);
		JsonObject o = new JsonObject();
		o.addProperty("success", "true");
		o.add("records", records);
		return Response.json(o.toString());
	}

	/** A PNG of the document's page size with as many bars as the page number. */
	static Response page(Request r) throws Exception {
		Map<String, Object> doc = document(r.param("uuid"));
		int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
		if (doc == null || page < 1 || page > ((Number) doc.get("pages")).intValue()) {
			return Response.status(404, "no page");
		}
		return Response.bytes("image/png", png(((Number) doc.get("width")).intValue(), ((Number) doc.get("height")).intValue(), page));
	}

	/** A white page of w x h with as many black bars as its page number. */
	static byte[] png(int w, int h, int page) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		for (int i = 0; i < page; i++) {
			g.fillRect(40, 40 + i * 30, w - 80, 12);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, Object> document(String uuid) throws Exception {
		try (Reader in = new InputStreamReader(new FileInputStream(new java.io.File(StubServer.DATA, "documents.json")),
				StandardCharsets.UTF_8)) {
			for (Map<String, Object> d : new Gson().fromJson(in, PickerRoutes.class).documents) {
				if (d.get("uuid").equals(uuid)) {
					return d;
				}
			}
		}
		return null;
	}
}
