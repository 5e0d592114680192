/*
 * Phone-book screen that holds a contact list and a department list in two stacked containers and
 * shows one at a time. onCreate adds one fragment of each kind. The two tab clicks call
 * setDialMode or setContactsMode, which set itemSelected, swap the visible containers and rebuild
 * the head bar. While the search bar is open, typing replaces the current tab's fragment with a
 * new one whose "info" argument is the trimmed query. maps keeps the last query for each tab, so a
 * later tab switch can clear it and reload an unfiltered list. Many fields are static, so
 * fragments read and change this state directly.
 */
package com.syletro.phone.yuyao.activity;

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
import com.syletro.phone.yuyao.fragment.ContactFragment_yuyao;
import com.syletro.phone.yuyao.fragment.DepartmentFragment_yuyao;
import com.syletro.view.HeadBar;
import com.syletro.view.RelativeKeyB;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 联系人电话本activity, 联系人和分组的列表切换
 */
public class phoneBookYuYaoActivity extends CommActivity implements View.OnClickListener{
	/**
	 * Colour from the transparent resource, used for the label of the tab that is not selected;
	 * tvcolor is used for the selected label.
	 */
	private int  black;
	private int tvcolor;
	public static EditText ev_search;
	public static HeadBar headBar;
	/**
	 * Current tab: 1 is the contact list in FL_Content1 and 2 is the department list in
	 * FL_Content2. The search watcher and isVisibility read it to choose which fragment and which
	 * maps entry to use.
	 */
	public static int itemSelected=1;
	RelativeKeyB relativeKeyB;
	/**
	 * When false, typing in ev_search reloads no fragment; the delete and search buttons set it
	 * back to true.
	 */
	public static Boolean isFindVariable=true;
	public static int width=0;
	public static LinearLayout tv_select;
	RelativeLayout Layout_image2;
	RelativeLayout Layout_image3;
	RelativeLayout Layout_search;
	ImageView btn_addresslist,btn_department,iv_delete;
	ProgressDialog pro;
	TextView tv_qunzu,tv_zuzhi;
	ImageView iv_qunzu,iv_zuzhi;
	public static DateBaseHelper dateBaseHelp;
	/**
	 * Shared with the fragments. setContactsMode hides the back button only when this map has
	 * entries and isBack is true. The delete button removes the entry keyed mapT.size()-1.
	 */
	public static Map<Integer,String> mapT;
	public static Map<Integer,String> mapTUnit;
	FrameLayout fl;
	/**
	 * Last trimmed query for each tab, keyed by itemSelected. isVisibility reads it, and the mode
	 * methods remove the entry once they have cleared the search.
	 */
	Map<Integer,String>maps=new HashMap<>();
	/**
	 * Set by isVisibility, together with key, when it clears a stored query; the mode methods act
	 * on it and then reset it to false.
	 */
	Boolean isBoolean=false;
	Integer key=0;
	FragmentManager fm;
	FragmentTransaction ft;
	ContactFragment_yuyao contactFragment;
	DepartmentFragment_yuyao  departmentFragment;
	public static String leveCode="";
	/**
	 * Set to "000000" on each creation. A "levelcode" bundle value replaces it only when it is
	 * longer than 2 characters, so "12" keeps the default.
	 */
	public static String contactLeveCode="000000";
	public static Boolean isBack=false;
	Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_first_yuyao);
		dateBaseHelp=new DateBaseHelper();
		mapT=new HashMap<>();
		mapTUnit=new HashMap<>();

		Intent it=getIntent();
		// Reset here because the field is static and would otherwise keep the value from an
		// earlier instance.
		contactLeveCode="000000";
		if(it!=null && it.getBundleExtra("levelcode")!=null){
			Bundle bundle=it.getBundleExtra("levelcode");
			if(bundle!=null&&bundle.getString("levelcode").length()>2){
				contactLeveCode=bundle.getString("levelcode");
			}
		}		

		black=getResources().getColor(com.example.TCLibrary.R.color.transparent);
		tvcolor=getResources().getColor(com.example.TCLibrary.R.color.textcolor);
		tv_qunzu=(TextView) this.findViewById(R.id.tv_qunzu);
		tv_zuzhi=(TextView) this.findViewById(R.id.tv_zuzhi);
		iv_qunzu=(ImageView) this.findViewById(R.id.iv_qunzu);
		iv_zuzhi=(ImageView) this.findViewById(R.id.iv_zuzhi);

		iv_delete=(ImageView) this.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		headBar = (HeadBar) this.findViewById(R.id.headBar);
		headBar.getImgRight().setVisibility(View.VISIBLE);
		headBar.setWidgetClickListener(this);

		width = getWindowManager().getDefaultDisplay().getWidth();

		relativeKeyB= (RelativeKeyB) this.findViewById(R.id.phonemain);

		Layout_image2 = (RelativeLayout)findViewById(R.id.Layout_image2);
		Layout_image2.setOnClickListener(this);
		Layout_image3 = (RelativeLayout)findViewById(R.id.Layout_image3);
		Layout_image3.setOnClickListener(this);

		Layout_search = (RelativeLayout)findViewById(R.id.Layout_search);

		tv_select = (LinearLayout)findViewById(R.id.tv_select);

		ev_search = (EditText) findViewById(R.id.search);

		fl=(FrameLayout) findViewById(R.id.FL_Content);
		
		// Runs before the fragments are added, so the contact container is the visible one from
		// the start. It needs headBar, Layout_search and ev_search, which are already looked up
		// above.
		setDialMode();
		contactFragment= new ContactFragment_yuyao();
		departmentFragment= new DepartmentFragment_yuyao();

		// Both fragments are added in one transaction, each to its own container. Switching tabs
		// only changes which container is visible.
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		ft.add(R.id.FL_Content1, contactFragment);
		ft.add(R.id.FL_Content2, departmentFragment);
		ft.commit();
		
		ev_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the search bar is visible, each keystroke commits a new replace
				// transaction for the current tab and pushes it on the back stack. The query is
				// also saved in maps, so a later tab switch knows the list is filtered.
				if(isFindVariable){
					if(Layout_search.getVisibility()==View.VISIBLE){		
						Bundle bundle = new Bundle();
						bundle.putString("info", s.toString().trim());
						maps.put(itemSelected,s.toString().trim());
						if(itemSelected==1){
							ContactFragment_yuyao Fragmentcontact = new ContactFragment_yuyao();
							Fragmentcontact.setArguments(bundle);
							getSupportFragmentManager().beginTransaction()
							.replace(R.id.FL_Content1, Fragmentcontact)
							.addToBackStack(null)
							.commit();
						} else if (itemSelected==2){	
							DepartmentFragment_yuyao Fragmentdepartment = new DepartmentFragment_yuyao();
							Fragmentdepartment.setArguments(bundle);
							getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.FL_Content2, Fragmentdepartment)
							.addToBackStack(null)
							.commit();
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
	 * If maps holds a non-empty query for the current tab, remembers its key, clears ev_search and
	 * sets isBoolean. Example: itemSelected 2 with maps {2:"li"} gives key 2 and isBoolean true;
	 * with {2:""}, or with no entry for 2, nothing changes. Clearing the text fires the search
	 * watcher, which can store "" for the tab and reload it while the search bar is still visible.
	 */
	public void isVisibility(){
    	if(maps.size()>0){
			for(Map.Entry<Integer,String> entry : maps.entrySet()) {
			    Integer key1 = entry.getKey();
			    if(key1.equals(itemSelected)){
					if(!entry.getValue().equals("")){
						key=entry.getKey();
						ev_search.setText("");
						isBoolean=true;
					}
			    }
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed without calling super, so it never closes this screen; every
		// other key gets the default handling.
		boolean result=true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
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
	public void setDialMode() {
		findViewById(R.id.FL_Content1).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content2).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);
		// leveCode is reset only on a real tab change, so pressing the tab that is already
		// selected keeps the current level.
		if(itemSelected!=1){
			itemSelected=1;
			leveCode="";
		}
		// Called before the search bar is hidden, so clearing the text still passes through the
		// watcher; the bar is hidden right after.
		isVisibility();
		Layout_search.setVisibility(View.GONE);
		// The tab showed a filtered list, so its stored query is dropped. When the field is now
		// empty, the fragment is replaced with an unfiltered one; otherwise the remaining text is
		// cleared.
		if (isBoolean) {
			maps.remove(key);
			if (ev_search.getText().toString().equals("")) {
				ContactFragment_yuyao Fragmentcontact = new ContactFragment_yuyao();	
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.FL_Content1, Fragmentcontact)
				.addToBackStack(null).commit();
			}else {
				ev_search.setText("");
			}
		}
		headBar.getBtnBack().setVisibility(View.GONE);
		headBar.getImgRight().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.GONE);
		headBar.getBtnBackContact().setVisibility(View.VISIBLE);
		headBar.setTitle("本部门");
		isBoolean=false;
	}

	public void setContactsMode() {	
		findViewById(R.id.FL_Content2).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content1).setVisibility(View.GONE);
		findViewById(R.id.FL_Content3).setVisibility(View.GONE);
		headBar.getBtnBackContact().setVisibility(View.GONE);
		headBar.getRealTitle().setVisibility(View.GONE);
		
		// The back button is hidden only when mapT has entries and isBack is true; with an empty
		// mapT it is always shown.
		if(mapT.size()>0){
			if(isBack){
				headBar.getBtnBack().setVisibility(View.GONE);
			}else {				
				headBar.getBtnBack().setVisibility(View.VISIBLE);
			}
		}else {
			headBar.getBtnBack().setVisibility(View.VISIBLE);
		}
		headBar.setTitle("全市通讯录");
		if(itemSelected!=2){
			itemSelected=2;
			leveCode="";
		}
		isVisibility();
		// When a query was cleared, the shared mapT is also emptied and the back button hidden
		// before the department list reloads without a filter.
		if (isBoolean) {
			mapT.clear();
			maps.remove(key);
			headBar.getBtnBack().setVisibility(View.GONE);
			if (ev_search.getText().toString().equals("")) {
				DepartmentFragment_yuyao Fragmentdepartment = new DepartmentFragment_yuyao();	
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.FL_Content2, Fragmentdepartment)
				.addToBackStack(null).commit();
			} else {
				ev_search.setText("");
			}
		}
		Layout_search.setVisibility(View.GONE);
		headBar.getImgRight().setVisibility(View.VISIBLE);		
		isBoolean=false;
	}

	/**
	 * Shows the soft keyboard for editText 200 ms later on a Timer thread. Each call creates a new
	 * Timer, cancelled once its task has run.
	 */
	public static void openInputMethod(final EditText editText){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run(){
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
				timer.cancel();
			}
		}, 200);
	}
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_delete:						
				isFindVariable=true;				
				isBack=false;
				// Removes the entry keyed by the map size minus one. With keys 0, 1 and 2 that is
				// key 2; on an empty map the key is -1 and nothing is removed.
				mapT.remove(mapT.size()-1);				
				leveCode="";
				// Clearing the text goes through the search watcher, so with the search bar open
				// the current tab reloads with an empty query.
				if(ev_search.getText().toString()!=null&&!ev_search.getText().toString().equals("")){
					ev_search.setText("");
				}
				break;		
			case R.id.Layout_image2:
				iv_qunzu.setBackgroundDrawable(getResources().getDrawable(R.drawable.qunzhu_select));
				iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.zuzhi));
				tv_zuzhi.setTextColor(black);
				tv_qunzu.setTextColor(tvcolor);
				setDialMode();
				break;
			case R.id.Layout_image3:
				iv_qunzu.setBackgroundDrawable(getResources().getDrawable(R.drawable.qunzhu));
				iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.zuzhi_select));
				tv_zuzhi.setTextColor(tvcolor);
				tv_qunzu.setTextColor(black);
				setContactsMode();
				break;
			case R.id.ib_right:
				// Toggles the search bar. Opening it re-enables searching and clears earlier text;
				// because the bar is already visible by then, the watcher reloads the current tab.
				if(Layout_search.getVisibility()==View.VISIBLE){
					Layout_search.setVisibility(View.GONE);
				}else{
					isFindVariable=true;	
					Layout_search.setVisibility(View.VISIBLE);
					if(ev_search.getText()!=null&&!ev_search.getText().equals("")){
						ev_search.getText().clear();
					}
				}break;
		}
	}
}
