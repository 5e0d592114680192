/*
 * A screen for picking units and people from two contact tabs and handing the picks back to a web
 * page through a JavaScript callback. onCreate resets the static state, reads the level code,
 * callback name and callback parameter from the "id" bundle, adds one fragment to FL_Content1 and
 * one to FL_Content2, and wires the search box so that each edit reloads the current tab's
 * fragment with the typed filter. Layout_image2 and Layout_image3 switch tabs through setDialMode
 * and setContactsMode, which show one container and set itemSelected to 1 or 2. Many fields are
 * public static, so any class can reach them without a reference to this activity. Submitting
 * turns orgMapAct into JSON, calls the callback if its name passes a pattern check, clears the map
 * and finishes.
 */
package com.syletro.note.yuyao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.note.yuyao.fragment.UnitFragment;
import com.syletro.note.yuyao.fragment.WholeCityFragment;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.view.HeadBar;
import com.syletro.view.RelativeKeyB;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NoteActivity extends CommActivity implements View.OnClickListener {
	public static HeadBar headBar;
	FrameLayout fl;
	RelativeKeyB relativeKeyB;
	RelativeLayout Layout_image2, Layout_image3;
	FragmentTransaction ft;
	FragmentManager fm;
	// 电话拨号fragment
	UnitFragment unitFragment;
	/**
	 * Keys are treated as running from 0 upward, since the delete handler removes key size()-1 as
	 * the last entry.
	 */
	public static Map<Integer, String> mapTUnit;
	public static Map<Integer, String> mapTWhole;
	/**
	 * Last search text per tab, keyed by itemSelected, so 1 is the unit tab and 2 the whole-city
	 * tab.
	 */
	Map<Integer, String> maps = new HashMap<Integer, String>();
	WholeCityFragment wholeCityFragment;
	TextView tv_zuzhi, tv_qunzu;
	ImageView btn_addresslist, btn_department, iv_delete, iv_qunzu, iv_zuzhi;
	RelativeLayout Layout_search;
	public static LinearLayout tv_select;
	public static EditText ev_search;
	ProgressDialog pro;
	Handler mHandler;
	/**
	 * Gates the search TextWatcher. Both the delete button and opening the search bar set it true.
	 */
	public static Boolean isFindVariable = true;
	/**
	 * isBoolean and key are set by isVisibility and consumed, then reset, by setDialMode.
	 */
	Boolean isBoolean = false;
	public static int itemSelected = 1;
	public static String leveCode = "";
	public static String contactLeveCode = "000000";
	public static Boolean isBack = false;
	Integer key = 0;
	public static Map<String, OrgAndAct> orgMapAct;
	public static Map<String, Boolean> mapColor;
	public static DateBaseHelper dateBaseHelp;
	String UserID = "";
	String UserName = "";
	/**
	 * black holds the transparent colour and tvcolor the text colour. onClick swaps them between
	 * the two tab labels.
	 */
	private int black, tvcolor;
	String jsname = "", callbackparem = "";
	public static Drawable drw;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_first_yuyao);
		// The statics outlive any single activity instance, so each creation resets them before
		// views and fragments are built.
		dateBaseHelp = new DateBaseHelper();
		DateBaseHelper.isGone = false;
		mapTWhole = new HashMap<Integer, String>();
		mapTUnit = new HashMap<Integer, String>();
		orgMapAct = new HashMap<String, OrgAndAct>();
		mapColor = new HashMap<String, Boolean>();
		contactLeveCode = "000000";

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("id");
			if (bundle != null) {
				// A levelcode of 2 chars or fewer is ignored. contactLeveCode then keeps the
				// default "000000" set above.
				if (bundle.getString("levelcode") != null
						&& bundle.getString("levelcode").length() > 2) {
					contactLeveCode = bundle.getString("levelcode");
				}
				if (bundle.getString("jsname") != null) {
					jsname = bundle.getString("jsname");
				}
				if (bundle.getString("callbackparem") != null) {
					callbackparem = bundle.getString("callbackparem");
				}
			}
		}
		black = NoteActivity.this.getResources().getColor(
				com.example.TCLibrary.R.color.transparent);
		tvcolor = NoteActivity.this.getResources().getColor(
				com.example.TCLibrary.R.color.textcolor);
		tv_qunzu = (TextView) findViewById(R.id.tv_qunzu);
		tv_zuzhi = (TextView) findViewById(R.id.tv_zuzhi);
		iv_qunzu = (ImageView) findViewById(R.id.iv_qunzu);
		iv_zuzhi = (ImageView) findViewById(R.id.iv_zuzhi);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		headBar = (HeadBar) findViewById(R.id.headBar);
		headBar.getBtnBackContact().setVisibility(View.GONE);
		headBar.getRealTitle().setText("提交");
		headBar.getRealTitle().setVisibility(View.VISIBLE);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		headBar.setWidgetClickListener(this);
		relativeKeyB = (RelativeKeyB) findViewById(R.id.phonemain);

		Layout_image2 = (RelativeLayout) findViewById(R.id.Layout_image2);
		Layout_image2.setOnClickListener(this);
		Layout_image3 = (RelativeLayout) findViewById(R.id.Layout_image3);
		Layout_image3.setOnClickListener(this);
		Layout_search = (RelativeLayout) findViewById(R.id.Layout_search);
		tv_select = (LinearLayout) findViewById(R.id.tv_select);
		ev_search = (EditText) findViewById(R.id.search);
		fl = (FrameLayout) findViewById(R.id.FL_Content);
		// Must run after headBar, Layout_search and ev_search are found and mapTUnit is created,
		// because setDialMode and isVisibility use all of them.
		setDialMode();
		// 初始化fragment
		unitFragment = new UnitFragment();
		wholeCityFragment = new WholeCityFragment();

		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// After recreation the fragment manager restores the earlier fragments, so new ones are
		// added only on a fresh start. The commit still runs, even when the transaction is empty.
		if (savedInstanceState == null) {
			ft.add(R.id.FL_Content1, unitFragment);
			ft.add(R.id.FL_Content2, wholeCityFragment);
		}
		ft.commit();
		ev_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change replaces the current tab's fragment with a new one whose "info"
				// argument is the trimmed text, and adds it to the back stack. For example, typing
				// "ab" on tab 1 does two replacements and leaves maps as {1:"ab"}.
				if (isFindVariable) {
					if (Layout_search.getVisibility() == View.VISIBLE) {
						Bundle bundle = new Bundle();
						bundle.putString("info", s.toString().trim());
						maps.put(itemSelected, s.toString().trim());
						if (itemSelected == 1) {
							UnitFragment FragmentUnit = new UnitFragment();
							FragmentUnit.setArguments(bundle);
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.FL_Content1, FragmentUnit)
									.addToBackStack(null).commit();
						} else if (itemSelected == 2) {
							WholeCityFragment FragmentWholeCity = new WholeCityFragment();
							FragmentWholeCity.setArguments(bundle);
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.FL_Content2, FragmentWholeCity)
									.addToBackStack(null).commit();
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Finds the stored text for the current tab. If it is non-empty, it clears the box and flags
	 * it for setDialMode. Clearing fires onTextChanged, which, when the search bar is visible,
	 * also reloads the tab with an empty filter and stores "".
	 */
	public void isVisibility() {
		// 获取输入框值
		if (maps.size() > 0) {
			for (Map.Entry<Integer, String> entry : maps.entrySet()) {
				if (entry.getKey().equals(itemSelected)) {
					if (!entry.getValue().equals("")) {
						key = entry.getKey();
						ev_search.setText("");
						isBoolean = true;
					}
				}
			}
		}
	}

	// 重写返回事件：拦截返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so it never closes the screen. All other
		// keys go to the default handling.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/*
	 * 拨号模式
	 */
	public void setDialMode() {
		findViewById(R.id.FL_Content1).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content2).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);
		if (mapTUnit.size() > 0) {
			if (isBack) {
				headBar.getBtnBackContact().setVisibility(View.GONE);
			} else {
				headBar.getBtnBackContact().setVisibility(View.VISIBLE);
			}
		} else {
			headBar.getBtnBackContact().setVisibility(View.VISIBLE);
		}
		// Switching in from the other tab clears leveCode. Re-selecting tab 1 keeps it.
		if (itemSelected != 1) {
			itemSelected = 1;
			leveCode = "";
		}
		isVisibility();
		Layout_search.setVisibility(View.GONE);
		// Set only when tab 1 had non-empty stored text. isVisibility has already emptied the box,
		// so the usual path drops the stored text and replaces FL_Content1 with an argument-less
		// UnitFragment, the unfiltered list.
		if (isBoolean) {
			maps.remove(key);
			if (ev_search.getText().toString().equals("")) {
				UnitFragment FragmentUnit = new UnitFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.FL_Content1, FragmentUnit)
						.addToBackStack(null).commit();
			} else {
				ev_search.setText("");

			}
		}
		headBar.getBtnBack().setVisibility(View.GONE);
		headBar.getBtnBackContact().setVisibility(View.VISIBLE);
		headBar.setTitle("本部门");
		isBoolean = false;
	}

	/*
	 * 联系人模式
	 */
	public void setContactsMode() {
		findViewById(R.id.FL_Content2).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content1).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);

		headBar.getBtnBackContact().setVisibility(View.GONE);
		if (mapTWhole.size() > 0) {
			if (isBack) {
				headBar.getBtnBack().setVisibility(View.GONE);
			} else {
				headBar.getBtnBack().setVisibility(View.VISIBLE);
			}
		} else {
			headBar.getBtnBack().setVisibility(View.VISIBLE);
		}
		headBar.setTitle("全区通讯录");
		if (itemSelected != 2) {
			itemSelected = 2;
			leveCode = "";
		}
	}

	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<'
					|| c == '>' || c == '&' || c == '%' || c == 0x2028
					|| c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static void openInputMethod(final EditText editText) {
		// A new Timer is created on every call and cancelled once its task has run. The keyboard
		// is requested after 200 ms.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}

		}, 200);
	}


	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete: // 删除搜索栏
			isFindVariable = true;
			isBack = false;
			// Removes the highest key, for example 2 out of {0,1,2}. With an empty map it removes
			// key -1, which changes nothing.
			mapTWhole.remove(mapTWhole.size() - 1);
			leveCode = "";
			// Clearing the box fires onTextChanged, which reloads the current tab unfiltered while
			// the search bar is visible.
			if (ev_search.getText().toString() != null
					&& !ev_search.getText().toString().equals("")) {
				ev_search.setText("");
			}
			break;
		case R.id.Layout_image2:
			iv_qunzu.setBackgroundDrawable(NoteActivity.this.getResources()
					.getDrawable(R.drawable.qunzhu_select));
			iv_zuzhi.setBackgroundDrawable(NoteActivity.this.getResources()
					.getDrawable(R.drawable.zuzhi));
			tv_zuzhi.setTextColor(black);
			tv_qunzu.setTextColor(tvcolor);

			setDialMode();
			break;
		case R.id.Layout_image3:
			iv_qunzu.setBackgroundDrawable(NoteActivity.this.getResources()
					.getDrawable(R.drawable.qunzhu));
			iv_zuzhi.setBackgroundDrawable(NoteActivity.this.getResources()
					.getDrawable(R.drawable.zuzhi_select));
			tv_zuzhi.setTextColor(tvcolor);
			tv_qunzu.setTextColor(black);
			setContactsMode();
			break;
		case R.id.tv_ReslTitle:// 提交
			// With nothing selected, submit does nothing and the screen stays open.
			if (orgMapAct.size() > 0) {
				String info = "";
				for (Map.Entry<String, OrgAndAct> entry : orgMapAct.entrySet()) {
					OrgAndAct orgAndAct = entry.getValue();
					// Units and people alike send crorgUuid and the name the list shows.
					if (orgAndAct.getIsAct().equals("1")) {
						UserID = orgAndAct.crorgUuid;
						UserName = orgAndAct.getCractName();
					} else {
						UserID = orgAndAct.crorgUuid;
						UserName = orgAndAct.getCractName();
					}

					// Only the first entry goes in without a leading comma. Two picks give
					// {"UserID":"u1", "Name":"A"},{"UserID":"u2", "Name":"B"}. Their order follows
					// HashMap iteration, which is not the order of selection.
					if (info.equals("")) {
						info = info + "{\"UserID\":\"" + escapeJs(UserID)
								+ "\", \"Name\":\"" + escapeJs(UserName) + "\"}";
					} else {
						info = info + ",{\"UserID\":\"" + escapeJs(UserID)
								+ "\", \"Name\":\"" + escapeJs(UserName) + "\"}";
					}
				}
				String res = "{\"count\":\"" + orgMapAct.size()
						+ "\", \"message\":\"true\",\"results\":[" + info
						+ "]}";
				// jsname must be a dotted chain of identifiers such as app.onPick. Otherwise the
				// callback is skipped, but the selection is still cleared and the screen still
				// finishes.
				if (jsname != null
						&& jsname.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					CommActivity._WEBVIEW.loadUrl("javascript:" + jsname + "('"
							+ escapeJs(callbackparem) + "','" + escapeJs(res)
							+ "')");
				}
				orgMapAct.clear();
				finish();
			}
			break;
		case R.id.ib_right:
			if (Layout_search.getVisibility() == View.VISIBLE) {
				Layout_search.setVisibility(View.GONE);
			} else {
				isFindVariable = true;// 显示查询框
				// The bar becomes visible before the text is cleared, so clearing a non-empty box
				// fires onTextChanged and reloads the current tab unfiltered.
				Layout_search.setVisibility(View.VISIBLE);
				if (ev_search.getText() != null
						&& !ev_search.getText().equals("")) {
					ev_search.getText().clear();// 清空控件值
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 仅在静态引用仍指向本界面的控件时才清除
		if (headBar != null && headBar == findViewById(R.id.headBar)) {
			headBar = null;
		}
		if (tv_select != null && tv_select == findViewById(R.id.tv_select)) {
			tv_select = null;
		}
		if (ev_search != null && ev_search == findViewById(R.id.search)) {
			ev_search = null;
		}
		super.onDestroy();
	}

}
