/*
 * Shows the feedback record and its attachments for the uuid passed in the intent's fd bundle.
 * onCreate builds the handler, then starts two worker threads: getdata fetches the record and
 * posts message 1, and getfujian fetches the attachment list and posts message 2. Both replies are
 * parsed with Gson from their records member. The two messages can arrive in either order, since
 * each one fills separate views. Tapping an attachment opens ViewPagerYHActivity with an image URL
 * built from that attachment's uuid.
 */
package com.syletro.phone.gs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syletro.activity.ViewPagerYHActivity;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar_YH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
	String uuid, fjuuid;
	HeadBar_YH headbar;
	TextView blbm, fksj, bljg, cbld, cblddh, cbr, cbrdh;
	ListView fjlist;
	List<DataInfo> list;
	Handler handler;
	String[] namelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		Intent i = getIntent();
		// Without the bundle or key, uuid stays null, and string concatenation puts the text null
		// into both request URLs.
		if (i != null) {
			if (i.getBundleExtra("fd") != null) {
				Bundle b = i.getBundleExtra("fd");
				if (null != b.getString("uuid")) {
					uuid = b.getString("uuid");
				}
			}
		}
		fjlist = (ListView) findViewById(R.id.fjlist);
		fjlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				Intent i = new Intent(FeedbackActivity.this,
						ViewPagerYHActivity.class);
				Bundle b = new Bundle();
				// The row index matches list because message 2 builds the adapter rows in the same
				// order from the same list.
				b.putString("url", "http://10.71.80.127:8090/public/mobile/ydShowJpg.action?uuid="
						+ list.get(arg2).getUuid());
				i.putExtra("id", b);
				startActivity(i);
			}

		});
		blbm = (TextView) findViewById(R.id.blbm); // 办理部门
		fksj = (TextView) findViewById(R.id.fksj); // 反馈时间
		bljg = (TextView) findViewById(R.id.bljg); // 办理结果
		cbld = (TextView) findViewById(R.id.cbld); // 承办领导
		cblddh = (TextView) findViewById(R.id.cblddh); // 承办领导电话
		cbr = (TextView) findViewById(R.id.cbr); // 承办人
		cbrdh = (TextView) findViewById(R.id.cbrdh); // 承办人电话
		list = new ArrayList<DataInfo>();

		headbar = (HeadBar_YH) findViewById(R.id.headbar);
		headbar.setTitle("反馈详情");
		headbar.getImgRight().setVisibility(View.GONE);
		headbar.getBtnBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});

		// The handler must exist before getdata and getfujian start, because their threads send to
		// it.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					DataInfo di = (DataInfo) msg.obj;
					// Nothing is filled when the record parsed to null.
					if (di == null) {
						break;
					}
					if (di.getUndatepage() != null) {
						blbm.setText(di.getUndatepage().getLdunUndertakename());
					}
					if (di.getLdhzdCdate() != null) {
						// Keeps only the text before the first T, which is the date part of a
						// timestamp in date-T-time form.
						fksj.setText(di.getLdhzdCdate().split("T")[0]);
					}

					if (di.getLdhzdContent() != null) {
						// The result text is HTML, so it is rendered as styled text rather than
						// shown raw.
						bljg.setText(Html.fromHtml(di.getLdhzdContent()));
					}
					cbld.setText(di.getLdhzdLxld());
					cblddh.setText(di.getLdhzdMobile());
					cbr.setText(di.getLdhzdLxr());
					cbrdh.setText(di.getLdhzdPhone());
					break;
				case 2:
					// togetJsonList never returns null, so an empty or failed reply gives an empty
					// list.
					List<DataInfo> l = (ArrayList<DataInfo>) msg.obj;
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					for (int j = 0; j < l.size(); j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", l.get(j).getFileName());
						data.add(map);
					}
					SimpleAdapter adapter = new SimpleAdapter(
							FeedbackActivity.this, data, R.layout.feedback_item,
							new String[] { "name" }, new int[] { R.id.name });
					fjlist.setAdapter(adapter);
					break;
				}
			}
		};
		getdata();

		getfujian();
	}

	private void getfujian() {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090/public/mobile/ydShouAccessory.action?uuid="
						+ uuid;
				// Replaces the list field that item clicks read, before the message is sent.
				list = togetJsonList(hu.httpGet(jsonUrl));
				Message msg = new Message();
				msg.what = 2;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Returns an empty list when the reply is null, when it is not valid JSON or lacks records, or
	 * when records parses to null.
	 */
	protected List<DataInfo> togetJsonList(String jsonStr) {
		List<DataInfo> dilist = new ArrayList<DataInfo>();
		if (jsonStr == null) {
			return dilist;
		}
		try {
			JSONObject object = new JSONObject(jsonStr);
			Gson gson = new Gson();
			List<DataInfo> parsed = gson.fromJson(object.getString("records"),
					new TypeToken<List<DataInfo>>() {
					}.getType());
			if (parsed != null) {
				dilist = parsed;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dilist;
	}

	// 获取数据
	private void getdata() {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090/public/mobile/ydLdHzdActionShow.action?uuid="
						+ uuid;
				DataInfo mb = togetJson(hu.httpGet(jsonUrl));
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mb;
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 解析json
	protected DataInfo togetJson(String jsonStr) {
		DataInfo di = new DataInfo();
		try {
			JSONObject object = new JSONObject(jsonStr);
			Gson gson = new Gson();
			// Gson maps records straight onto DataInfo; on a JSONException the empty DataInfo
			// created above is returned instead.
			di = gson.fromJson(object.getString("records"),
					new TypeToken<DataInfo>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return di;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.feedback, menu);
		return true;
	}

}
