package com.syletro.app;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.syletro.model.PeopleDetail;

/**
 * 联系人详情接口
 */
public class HttpClients {

	/**
	 * POST到详情地址，返回 {"success":true,"records":{cractName,...}} 中的人员；失败时返回空的PeopleDetail
	 */
	public static PeopleDetail doPost(String url, List<NameValuePair> params) {
		PeopleDetail detail = new PeopleDetail();
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
				JSONObject records = json.getJSONObject("records");
				detail.setCractUuid(records.optString("cractUuid", null));
				detail.setCractName(records.optString("cractName", null));
				detail.setCractCode(records.optString("cractCode", null));
				detail.setCractPost(records.optString("cractPost", null));
				detail.setCractOfficeNum(records.optString("cractOfficeNum", null));
				detail.setCractOfficeShort(records.optString("cractOfficeShort", null));
				detail.setCractVirtualNum(records.optString("cractVirtualNum", null));
				detail.setCractEmail(records.optString("cractEmail", null));
				detail.setCractMobilePhone(records.optString("cractMobile", null));
				detail.setCractCrorgUuid(records.optString("cractCrorgUuid", null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return detail;
	}
}
