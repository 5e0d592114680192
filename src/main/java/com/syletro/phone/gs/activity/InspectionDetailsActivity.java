/*
 * Shows one record, chosen by the "det" bundle of the launching intent, as one of three views:
 * with no selectType, one feedback record; with selectType "3", a notice record with the footer2
 * tabs; with any other value, a registration record. Each fetch starts a new thread that does an
 * HTTP GET, parses the "records" field of the JSON reply with Gson, and posts the result to
 * handler with a what code from 1 to 5. handler then fills the views on the main thread. Footer
 * tab clicks go through onClick, which switches the visible panel and either starts a list fetch
 * (codes 2 and 5) or opens the image viewer. bltzduuid1, nowbm and the two lists are state shared
 * between onCreate, the handler, onClick and the item click listeners.
 */
package com.syletro.phone.gs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syletro.activity.ViewPagerYHActivity;
import com.syletro.core.CommActivity;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar_YH;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectionDetailsActivity extends CommActivity implements
		View.OnClickListener {
	/**
	 * The "3" branch of onCreate hides footer1 and shows footer2; the no-selectType branch hides
	 * the whole footer. The psdjdGL rows are hidden by message 3 when their field is empty.
	 */
	LinearLayout footer1, footer2,psdjdGL1, psdjdGL2,psdjdGL3,psdjdGL4;
	RelativeLayout footer, part1_1, part1_2, part1_3, part1_4, part2_1,
			part2_2, part2_3, smj_rl;
	HeadBar_YH headbar;
	ImageView img1_1, img1_2, img1_3, img1_4, img2_1, img2_2, img2_3;
	// 批示单据
	ScrollView psdjd_sv, bltzd_sv, psfkd_sv;
	// 反馈列表
	ListView bmfk_xlv, psfkd_lv;
	// 办理通知单
	TextView psld1, lxr1, lxdh1, psnr1, psbh1, bm1, qtld1, jzrq1, cz1;
	// 批示反馈单
	TextView lwbt2, psr2, psrq2, blbm2, fksj2, bljg2, psnr2;
	// 批示登记单
	TextView psbh, psrq, lwbt, zbdw, bldw, cgdw, blqx, psnr, psld, bllx;
	/**
	 * Each adapter is given the same list object that its click listener later indexes by
	 * position, so a clicked row's position always maps to the list that was last shown.
	 */
	FklbAdapter adapter;
	PsfkdAdapter psfkdadapter;
	List<DataInfo> fklblist;
	List<DataInfo> psfkdlist;
	/**
	 * bltzduuid1 holds uuid1 from the "det" bundle when selectType is present. Tab clicks reuse it
	 * for list fetches and the image viewer, so it stays unset in the no-selectType case.
	 */
	String bltzduuid1, bltzduuid2, foottype, psdjduuid, psfkduuid;
	/**
	 * Last non-null model delivered by message 1 or 3. part2_2 reads its item uuid, so that tab
	 * does nothing until one of those replies has arrived.
	 */
	BltzdModel nowbm;
	Handler handler;
	/**
	 * goneview and gonell rows are hidden by message 1 when ldunType is not "1". Each psdjdGV and
	 * psdjdGL pair is hidden by message 3 when its field is missing.
	 */
	View goneview1, goneview2, psdjdGV1,psdjdGV2,psdjdGV3,psdjdGV4;
	LinearLayout gonell1, gonell2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_details);
		headbar = (HeadBar_YH) findViewById(R.id.headbar);
		footer1 = (LinearLayout) findViewById(R.id.footer1);
		footer2 = (LinearLayout) findViewById(R.id.footer2);
		footer = (RelativeLayout) findViewById(R.id.footer);
		part1_1 = (RelativeLayout) findViewById(R.id.part1_1);
		part1_2 = (RelativeLayout) findViewById(R.id.part1_2);
		part1_3 = (RelativeLayout) findViewById(R.id.part1_3);
		part1_4 = (RelativeLayout) findViewById(R.id.part1_4);
		part2_1 = (RelativeLayout) findViewById(R.id.part2_1);
		part2_2 = (RelativeLayout) findViewById(R.id.part2_2);
		part2_3 = (RelativeLayout) findViewById(R.id.part2_3);
		smj_rl = (RelativeLayout) findViewById(R.id.smj_rl);

		part1_1.setOnClickListener(this);
		part1_2.setOnClickListener(this);
		part1_3.setOnClickListener(this);
		part1_4.setOnClickListener(this);
		part2_1.setOnClickListener(this);
		part2_2.setOnClickListener(this);
		part2_3.setOnClickListener(this);

		img1_1 = (ImageView) findViewById(R.id.img1_1);
		img1_2 = (ImageView) findViewById(R.id.img1_2);
		img1_3 = (ImageView) findViewById(R.id.img1_3);
		img1_4 = (ImageView) findViewById(R.id.img1_4);
		img2_1 = (ImageView) findViewById(R.id.img2_1);
		img2_2 = (ImageView) findViewById(R.id.img2_2);
		img2_3 = (ImageView) findViewById(R.id.img2_3);

		psdjd_sv = (ScrollView) findViewById(R.id.psdjd_sv);
		bltzd_sv = (ScrollView) findViewById(R.id.bltzd_sv);
		psfkd_sv = (ScrollView) findViewById(R.id.psfkd_sv);
		// 部门反馈详情
		bmfk_xlv = (ListView) findViewById(R.id.bmfk_xlv);
		// arg2 indexes fklblist, which message 2 assigns together with the adapter list, so
		// positions line up. The uuid travels in a bundle under the extra "fd".
		bmfk_xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(InspectionDetailsActivity.this,
						FeedbackActivity.class);
				Bundle b = new Bundle();
				b.putString("uuid", fklblist.get(arg2).getUuid());
				i.putExtra("fd", b);
				startActivity(i);
			}

		});
		// 批示反馈单详情
		psfkd_lv = (ListView) findViewById(R.id.psfkd_lv);
		// Same pattern as the list above, but reads psfkdlist (set by message 5) and opens
		// PsfkdActivity.
		psfkd_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(InspectionDetailsActivity.this,
						PsfkdActivity.class);
				Bundle b = new Bundle();
				b.putString("uuid", psfkdlist.get(arg2).getUuid());
				i.putExtra("fd", b);
				startActivity(i);
			}

		});
		lwbt2 = (TextView) findViewById(R.id.lwbt2);
		psr2 = (TextView) findViewById(R.id.psr2);
		psrq2 = (TextView) findViewById(R.id.psrq2);
		psnr2 = (TextView) findViewById(R.id.psnr2);
		blbm2 = (TextView) findViewById(R.id.blbm2);
		fksj2 = (TextView) findViewById(R.id.fksj2);
		bljg2 = (TextView) findViewById(R.id.bljg2);
		psbh1 = (TextView) findViewById(R.id.psbh1);
		bm1 = (TextView) findViewById(R.id.bm1);
		psld1 = (TextView) findViewById(R.id.psld1);
		psnr1 = (TextView) findViewById(R.id.psnr1);
		qtld1 = (TextView) findViewById(R.id.qtld1);
		jzrq1 = (TextView) findViewById(R.id.jzrq1);
		lxr1 = (TextView) findViewById(R.id.lxr1);
		lxdh1 = (TextView) findViewById(R.id.lxdh1);
		cz1 = (TextView) findViewById(R.id.cz1);
		psld = (TextView) findViewById(R.id.psld);
		psbh = (TextView) findViewById(R.id.psbh);
		psrq = (TextView) findViewById(R.id.psrq);
		lwbt = (TextView) findViewById(R.id.lwbt);
		bllx = (TextView) findViewById(R.id.bllx);
		zbdw = (TextView) findViewById(R.id.zbdw);
		bldw = (TextView) findViewById(R.id.bldw);
		cgdw = (TextView) findViewById(R.id.cgdw);
		blqx = (TextView) findViewById(R.id.blqx);
		psnr = (TextView) findViewById(R.id.psnr);
		goneview1 = (View) findViewById(R.id.goneview1);
		goneview2 = (View) findViewById(R.id.goneview2);
		psdjdGV1 = (View) findViewById(R.id.psdjdGV1);
		psdjdGV2 = (View) findViewById(R.id.psdjdGV2);
		psdjdGV3 = (View) findViewById(R.id.psdjdGV3);
		psdjdGV4 = (View) findViewById(R.id.psdjdGV4);
		gonell1 = (LinearLayout) findViewById(R.id.gonell1);
		gonell2 = (LinearLayout) findViewById(R.id.gonell2);
		psdjdGL1 = (LinearLayout) findViewById(R.id.psdjdGL1);
		psdjdGL2 = (LinearLayout) findViewById(R.id.psdjdGL2);
		psdjdGL3 = (LinearLayout) findViewById(R.id.psdjdGL3);
		psdjdGL4 = (LinearLayout) findViewById(R.id.psdjdGL4);

		// Header clicks are routed to onClick, whose Btn_Back case closes the activity.
		headbar.getImgRight().setVisibility(View.GONE);
		headbar.setWidgetClickListener(this);
		// Both lists start empty, so the item listeners have nothing to index until a reply
		// replaces them.
		fklblist = new ArrayList<DataInfo>();
		psfkdlist = new ArrayList<DataInfo>();
		psfkdadapter = new PsfkdAdapter(this);
		adapter = new FklbAdapter(this);
		// A Handler built with no Looper argument binds to the thread that runs onCreate, the main
		// thread. Worker threads can therefore post results here and the views are updated on the
		// UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Notice record. For example, a leader "X", a year "Y" and a receive number "12"
				// make the title "XY第12号".
				case 1:
					BltzdModel bm = (BltzdModel) msg.obj;
					if (bm == null) {
						break;
					}
					nowbm = bm;
					psbh1.setText(bm.getLdunLeader() + bm.getLdunYear() + "第"
							+ bm.getLdunReceiveno() + "号");
					bm1.setText(bm.getLdunUndertakename());
					psld1.setText(bm.getLdunLeader());
					psnr1.setText(bm.getLdInfobase().getLdInstructions()
							.getLdinsContent());
					lxr1.setText(bm.getLdunLinkman());
					lxdh1.setText(bm.getLdunLinktel());
					cz1.setText(bm.getLdunLinkfax());
					// Only ldunType "1" shows the remark and deadline rows; any other value, or
					// null, hides both rows with their dividers. The split keeps the text before
					// the first "T", so a date-time keeps only its date part, and a value with no
					// "T" is kept whole.
					if (bm.getLdunType() != null
							&& bm.getLdunType().equals("1")) {
						qtld1.setText(bm.getLdInfobase().getLdInstructions()
								.getLdinsRemark());
						if (bm.getLdInfobase().getLdInstructions()
								.getLdinsUndertakedate() != null) {
							jzrq1.setText(bm.getLdInfobase().getLdInstructions()
									.getLdinsUndertakedate().split("T")[0]);
						}
					} else {
						goneview1.setVisibility(View.GONE);
						goneview2.setVisibility(View.GONE);
						gonell1.setVisibility(View.GONE);
						gonell2.setVisibility(View.GONE);
					}
					break;
				// Both getdatabmfk and getdatafklb post here. Each reply replaces the list and
				// re-attaches the adapter, so the latest reply wins.
				case 2:
					fklblist = (List<DataInfo>) msg.obj;
					adapter.setList(fklblist);
					bmfk_xlv.setAdapter(adapter);
					break;
				// Registration record. Each optional field (direct unit, undertaking unit, copy
				// unit) shows its text when it is non-null and non-empty; otherwise its divider
				// and row are hidden.
				case 3:
					BltzdModel bm2 = (BltzdModel) msg.obj;
					if (bm2 == null) {
						break;
					}
					nowbm = bm2;
					psld.setText(bm2.getLdSecretaryconfig().getLdsecLeadername());
					psbh.setText(bm2.getLdbaseReceiveno());
					if (bm2.getLdInstructions().getLdinsFiledate() != null) {
						psrq.setText(bm2.getLdInstructions().getLdinsFiledate()
								.split("T")[0]);
					}
					lwbt.setText(bm2.getLdbaseTitle());
					bllx.setText(bm2.getLdInstructions().getLdinsUndertaketype());
					if(bm2.getLdInstructions().getLdinsDirectname()!=null && 
							!bm2.getLdInstructions().getLdinsDirectname().equals("")){
						zbdw.setText(bm2.getLdInstructions().getLdinsDirectname());
					}else{
						psdjdGV1.setVisibility(View.GONE);
						psdjdGL1.setVisibility(View.GONE);
					}
					if(bm2.getLdInstructions().getLdinsUndertakename()!=null && 
							!bm2.getLdInstructions().getLdinsUndertakename().equals("")){
						bldw.setText(bm2.getLdInstructions().getLdinsUndertakename());
					}else{
						psdjdGV2.setVisibility(View.GONE);
						psdjdGL2.setVisibility(View.GONE);
					}
					if(bm2.getLdInstructions().getLdinsCopyname()!=null && 
							!bm2.getLdInstructions().getLdinsCopyname().equals("")){
						cgdw.setText(bm2.getLdInstructions().getLdinsCopyname());
					}else{
						psdjdGV3.setVisibility(View.GONE);
						psdjdGL3.setVisibility(View.GONE);
					}
					// A null or an empty deadline both hide the row; otherwise only the date part
					// before "T" is shown.
					if(bm2.getLdInstructions().getLdinsUndertakedate()!=null){
						if(bm2.getLdInstructions().getLdinsUndertakedate().equals("")){
							psdjdGV4.setVisibility(View.GONE);
							psdjdGL4.setVisibility(View.GONE);
						}else{
							blqx.setText(bm2.getLdInstructions()
									.getLdinsUndertakedate().split("T")[0]);
						}
					}else{
						psdjdGV4.setVisibility(View.GONE);
						psdjdGL4.setVisibility(View.GONE);
					}

					psnr.setText(bm2.getLdInstructions().getLdinsContent());
					break;
				// Feedback record. It is skipped when the parse failed or undatepage is absent.
				// Title, leader, send date and content come from the nested undatepage, while
				// operator, feedback date and result come from the record itself.
				case 4:
					DataInfo bm1 = (DataInfo) msg.obj;
					if (bm1 == null || bm1.getUndatepage() == null) {
						break;
					}
					lwbt2.setText(bm1.getUndatepage().getLdInfobase()
							.getLdbaseTitle());
					psr2.setText(bm1.getUndatepage().getLdunLeader());
					if (bm1.getUndatepage().getLdunSenddate() != null) {
						psrq2.setText(bm1.getUndatepage().getLdunSenddate().split(
								"T")[0]);
					}
					psnr2.setText(bm1.getUndatepage().getLdInfobase()
							.getLdInstructions().getLdinsContent());
					blbm2.setText(bm1.getLdhzdOperatorname());
					if (bm1.getLdhzdCdate() != null) {
						fksj2.setText(bm1.getLdhzdCdate().split("T")[0]);
					}
					bljg2.setText(bm1.getLdhzdContent());
					break;
				case 5:
					psfkdlist = (ArrayList<DataInfo>) msg.obj;
					psfkdadapter.setList(psfkdlist);
					psfkd_lv.setAdapter(psfkdadapter);
					break;
				default:
					break;
				}
			}
		};
		// Routing on the "det" bundle: a null selectType shows a single feedback record fetched by
		// uuid1; "3" shows a notice; any other value shows a registration record. Without the
		// bundle, no fetch starts and the views stay as inflated.
		Intent i = getIntent();
		if (i != null) {
			if (i.getBundleExtra("det") != null) {
				Bundle b = i.getBundleExtra("det");
				if (b.getString("selectType") == null) {
					headbar.setTitle("批示反馈详情");
					footer.setVisibility(View.GONE);
					getdatapsfkd(b.getString("uuid1"));
				} else if (b.getString("selectType").equals("3")) {
					// uuid1 is copied into the field so that later tab clicks query the same
					// record.
					if (b.getString("uuid1") != null) {
						bltzduuid1 = b.getString("uuid1");
					}
					headbar.setTitle("办理通知单");
					psfkd_sv.setVisibility(View.GONE);
					bltzd_sv.setVisibility(View.VISIBLE);
					footer1.setVisibility(View.GONE);
					footer2.setVisibility(View.VISIBLE);
					getdatabltzd(bltzduuid1);
				} else {
					if (b.getString("uuid1") != null) {
						bltzduuid1 = b.getString("uuid1");
					}
					headbar.setTitle("批示登记单");
					psfkd_sv.setVisibility(View.GONE);
					psdjd_sv.setVisibility(View.VISIBLE);
					getdatapsdjd(bltzduuid1);
				}
			}
		}
	}

	/**
	 * Network work runs on a fresh thread because Android rejects network calls on the main
	 * thread. The reply is parsed as a single DataInfo and posted as what 4; a null result is
	 * ignored by the handler.
	 */
	private void getdatapsfkd(final String uuid) {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090"
						+ "/public/mobile/ydLdHzdActionShow.action?uuid="
						+ uuid;
				String jsonStr = hu.httpGet(jsonUrl);
				DataInfo mb = togetpsfkd(jsonStr);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = mb;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Registration records are parsed with the same BltzdModel parser as notices, but they are
	 * posted as what 3, which fills the registration fields.
	 */
	private void getdatapsdjd(final String uuid) {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090"
						+ "/public/mobile/ydLdInfobaseShow.action?uuid="
						+ uuid;
				String jsonStr = hu.httpGet(jsonUrl);
				BltzdModel mb = tugetBltzd(jsonStr);
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mb;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * The notice record is posted as what 1. A failed parse posts null, which the handler skips.
	 */
	private void getdatabltzd(final String uuid) {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090"
						+ "/public/mobile/ydLdUnActionShow.action?uuid=" + uuid;
				String jsonStr = hu.httpGet(jsonUrl);
				BltzdModel mb = tugetBltzd(jsonStr);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mb;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Parses "records" into a BltzdModel. When the body or the "records" key fails to parse as
	 * JSON, null is returned and the handler skips it. Only
	 * JSONException is caught here.
	 */
	protected BltzdModel tugetBltzd(String jsonStr) {
		// The initial instance is always replaced, either by the Gson result or by null in the
		// catch block.
		BltzdModel bm = new BltzdModel();
		try {
			JSONObject object = new JSONObject(jsonStr);
			Gson gson = new Gson();
			bm = gson.fromJson(object.getString("records"),
					new TypeToken<BltzdModel>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}

	/**
	 * Same contract as tugetBltzd, but for a single DataInfo. On JSONException it returns
	 * null.
	 */
	protected DataInfo togetpsfkd(String jsonStr) {
		DataInfo bm = new DataInfo();
		try {
			JSONObject object = new JSONObject(jsonStr);
			Gson gson = new Gson();
			bm = gson.fromJson(object.getString("records"),
					new TypeToken<DataInfo>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
			bm = null;
		}
		return bm;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inspection_details, menu);
		return true;
	}

	/**
	 * Each tab case highlights its own icon, dims the others, sets the title and shows one panel.
	 * part1_2 and part2_2 only open the image viewer and leave the panel state as it is.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Btn_Back:
			this.finish();
			break;
		// Shows the registration panel that onCreate already loaded; no new fetch is made.
		case R.id.part1_1:
			img1_1.setBackgroundResource(R.drawable.message);
			img1_2.setBackgroundResource(R.drawable.cktp_1);
			img1_3.setBackgroundResource(R.drawable.mail_list_1);
			img1_4.setBackgroundResource(R.drawable.sjx_1);
			headbar.setTitle("批示登记单");
			psdjd_sv.setVisibility(View.VISIBLE);
			smj_rl.setVisibility(View.GONE);
			bmfk_xlv.setVisibility(View.GONE);
			psfkd_lv.setVisibility(View.GONE);
			break;
		// Opens the images for the record uuid from the launching intent.
		case R.id.part1_2:
			getdatasmj(bltzduuid1);
			break;
		case R.id.part1_3:
			img1_1.setBackgroundResource(R.drawable.message_1);
			img1_2.setBackgroundResource(R.drawable.cktp_1);
			img1_3.setBackgroundResource(R.drawable.mail_list);
			img1_4.setBackgroundResource(R.drawable.sjx_1);
			headbar.setTitle("部门反馈");
			psdjd_sv.setVisibility(View.GONE);
			smj_rl.setVisibility(View.GONE);
			bmfk_xlv.setVisibility(View.VISIBLE);
			psfkd_lv.setVisibility(View.GONE);
			// The list is fetched again on every click; the panel becomes visible at once and
			// fills when message 2 arrives.
			getdatabmfk(bltzduuid1);
			break;
		case R.id.part1_4:
			img1_1.setBackgroundResource(R.drawable.message_1);
			img1_2.setBackgroundResource(R.drawable.cktp_1);
			img1_3.setBackgroundResource(R.drawable.mail_list_1);
			img1_4.setBackgroundResource(R.drawable.sjx);
			headbar.setTitle("批示反馈单");
			psdjd_sv.setVisibility(View.GONE);
			smj_rl.setVisibility(View.GONE);
			bmfk_xlv.setVisibility(View.GONE);
			psfkd_lv.setVisibility(View.VISIBLE);
			getdatapsfkdlist(bltzduuid1);
			break;
		// Shows the notice panel filled by message 1 in onCreate, without fetching again.
		case R.id.part2_1:
			img2_1.setBackgroundResource(R.drawable.message);
			img2_2.setBackgroundResource(R.drawable.cktp_1);
			img2_3.setBackgroundResource(R.drawable.mail_list_1);
			headbar.setTitle("办理通知单");
			bltzd_sv.setVisibility(View.VISIBLE);
			smj_rl.setVisibility(View.GONE);
			bmfk_xlv.setVisibility(View.GONE);
			break;
		// Uses the item uuid of the loaded model rather than bltzduuid1.
		case R.id.part2_2:
			if (nowbm != null) {
				getdatasmj(nowbm.getLdunItemuuid());
			}
			break;
		case R.id.part2_3:
			img2_1.setBackgroundResource(R.drawable.message_1);
			img2_2.setBackgroundResource(R.drawable.cktp_1);
			img2_3.setBackgroundResource(R.drawable.mail_list);
			headbar.setTitle("反馈列表");
			bltzd_sv.setVisibility(View.GONE);
			smj_rl.setVisibility(View.GONE);
			bmfk_xlv.setVisibility(View.VISIBLE);
			// Queries the answer list by the strMap.insuuid parameter instead of uuid; the reply
			// goes through the same message 2 as part1_3.
			getdatafklb(bltzduuid1);
			break;
		default:
			break;
		}
	}

	/**
	 * The feedback-form list is parsed with the same list parser as department feedback, but
	 * posted as what 5 so that it fills psfkd_lv.
	 */
	private void getdatapsfkdlist(final String uuid) {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090"
						+ "/public/mobile/ydLdHzdActionanInfoList.action?uuid="
						+ uuid;
				String jsonurl = hu.httpGet(jsonUrl);
				List<DataInfo> bms = togetFklb(jsonurl);
				Message msg = new Message();
				msg.what = 5;
				msg.obj = bms;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Same action as getdatafklb, but the record is passed as uuid rather than strMap.insuuid.
	 */
	private void getdatabmfk(final String uuid) {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090"
						+ "/public/mobile/ydLdHzdActionanswerList.action?uuid="
						+ uuid;
				String jsonurl = hu.httpGet(jsonUrl);
				List<DataInfo> bms = togetFklb(jsonurl);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = bms;
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void getdatafklb(final String uuid) {
		new Thread() {
			public void run() {
				HttpUtil hu = new HttpUtil();
				String jsonUrl = "http://10.71.80.127:8090"
						+ "/public/mobile/ydLdHzdActionanswerList.action?strMap.insuuid="
						+ uuid;
				String jsonurl = hu.httpGet(jsonUrl);
				List<DataInfo> bms = togetFklb(jsonurl);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = bms;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Unlike the single-record parsers, a JSONException here returns the empty list created up
	 * front, so the handler shows an empty list rather than skipping. jsonUrl holds the reply
	 * body, not a URL.
	 */
	protected List<DataInfo> togetFklb(String jsonUrl) {
		List<DataInfo> bms = new ArrayList<DataInfo>();
		try {
			JSONObject object = new JSONObject(jsonUrl);
			Gson gson = new Gson();
			bms = gson.fromJson(object.getString("records"),
					new TypeToken<List<DataInfo>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bms;
	}

	/**
	 * No request is made here. The image action URL for the given uuid is handed to
	 * ViewPagerYHActivity in a bundle under the extra "id", key "url".
	 */
	private void getdatasmj(String uuid) {
		Intent i = new Intent(this, ViewPagerYHActivity.class);
		Bundle b=new Bundle();
		String url = "http://10.71.80.127:8090"
				+ "/public/mobile/ydShowJpg.action?uuid=" + uuid;
		b.putString("url", url);
		i.putExtra("id", b);
		startActivity(i);
	}
}
