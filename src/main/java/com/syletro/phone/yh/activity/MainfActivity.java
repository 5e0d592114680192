/*
 * Runs a four-tab contacts screen: dial history, own department, organization and favorites. The
 * bottom-bar clicks in onClick set the tab icons and label colors, then call one of four mode
 * methods. Each mode method shows one of four content containers, sets the header and search bar,
 * and stores the tab index in the static itemSelected. The search field, the delete button and the
 * back key all read itemSelected and look up the matching fragment by tag. The dial-history tab is
 * rebuilt with a new HistoryFragment on each switch, while the other three fragments are added
 * once in onCreate and only shown or hidden.
 */
package com.syletro.phone.yh.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.syletro.phone.yh.fragment.CollectFragment;
import com.syletro.phone.yh.fragment.ContactFragment;
import com.syletro.phone.yh.fragment.DepartmentFragment;
import com.syletro.phone.yh.fragment.HistoryFragment;
import com.syletro.view.HeadBar_YH;
import com.syletro.view.RelativeKeyB;

import java.util.Timer;
import java.util.TimerTask;

public class MainfActivity extends CommActivity implements View.OnClickListener {
	RelativeLayout Layout_image1;
	RelativeLayout Layout_image2;
	RelativeLayout Layout_image3;
	RelativeLayout Layout_image4;
	RelativeLayout Layout_image5;
	RelativeLayout Layout_search;
	public static HeadBar_YH headBar;
	FrameLayout fl;
	/**
	 * Index of the current tab, static so it outlives this instance: 0 dial history, 1 own
	 * department, 2 organization, 3 favorites. It is changed only by the mode methods, and the
	 * search, delete and back handlers branch on it.
	 */
	public static int itemSelected = 0;
	public FragmentManager fm;
	FragmentTransaction ft;
	HistoryFragment historyFragment;
	DepartmentFragment departmentFragment;
	ContactFragment contactFragment;
	CollectFragment collectFragment;
	public static EditText ev_search;
	public static LinearLayout tv_select;
	private ImageView iv_bohao;
	private ImageView iv_qunzu;
	private ImageView iv_zuzhi;
	private ImageView iv_bendi;
	private ImageView iv_delete;
	TextView tv_bohao;
	TextView tv_qunzu;
	TextView tv_zuzhi;
	TextView tv_bendi;

	// 屏幕宽度
	public static int width;
	/**
	 * Gate for forwarding search text to fragments; this class only ever sets it to true, on the
	 * delete button and when the search bar is opened.
	 */
	public static Boolean isFindVariable = true;
	ImageView btn_addresslist, btn_department;

	Handler mHandler;
	ProgressDialog pro;
	int wh = 0;
	RelativeKeyB relativeKeyB;

