/*
 * Stand-in for the Yuhang office (OA) server (…/esoa/ on the OA host): the login page posts userName, password and
 * serial to login.action; a person of the directory (cractCode) with the password stubs/data/oa.json holds for them is
 * redirected to their home page (index.action?sid=S, the session the login stored), any other pair gets a page that
 * says so. The home page is built for the person: name and unit from the directory, the documents addressed to them
 * in stubs/data/shell.json (a document's uuid names its page images in documents.json), the page commands' links with
 * their own values, and the functions the app calls back.
 */
package stub;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

import stub.StubServer.Request;
import stub.StubServer.Response;

final class OaRoutes {

	/** The code of the person each login's session belongs to, by session id. */
	private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

	Map<String, String> passwords;

	static void register() {
		StubServer.route("/esoa/login.action", OaRoutes::login);
		StubServer.route("/esoa/index.action", OaRoutes::index);
	}

	/** userName + password: a redirect to the person's home page, or the page that says the pair is wrong. */
	static Response login(Request r) throws Exception {
		OaRoutes data;
		try (Reader in = new InputStreamReader(new FileInputStream(new java.io.File(StubServer.DATA, "oa.json")),
				StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, OaRoutes.class);
		}
		String code = r.param("userName");
		String password = data.passwords.get(code);
		if (person(code) == null || password == null || !password.equals(r.param("password"))) {
			return page("<p>用户名或密码错误</p>\n<p><a href=\"risenmas://logout\">返回登录</a></p>\n");
		}
		String sid = UUID.randomUUID().toString();
		SESSIONS.put(sid, code);
		return Response.redirect("http://" + r.host + "/esoa/index.action?sid=" + sid);
	}

