/*
 * Fetches a JSON array by HTTP POST and turns each element into an OrgAndAct model, telling user
 * nodes apart from organisation nodes. getListOrgAndAct passes the raw response to togetJson,
 * which does the parsing.
 */
package com.syletro.analysisjson;

import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgAndActList {
	HttpUtil ht = new HttpUtil();

	public List<OrgAndAct> getListOrgAndAct(String url) {

		return togetJson(ht.httpPost(url));

	}

	public List<OrgAndAct> togetJson(String strJson) {

		List<OrgAndAct> list = new ArrayList<OrgAndAct>();

		try {

			JSONArray jList = new JSONArray(strJson);

			for (int i = 0; i < jList.length(); i++) {

				JSONObject jObj = jList.getJSONObject(i);
				OrgAndAct model = new OrgAndAct();

				// Nodes whose cmmNodeType is "U" carry person fields; any other value is treated
				// as an organisation and must have crorgLevelCode, while optional keys are guarded
				// by has().
				if (jObj.getString("cmmNodeType").equals("U")) {
					model.setCractFullName(jObj.getString("text"));
					model.setCractCode(jObj.getString("cractCode"));
					model.setCractMobile(jObj.getString("cractMobile"));
					model.setCrorgFullName(jObj.getString("text"));
					if (jObj.has("crorgNum"))
						model.setCractVirtualNum(jObj.getString("crorgNum"));
				} else {
					model.setCrorgFullName(jObj.getString("text"));
					model.setCractFullName(jObj.getString("text"));
					model.setCrorgLevelCode(jObj.getString("crorgLevelCode"));
					if (jObj.has("crorgType"))
						model.setCrorgType(jObj.getString("crorgType"));
				}

				if (jObj.has("crorgUuid"))
					model.setCrorgUuid(jObj.getString("crorgUuid"));

				model.setUuid(jObj.getString("uuid"));
				model.setCmmNodeType(jObj.getString("cmmNodeType"));

				list.add(model);
			}

			return list;

		} catch (Exception e) {
			System.out.println(e.getMessage());

		}

		return list;

	}

}
