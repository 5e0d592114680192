/*
 * Shows one feedback record identified by the uuid passed in the "fd" bundle. getdata fetches JSON
 * on a worker thread, togetJson maps its "records" field to a DataInfo with Gson, and the result
 * is sent as message 1 to a main-thread Handler, which fills in the department, date and HTML
 * result fields.
 */
package com.syletro.phone.gs.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar_YH;

import org.json.JSONException;
import org.json.JSONObject;

public class PsfkdActivity extends Activity {
	HeadBar_YH headbar;
	TextView blbm;
	TextView fksj;
	TextView bljg;
	String uuid;
	/**
	 * Created in onCreate before getdata starts, so the worker thread always has a handler to post
	 * to.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psfkd);
		// 获取输入数据
		Intent i = getIntent();
		if (i != null) {
			if (i.getBundleExtra("fd") != null) {
				Bundle b = i.getBundleExtra("fd");
				// When the extra or key is missing, uuid stays null and is still used to build the
				// request.
				if (b.getString("uuid") != null) {
					this.uuid = b.getString("uuid");
				}
			}
		}
		// 初始化UI控件
		blbm = (TextView) findViewById(R.id.blbm);
		fksj = (TextView) findViewById(R.id.fksj);
		bljg = (TextView) findViewById(R.id.bljg);
		
		
		headbar = (HeadBar_YH) findViewById(R.id.headbar);
		headbar.setTitle("批示反馈单");
		headbar.getImgRight().setVisibility(View.GONE);
		headbar.getBtnBack().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PsfkdActivity.this.finish();
			}
		});
		// Built on the main thread, so the view updates in handleMessage run there; a null
		// DataInfo leaves the views untouched.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					DataInfo di = (DataInfo) msg.obj;
					if (di == null) {
						break;
					}
					blbm.setText(di.getLdhzdOperatorname());
					if (di.getLdhzdCdate() != null) {
						// Keeps only the text before the first 'T', so a timestamp like
						// yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd.
						fksj.setText(di.getLdhzdCdate().split("T")[0]);
					}
					if (di.getLdhzdContent() != null) {
						// The content is HTML and is rendered as styled text rather than raw
						// markup.
						bljg.setText(Html.fromHtml(di.getLdhzdContent()));
					}
					break;
				}
			}
		};
		getdata();
	}

	/**
	 * Runs the HTTP request on a new thread because Android forbids network access on the main
	 * thread.
	 */
	private void getdata() {
		new Thread() {
			@Override
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://203.0.113.10:8090/public/mobile/ydLdHzdActionShow.action?uuid="
						+ Uri.encode(uuid);
				String jsonValue = hu.httpGet(jsonUrl);
				DataInfo mb = togetJson(jsonValue);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = mb;
				PsfkdActivity.this.handler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * When the JSON cannot be parsed, the stack trace is printed and an empty DataInfo is returned
	 * instead of null.
	 */
	protected DataInfo togetJson(String jsonStr) {

		DataInfo di = new DataInfo();
		try {
			JSONObject object = new JSONObject(jsonStr);
			Gson gson = new Gson();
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
		getMenuInflater().inflate(R.menu.psfkd, menu);
		return true;
	}

}