	/** sid: the home page of the session's person. */
	static Response index(Request r) throws Exception {
		Map<String, Object> p = person(SESSIONS.get(String.valueOf(r.param("sid"))));
		if (p == null) {
			return page("<p>请先登录</p>\n<p><a href=\"risenmas://logout\">返回登录</a></p>\n");
		}
		String code = (String) p.get("cractCode");
		String uuid = (String) p.get("cractUuid");
		Map<String, Object> unit = Directory.get().unit((String) ((List<?>) p.get("units")).get(0));
		String unitUuid = (String) unit.get("crorgUuid");
		String level = (String) unit.get("crorgLevelCode");
		String files = "http://" + r.host + "/esoa/files/";
		StringBuilder docs = new StringBuilder();
		for (Map<String, Object> doc : ShellRoutes.data().documents) {
			if (((List<?>) doc.get("to")).contains(code)) {
				String name = (String) doc.get("name");
				docs.append("\t<li>").append(name).append(((List<?>) doc.get("done")).contains(code) ? "（已办）" : "（待办）")
						.append(" <a href=\"").append(files).append(URLEncoder.encode(name, "UTF-8")).append("\">打开</a>")
						.append(" <a href=\"risenmas://fileOpen&").append(files).append(name).append("\">下载</a>");
				if (doc.get("uuid") != null) {
					docs.append(" <a href=\"risenmas://imageShow&http://").append(r.host)
							.append("/public/mobile/docShowJpg.action?uuid=").append(doc.get("uuid")).append("\">查看</a>")
							.append(" <a href=\"risenmas://spen?jsname=signed&savepath=").append(doc.get("uuid"))
							.append("&filename=").append(URLEncoder.encode(p.get("cractName") + ".png", "UTF-8"))
							.append("\">签批</a>");
				}
				docs.append("</li>\n");
			}
		}
		return page("<script type=\"text/javascript\">\n"
				+ "\t// 本地程序调用的函数\n"
				+ "\tfunction show(text) {\n"
				+ "\t\tdocument.getElementById(\"msg\").textContent = text;\n"
				+ "\t}\n"
				+ "\tfunction getDianZiPending(type) {\n"
				+ "\t\tshow(\"从待办提醒进入（\" + type + \"）\");\n"
				+ "\t}\n"
				+ "\tfunction getQRCode(text) {\n"
				+ "\t\tshow(\"扫描结果：\" + text);\n"
				+ "\t}\n"
				+ "\tfunction getUploadFile(files, time) {\n"
				+ "\t\tshow(\"已上传：\" + files + \"（\" + time + \"）\");\n"
				+ "\t}\n"
				+ "\tfunction getMyInfo() {\n"
				+ "\t\tshow(\"个人信息已关闭\");\n"
				+ "\t}\n"
				+ "\tfunction getPeople(res) {\n"
				+ "\t\tshow(\"选人：\" + decodeURIComponent(res));\n"
				+ "\t}\n"
				+ "\tfunction getUnit(res) {\n"
				+ "\t\tshow(\"选部门：\" + decodeURIComponent(res));\n"
				+ "\t}\n"
				+ "\tfunction getSms(to, res) {\n"
				+ "\t\tshow(\"短信（\" + to + \"）：\" + res);\n"
				+ "\t}\n"
				+ "\tfunction postAction(uuid) {\n"
				+ "\t\tshow(\"文件库：\" + uuid);\n"
				+ "\t}\n"
				+ "\tfunction signed(ok) {\n"
				+ "\t\tshow(\"签批上传：\" + ok);\n"
				+ "\t}\n"
				+ "\t// 登录即时通讯，然后开始查询待办数\n"
				+ "\twindow.onload = function() {\n"
				+ "\t\tlocation.href = \"risenmas://userName?" + code + "\";\n"
				+ "\t\tsetTimeout(function() {\n"
				+ "\t\t\tlocation.href = \"risenmas://pushalert&http://" + r.host + "/yhyd/public/pending.action?userName="
				+ code + "\";\n"
				+ "\t\t}, 500);\n"
				+ "\t};\n"
				+ "</script>\n"
				+ "<p>" + p.get("cractName") + " " + unit.get("crorgShortName") + "</p>\n"
				+ "<p id=\"msg\"></p>\n"
				+ "<ul>\n" + docs + "</ul>\n"
				+ "<p><a href=\"risenmas://phonebook&levelcode=" + level + "\">通讯录</a>"
				+ " <a href=\"risenmas://phonebook&parentUuid=" + unitUuid + "&ownerUuid=" + uuid + "\">本部门</a>"
				+ " <a href=\"risenmas://dlg_phonebook?jsname=getPeople&orgid=" + unitUuid + "&selecttype=check\">选人</a>"
				+ " <a href=\"risenmas://dlg_phonebook?jsname=getUnit&orgid=" + unitUuid + "&selectpart=onlyUnit\">选部门</a>"
				+ " <a href=\"risenmas://sms_phonebook?jsname=getSms&callbackparem=to&levelcode=" + level + "\">短信</a>"
				+ " <a href=\"risenmas://wjk_phonebook?jsname=postAction\">文件库</a></p>\n"
				+ "<p><a href=\"risenmas://fileupload\">上传</a>"
				+ " <a href=\"risenmas://inspection?uuid=" + uuid + "?foottype=1\">批示督查</a>"
				+ " <a href=\"risenmas://myinfo&" + uuid + "\">个人信息</a>"
				+ " <a href=\"risenmas://qrcode\">扫一扫</a></p>\n"
				+ "<p><a href=\"risenmas://unlock&1\">手势锁</a> <a href=\"risenmas://unlock&0\">关闭手势锁</a>"
				+ " <a href=\"risenmas://checkupdate\">检查更新</a> <a href=\"risenmas://logout\">注销</a>"
				+ " <a href=\"risenmas://exit\">退出</a></p>\n");
	}

	/** The directory's person with the code, or null. */
	private static Map<String, Object> person(String code) throws Exception {
		for (Map<String, Object> p : Directory.get().livePeople()) {
			if (p.get("cractCode").equals(code)) {
				return p;
			}
		}
		return null;
	}

	private static Response page(String body) {
		String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n<title>余杭移动办公</title>\n</head>\n<body>\n"
				+ body + "</body>\n</html>\n";
		return Response.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
