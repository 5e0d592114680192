/*
 * Sends a logging request by HTTP GET to a per-area server. It picks the base address from an area
 * code, then appends the parser key and an optional JSON payload as query parameters. The call
 * blocks until HttpUtil returns the response text.
 */
package com.syletro.analysisjson;

import com.syletro.core.CommActivity;
import com.syletro.util.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RecordUtil {
	
	private static String  lanXiUrl= "http://192.168.1.120:8200/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String  yiWuUrl="http://203.0.113.13:80/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String  yuYaoUrl="http://172.19.151.108:8086/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String  yuHangUrl="http://msg.region-c.example/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String  guTuJuUrl = "http://192.168.102.253/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String  jiangGanUrl = "http://10.2.32.13:8200/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String  qianJinJieDaoUrl = "http://10.32.127.98/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	private static String fuYangurl = "http://noa.region-f.example/yhyd/public/risen/parser/control/doProcess.action?parserKey=";
	/**
	 * 地区没有else,所以增加地区后,必须更改此处才可以记录日志
	 * @param parserKey
	 * @param jObj
	 * @return
	 */
	public static String recordLog(String parserKey,JSONObject jObj,int areaCode){
		String result = null;
		String url = null;
		try {
			// Each case maps a CommActivity area constant to its base address; GONGSHUCODE reuses
			// the YUHANGCODE endpoint, and an unmatched code leaves url null.
			switch (areaCode) {
			case CommActivity.LANXICODE:
				url = lanXiUrl;
				break;
			case CommActivity.YUYAOCODE:
				url = yuYaoUrl;
				break;
			case CommActivity.YUHANGCODE:
				url = yuHangUrl;
				break;
			case CommActivity.GUOTUCODE:
				url = guTuJuUrl;
				break;
			case CommActivity.JIANGGANCODE:
				url = jiangGanUrl;
				break;
			case CommActivity.QIANJINGJDCODE:
				url = qianJinJieDaoUrl;
				break;
			case CommActivity.FUYANGCODE:
				url = fuYangurl ;
				break;
			case CommActivity.GONGSHUCODE:
				url = yuHangUrl;
				break;
			}			
			if (url != null) {
				String encodeParserKey = parserKey;
				// The key is appended as given, so it must already be URL-safe, e.g.
				// "IF_SAVEERROR".
				url = url+ encodeParserKey;
				if(jObj != null){
					// The JSON text is percent-encoded as UTF-8 so its braces, quotes and commas
					// survive inside the query string.
					String encodeJson = URLEncoder.encode(jObj.toString(),"UTF-8");
					url = url+"&parserRemark=" + encodeJson;					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request is issued even after a caught exception, using whatever url had been built
		// up to that point.
		HttpUtil huUtil = new HttpUtil();
		result = huUtil.httpGet(url);
		return result;		
		
	}

}
