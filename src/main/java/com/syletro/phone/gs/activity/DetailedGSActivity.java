/*
 * Shows one contact's details, loaded by the uuid passed in the intent. onStart calls getDetail,
 * which posts to the URL from getAreaPhoneBookDetailUrl on a worker thread, parses the reply with
 * togetJson into the shared field ao, and sends message 1 with its progress dialog to UiHandler.
 * On the main thread the handler fills the text fields through setText, lists the organisation
 * path in MyArrayAdapter and dismisses the dialog, or shows a prompt that closes the page. The
 * call, SMS and email buttons read ao when clicked, and the three dial buttons record the call
 * through insertDB before opening the dialer.
 */
package com.syletro.phone.gs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleModel;
import com.syletro.phone.yw.model.ActAndOrg;
import com.syletro.util.HttpUtil;
import com.syletro.view.HeadBar;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人详情页面
 */
public class DetailedGSActivity extends CommActivityGS implements
		View.OnClickListener {

	HeadBar headBar;
	TextView tv_phone, tv_emailvalue, tv_name, tv_phoneduanhao, tv_phoneguding,
			tv_workdetail;
	ListView lvdepartment;
	String uuid;
	UiHandler uiHandler;
	/**
	 * action holds the detail URL set in onCreate, and getDetail appends the query string to it,
	 * so onCreate must run first.
	 */
	String action = "", cractUnid, cractCrorgUuid;
	List<PeopleModel> listPle;
	ProgressDialog pro;

	ImageButton imgbtnbgdail, imgbtnbgdail1, imgbtnbgdail2, imgbtnbgsms,
			imgbtn_bgemail, imgbtn_smsyd;
	/**
	 * Written by the worker thread in getDetail and read on the main thread by UiHandler, onClick
	 * and insertDB; it is null until a load succeeds, and again after a failed one.
	 */
	ActAndOrg ao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detailed);
		action = getAreaPhoneBookDetailUrl();
		headBar = (HeadBar) findViewById(R.id.HeadBra);
		headBar.setTitle("联系人详情");
		headBar.getRelativeLayout()
				.setBackgroundColor(Color.parseColor("#0062d0"));
		headBar.getImgRight().setVisibility(View.INVISIBLE);
		headBar.setWidgetClickListener(DetailedGSActivity.this);
		listPle = new ArrayList<PeopleModel>();
		
		uuid = (String) getIntent().getSerializableExtra("Uuid");
		// show_finish only shows a prompt, so onCreate carries on wiring the views; onStart then
		// skips the request because uuid is null.
		if (uuid == null) {
			show_finish("数据读取异常");
		}
		uiHandler = new UiHandler();
		lvdepartment = (ListView) findViewById(R.id.lv_department);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_emailvalue = (TextView) findViewById(R.id.tv_emailvalue);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phoneduanhao = (TextView) findViewById(R.id.tv_phoneduanhao);
		tv_phoneguding = (TextView) findViewById(R.id.tv_phoneguding);
		tv_workdetail = (TextView) findViewById(R.id.tv_workdetail);

		imgbtnbgdail = (ImageButton) findViewById(R.id.imgbtn_dail); // 虚拟号码
		imgbtnbgdail.setOnClickListener(this);
		imgbtnbgdail1 = (ImageButton) findViewById(R.id.imgbtn_dail1); // 固定电话
		imgbtnbgdail1.setOnClickListener(this);
		imgbtnbgdail2 = (ImageButton) findViewById(R.id.imgbtn_dail2); // 手机号码
		imgbtnbgdail2.setOnClickListener(this);

		imgbtn_smsyd = (ImageButton) findViewById(R.id.imgbtn_smsyd); // 手机号码--发送短信
		imgbtn_smsyd.setOnClickListener(this);

		imgbtnbgsms = (ImageButton) findViewById(R.id.imgbtn_sms);
		imgbtnbgsms.setOnClickListener(this);
		imgbtn_bgemail = (ImageButton) findViewById(R.id.imgbtn_bgemail);
		imgbtn_bgemail.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Runs on every onStart, so coming back to this page reloads the contact and shows a new
		// progress dialog. Without a uuid nothing is requested.
		if (uuid != null) {
			getDetail();
		}
		super.onStart();
	}

	/**
	 * 显示进度条并加载联系人详情
	 */
	private void getDetail() {
		pro = new ProgressDialog(this);
		pro = ProgressDialog.show(this, "", "正在加载，请稍后...");
		final ProgressDialog dialog = pro;
		// The contact is selected by a query parameter: with uuid abc the request goes to action
		// followed by ?cractUuid=abc.
		final String str = action + "?cractUuid=" + uuid;
		new Thread() {
			@Override
			public void run() {
				HttpUtil http = new HttpUtil();
				// Any failed or unsuccessful reply makes togetJson return null, which the handler
				// treats as a load failure.
				ao =togetJson(http.httpPost(str));
				Message msg = new Message();
				msg.what = 1;
				// The dialog travels in the message, so the handler dismisses the dialog shown for
				// this load even if a later onStart has already stored a newer one in pro.
				msg.obj = dialog;
				uiHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示提示框，确定后关闭页面
	 */
	private void show_finish(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DetailedGSActivity.this.finish();
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Fills the fields from ao. A null field shows empty text, and a missing number also hides its
	 * dial button. A missing mobile hides the mobile dial and both SMS buttons. The email button
	 * stays visible, and onClick checks for a null address.
	 */
	private void setText() {
		if (ao == null) {
			return;
		}
		// Empty text used for every absent value.
		String str = "";
		tv_name.setText(ao.getCractName());
		if (ao.getCractMobile() == null) {
			tv_phone.setText(str);
			imgbtnbgdail2.setVisibility(View.GONE);

			imgbtn_smsyd.setVisibility(View.GONE);
			imgbtnbgsms.setVisibility(View.GONE);
		} else {
			tv_phone.setText(ao.getCractMobile());
		}
		if (ao.getCractVirtualNum() == null) {
			tv_phoneduanhao.setText(str);
			imgbtnbgdail.setVisibility(View.GONE);
		} else {
			tv_phoneduanhao.setText(ao.getCractVirtualNum());
		}
		if (ao.getCractOfficeNum() == null) {
			tv_phoneguding.setText(str);
			imgbtnbgdail1.setVisibility(View.GONE);
		} else {
			tv_phoneguding.setText(ao.getCractOfficeNum());
		}
		if (ao.getCractFullName() == null) {
			tv_workdetail.setText(str);
		} else {
			tv_workdetail.setText(ao.getCractFullName());
		}
		if (ao.getCractEmail() == null) {
			tv_emailvalue.setText(str);
		} else {
			tv_emailvalue.setText(ao.getCractEmail());
		}
	}

	@Override
	public void onClick(View v) {
		Uri uri = null;
		Intent intent = new Intent();
		// Each case builds its URI from the current ao, so the target is whatever the last load
		// stored.
		switch (v.getId()) {

		case R.id.imgbtn_sms: // 发送短信
			// SENDTO with an smsto URI opens a messaging app addressed to the mobile number.
			uri = Uri.parse("smsto://" + ao.getCractMobile());
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
			break;
		case R.id.imgbtn_bgemail: // 发送邮件
			if (ao.getCractEmail() != null) {
				uri = Uri.parse("mailto:" + ao.getCractEmail());
				intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
			break;
		case R.id.imgbtn_dail: // 拨打虚拟电话
			// The history row is written before the dialer opens; ACTION_DIAL only fills in the
			// number, so a row exists even if the user never places the call.
			insertDB();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + ao.getCractVirtualNum()));
			startActivity(intent);
			break;
		case R.id.imgbtn_dail1: // 拨打固定电话
			insertDB();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + ao.getCractOfficeNum()));
			startActivity(intent);
			break;
		case R.id.imgbtn_smsyd: // 发送短信(手机号码)
			uri = Uri.parse("smsto://" + ao.getCractMobile());
			intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
			break;
		case R.id.imgbtn_dail2: // 拨打手机号码
			insertDB();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + ao.getCractMobile()));
			startActivity(intent);
			break;
		// The head bar's back button reaches this method because onCreate passed this activity to
		// setWidgetClickListener.
		case R.id.Btn_Back:
			this.finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	class UiHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:
				if (ao != null) {
					setText();
					// The path is split on a literal dollar sign, which is a regex anchor and so
					// is wrapped in a character class; for example A$B gives A and B, and a null
					// path gives an empty list.
					String[] str = ao.getRelevanceOrgPath() == null ? new String[0]
							: ao.getRelevanceOrgPath().split("[$]");
					MyArrayAdapter adapter = new MyArrayAdapter(str, DetailedGSActivity.this);
					lvdepartment.setAdapter(adapter);

					((ProgressDialog) msg.obj).dismiss();
				} else {
					((ProgressDialog) msg.obj).dismiss();
					// Closes the page once the user confirms.
					show_finish("读取数据失败！");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 插入拨号记录数据库
	 */
	private void insertDB() {
		DateBaseHelper dateBaseHelper = new DateBaseHelper();
		// The pattern ends with a space, so every stored time string carries a trailing space.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss ");
		// java.sql.Date still holds the full millisecond value, so the formatter prints both date
		// and time.
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		ContentValues cv = new ContentValues();
		cv.put("crActAndOrgUnid", ao.getCractUUID());// 联系人id
		// togetJson fills CrateName from the same cractName key as the display name.
		cv.put("crActAndOrgName", ao.getCrateName());// 联系人姓名
		cv.put("crActAndOrgMoblie", ao.getCractMobile());// 联系人电话号码
		// The type is fixed at 0 for every row written here.
		cv.put("crActAndOrgType", "0");// 联系人类型
		cv.put("crdialTitme", str);// 拨打时间
		// Only the first path segment is stored, the same entry the adapter shows without the 挂职
		// suffix.
		cv.put("crOrgName", ao.getRelevanceOrgPath() == null ? null
				: ao.getRelevanceOrgPath().split("[$]")[0]);// 联系人所属组织
		dateBaseHelper.dailInsert(cv);
	}

	/**
	 * Returns null when success is false or on any exception. cractName and the five keys read
	 * with a bare getString must be present, or the exception makes the whole result null. A JSON
	 * null reads as the text null, so those fields stay unset and setText shows them as empty.
	 * cractUuid and cractMobile are set only when their keys exist.
	 */
	public ActAndOrg togetJson(String strJson) {
		JSONObject job;
		try {
			job = new JSONObject(strJson);
			boolean isSuccess = job.getBoolean("success");
			if (!isSuccess) {
				return null;
			} else {
				ActAndOrg org = new ActAndOrg();
				JSONObject jb = job.getJSONObject("records");
				org.setCractName(jb.getString("cractName"));
				if (jb.has("cractUuid")) {
					org.setCractUUID(jb.getString("cractUuid"));
				}
				if (jb.has("cractName")) {
					org.setCrateName(jb.getString("cractName"));
				}

				if (!jb.getString("cractPost").equals("null")) {
					org.setCractFullName(jb.getString("cractPost"));
				}
				if (jb.has("cractMobile")) {
					org.setCractMobile(jb.getString("cractMobile"));
				}
				if (!jb.getString("cractVirtualNum").equals("null")) {
					org.setCractVirtualNum(jb.getString("cractVirtualNum"));
				}
				if (!jb.getString("cractEmail").equals("null")) {
					org.setCractEmail(jb.getString("cractEmail"));
				}
				if (!jb.getString("cractOfficeNum").equals("null")) {
					org.setCractOfficeNum(jb.getString("cractOfficeNum"));
				}
				if (!jb.getString("relevanceOrgPath").equals("null")) {
					org.setRelevanceOrgPath(jb.getString("relevanceOrgPath"));
				}
				return org;
			}
		} catch (Exception e) {
			// The error is printed and control falls through to return null.
			System.out.println(e.getMessage());
		}
		return null;
	}

	/**
	 * 所属部门显示列表
	 */
	class MyArrayAdapter extends BaseAdapter {
		/**
		 * Path segments in order; the first is the primary organisation and every later one is a
		 * secondary post.
		 */
		String[] str;
		Context context;

		public MyArrayAdapter(String[] str, Context context) {
			this.str = str;
			this.context = context;
		}

		@Override
		public int getCount() {
			return str.length;
		}

		@Override
		public Object getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when the list passes one in, and otherwise inflates
			// detailed_item.
			convertView = convertView == null ? View.inflate(context,
					R.layout.detailed_item, null) : convertView;
			TextView text = (TextView) convertView.findViewById(R.id.text1);
			// For the path A$B the rows read A and B（挂职）.
			if (position == 0) {
				text.setText(str[position]);
			} else {
				text.setText(str[position] + "（挂职）");
			}
			return convertView;
		}
	}
}