	private Handler mhandler;
	// 当前显示fragment的级别
	public static String contactLeveCode = "00010s";
	public static DateBaseHelper dateBaseHelp;
	Boolean sqliteExists = false;
	Boolean isBoolean = false;
	Integer key = 0;
	Timer tExit = null;
	private int black;
	private int tvcolor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_first);
		// Stored in a static field so other classes can reach the helper without a reference to
		// this activity.
		dateBaseHelp = new DateBaseHelper();
		Intent it = getIntent();
		// The level code from the intent replaces the static default only when it is longer than 2
		// characters; otherwise the default "00010s" set here is kept.
		contactLeveCode = "00010s";
		if (it != null && it.getBundleExtra("levelcode") != null) {
			Bundle bundle = it.getBundleExtra("levelcode");
			if (bundle != null && bundle.getString("levelcode").length() > 2) {
				contactLeveCode = bundle.getString("levelcode");
			}
		}
		mhandler = new Handler();
		// Despite its name, black holds the transparent color; unselected tab labels get it, and
		// the selected tab label gets tvcolor.
		black = getResources()
				.getColor(com.example.TCLibrary.R.color.transparent);
		tvcolor = getResources()
				.getColor(com.example.TCLibrary.R.color.textcolor);
		tv_bohao = (TextView) findViewById(R.id.tv_bohao);
		tv_qunzu = (TextView) findViewById(R.id.tv_qunzu);
		tv_zuzhi = (TextView) findViewById(R.id.tv_zuzhi);
		tv_bendi = (TextView) findViewById(R.id.tv_bendi);
		iv_bohao = (ImageView) findViewById(R.id.iv_bohao);
		iv_qunzu = (ImageView) findViewById(R.id.iv_qunzu);
		iv_zuzhi = (ImageView) findViewById(R.id.iv_zuzhi);
		iv_bendi = (ImageView) findViewById(R.id.iv_bendi);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		headBar = (HeadBar_YH) findViewById(R.id.headBar);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		headBar.setWidgetClickListener(this);
		// Screen width in pixels, kept static for use outside this activity.
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		relativeKeyB = (RelativeKeyB) findViewById(R.id.phonemain);
		Layout_image1 = (RelativeLayout) findViewById(R.id.Layout_image1);
		Layout_image1.setOnClickListener(this);
		Layout_image2 = (RelativeLayout) findViewById(R.id.Layout_image2);
		Layout_image2.setOnClickListener(this);
		Layout_image3 = (RelativeLayout) findViewById(R.id.Layout_image3);
		Layout_image3.setOnClickListener(this);
		Layout_image5 = (RelativeLayout) findViewById(R.id.Layout_image5);
		Layout_image5.setOnClickListener(this);
		Layout_search = (RelativeLayout) findViewById(R.id.Layout_search);
		tv_select = (LinearLayout) findViewById(R.id.tv_select);
		ev_search = (EditText) findViewById(R.id.search);
		// 搜索框监听
		ev_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// 拨号记录页按下完成键时重新加载
				if (itemSelected == 0) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						// Calling setLinkManMode again swaps in a brand-new HistoryFragment, which
						// is how the dial list is reloaded; returning false leaves the default
						// editor-action handling in place.
						setLinkManMode();
					}
				}

				return false;
			}
		});

		fl = (FrameLayout) findViewById(R.id.FL_Content);
		fm = this.getSupportFragmentManager();
		ft = fm.beginTransaction();
		setLinkManMode();
		historyFragment = new HistoryFragment();
		contactFragment = new ContactFragment();
		departmentFragment = new DepartmentFragment();
		collectFragment = new CollectFragment();
		// These three fragments stay attached for the life of the activity. Tabs switch by showing
		// or hiding their containers, not by replacing the fragments. A recreated activity gets
		// them back from the fragment manager.
		if (savedInstanceState == null) {
			ft.add(R.id.FL_Content1, contactFragment, "contactFragment");
			ft.add(R.id.FL_Content2, departmentFragment, "departmentFragment");
			ft.add(R.id.FL_Content3, collectFragment, "collectFragment");
		}
		// Committed even when nothing was added, as happens after recreation; the transaction is
		// then empty.
		ft.commit();

		// 文本改变后触发
		ev_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				Log.i("TEST", "执行onTextChanged()");

				// Forwarding also requires the search bar to be visible. The mode methods clear
				// the field while the bar is hidden (dial and favorites tabs), so those clears do
				// not reach any fragment.
				if (isFindVariable) {
					// Fragment中显示搜索框
					if (Layout_search.getVisibility() == View.VISIBLE) {

						if (itemSelected == 0) {
							Log.i("TEST", "itemSelected == 0");
							// The tag lookup can return null because commits run asynchronously:
							// the history fragment exists only after setLinkManMode's transaction
							// has executed.
							if (fm.findFragmentByTag("Fragmentdail") != null) {
								((HistoryFragment) fm
										.findFragmentByTag("Fragmentdail"))
										.TextChangedListener(ev_search
												.getText().toString());
							}
						} else if (itemSelected == 1) {
							Log.i("TEST", "itemSelected == 1");
							if (fm.findFragmentByTag("contactFragment") != null) {
								((ContactFragment) fm
										.findFragmentByTag("contactFragment"))
										.TextChangedListener(ev_search
												.getText().toString());
							}
						} else if (itemSelected == 2) {
							Log.i("TEST", "itemSelected == 2");
							if (fm.findFragmentByTag("departmentFragment") != null) {
								((DepartmentFragment) fm
										.findFragmentByTag("departmentFragment"))
										.TextChangedListener(ev_search
												.getText().toString());
							}
						} else if (itemSelected == 3) {
							Log.i("TEST", "itemSelected == 3");
							if (fm.findFragmentByTag("collectFragment") != null) {
								((CollectFragment) fm
										.findFragmentByTag("collectFragment"))
										.TextChangedListener(ev_search
												.getText().toString());
							}
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back always returns true, so it never finishes the activity or pops the back stack. On
		// tab 1 it calls the contact fragment; on every other tab, including dial history and
		// favorites, it calls the department fragment's headBack.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (itemSelected == 1) {
					((ContactFragment) fm.findFragmentByTag("contactFragment"))
							.headBack0();
				} else {
					((DepartmentFragment) fm
							.findFragmentByTag("departmentFragment")).headBack();
				}

				result = true;
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		// 仅在静态引用仍指向本界面的控件时才清除
		if (tv_select != null && tv_select == findViewById(R.id.tv_select)) {
			tv_select = null;
		}
		if (ev_search != null && ev_search == findViewById(R.id.search)) {
			ev_search = null;
		}
		super.onDestroy();
	}

	// 加载拨号界面
	public void setLinkManMode() {
		// FL_Content holds the replaceable history fragment; FL_Content1 to FL_Content3 hold the
		// contact, department and collect fragments added in onCreate.
		findViewById(R.id.FL_Content).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content1).setVisibility(View.GONE);
		findViewById(R.id.FL_Content2).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);
		Layout_search.setVisibility(View.GONE);
		if (itemSelected != 0) {
			itemSelected = 0;
			ev_search.setText("");
		}
		// Every call creates a new fragment and pushes one more back-stack entry; repeated taps or
		// Done presses on the dial tab each add an entry.
		HistoryFragment Fragmentdail = new HistoryFragment();
		fm.beginTransaction()
				.replace(R.id.FL_Content, Fragmentdail, "Fragmentdail")
				.addToBackStack(null).commit();
		// Tab 1 shows BtnBack0 and hides BtnBack; the other three tabs do the reverse.
		headBar.getBtnBack().setVisibility(View.VISIBLE);
		headBar.getBtnBack0().setVisibility(View.GONE);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		headBar.setTitle("拨号记录");
	}

	// 加载本部门联系人界面
	public void setDialMode() {
		findViewById(R.id.FL_Content1).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content2).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);

		// itemSelected is set before the text is cleared, so if the search bar was already visible
		// the watcher sends the empty query to the contact fragment, not to the previous tab.
		if (itemSelected != 1) {
			itemSelected = 1;
			ev_search.setText("");
		}
		Layout_search.setVisibility(View.VISIBLE);
		headBar.getBtnBack().setVisibility(View.GONE);
		headBar.getBtnBack0().setVisibility(View.VISIBLE);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		headBar.setTitle("本部门");
		// All three non-dial modes reset isBoolean to false; this class never reads it.
		isBoolean = false;
	}

	// 加载通讯录组织架构
	public void setContactsMode() {
		findViewById(R.id.FL_Content2).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content1).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);
		headBar.getBtnBack().setVisibility(View.VISIBLE);
		headBar.getBtnBack0().setVisibility(View.GONE);
		headBar.setTitle("组织");
		if (itemSelected != 2) {
			itemSelected = 2;
			ev_search.setText("");
		}
		Layout_search.setVisibility(View.VISIBLE);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		isBoolean = false;

	}

	// 加载收藏界面
	public void setMyContactsMode() {
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content2).setVisibility(View.GONE);
		findViewById(R.id.FL_Content1).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.VISIBLE);
		headBar.getBtnBack().setVisibility(View.VISIBLE);
		headBar.getBtnBack0().setVisibility(View.GONE);
		headBar.setTitle("收藏记录");

		if (itemSelected != 3) {
			itemSelected = 3;
			ev_search.setText("");
		}
		Layout_search.setVisibility(View.GONE);
		isBoolean = false;
	}

	public static void openInputMethod(final EditText editText) {// 编辑获得焦点
		// The keyboard is requested 200 ms later, on the Timer's own thread. Each call creates a
		// new Timer, cancelled once its task has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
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

	// 功能响应
	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
			// 搜索框删除
			case R.id.iv_delete:
				// Re-enables forwarding before the clear, so the emptied text reaches the current
				// fragment's TextChangedListener when the bar is visible.
				isFindVariable = true;
				if (ev_search.getText().toString() == null
						|| ev_search.getText().toString().equals("")) {

				} else {
					ev_search.setText("");

				}

				// The current tab's fragment gets its onclick() call even when the field was
				// already empty and setText was skipped.
				if (itemSelected == 1) {
					if (fm.findFragmentByTag("contactFragment") != null) {
						((ContactFragment) fm
								.findFragmentByTag("contactFragment"))
								.onclick();
					}
				} else if (itemSelected == 2) {

					if (fm.findFragmentByTag("departmentFragment") != null) {
						((DepartmentFragment) fm
								.findFragmentByTag("departmentFragment"))
								.onclick();
					}

				} else if (itemSelected == 0) {
					if (fm.findFragmentByTag("Fragmentdail") != null) {
						((HistoryFragment) fm.findFragmentByTag("Fragmentdail"))
								.onclick();
					}
				} else if (itemSelected == 3) {
					if (fm.findFragmentByTag("collectFragment") != null) {
						((CollectFragment) fm
								.findFragmentByTag("collectFragment"))
								.onclick();
					}
				}

				break;

			// 拨号记录
			case R.id.Layout_image1:
				// Only a real switch to the dial tab restyles the bar and reloads. Tapping the
				// dial tab while already on it just opens the search bar and resets the title.
				if (itemSelected != 0) {
					iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.qunzhu));
					iv_bohao.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bohao_select));
					iv_bendi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bendi));
					iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.zuzhi));
					tv_zuzhi.setTextColor(black);
					tv_bendi.setTextColor(black);
					tv_bohao.setTextColor(tvcolor);
					tv_qunzu.setTextColor(black);
					setLinkManMode();
					// Runs after setLinkManMode has hidden the search bar, so the watcher does not
					// forward this clear.
					ev_search.getText().clear();
				} else {
					Layout_search.setVisibility(View.VISIBLE);
					if (itemSelected != 0) {
						itemSelected = 0;
						ev_search.setText("");
					}
					headBar.setTitle("拨号记录");
				}

				break;
			// 本部
			case R.id.Layout_image2:

				// Own-department tab (index 1): its icon and label are highlighted
				// unconditionally, even when it is already selected, before setDialMode runs.
				iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.qunzhu_select));
				iv_bohao.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bohao));
				iv_bendi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bendi));
				iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.zuzhi));
				tv_zuzhi.setTextColor(black);
				tv_bendi.setTextColor(black);
				tv_bohao.setTextColor(black);
				tv_qunzu.setTextColor(tvcolor);
				setDialMode();
				break;
			// 本地
			case R.id.Layout_image5:
				// Favorites tab (index 3): the bendi icon and label are highlighted and
				// setMyContactsMode runs.
				iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.qunzhu));
				iv_bohao.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bohao));
				iv_bendi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bendi_select));
				iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.zuzhi));
				tv_zuzhi.setTextColor(black);
				tv_bendi.setTextColor(tvcolor);
				tv_bohao.setTextColor(black);
				tv_qunzu.setTextColor(black);

				setMyContactsMode();
				break;
			// 组织
			case R.id.Layout_image3:
				// Organization tab (index 2): the zuzhi icon and label are highlighted and
				// setContactsMode runs.
				iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.qunzhu));
				iv_bohao.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bohao));
				iv_bendi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bendi));
				iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.zuzhi_select));
				tv_zuzhi.setTextColor(tvcolor);
				tv_bendi.setTextColor(black);
				tv_bohao.setTextColor(black);
				tv_qunzu.setTextColor(black);
				setContactsMode();

				break;
			// 搜索框
			case R.id.ib_right:
				// 搜索框的显示隐藏
				if (Layout_search.getVisibility() == View.VISIBLE) {

					Layout_search.setVisibility(View.GONE);

				} else {
					isFindVariable = true;
					Layout_search.setVisibility(View.VISIBLE);

					if (ev_search.getText() == null || ev_search.getText().equals("")) {
						
					} else {
						// The bar is already visible here, so clearing the text passes an empty
						// query through the watcher to the current tab's fragment.
						ev_search.getText().clear();
					}

				}

				break;

			default:
				break;
		}
	}

}
