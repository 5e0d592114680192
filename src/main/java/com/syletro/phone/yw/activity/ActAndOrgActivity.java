/*
 * Shows two contact views in one screen and lets the user switch between them with two tab
 * layouts: a department member list (ContactsActYWFragment in FL_Content) and an organization
 * directory (DepartmentYWFragment in FL_Content2). onCreate reads the selected uuid and ownerUuid
 * from the intent, finds the header bar, shows the first tab and adds both fragments at once.
 * onClick handles the two tabs and the header's back button. Back walks back through navigation
 * stacks that the two fragments keep, and finishes the activity only at their roots. The header
 * bar, the uuids and the selected tab are public static fields.
 */
package com.syletro.phone.yw.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.core.CommActivity;
import com.syletro.phone.yw.fragment.ContactsActYWFragment;
import com.syletro.phone.yw.fragment.DepartmentYWFragment;
import com.syletro.view.HeadBar;

public class ActAndOrgActivity extends CommActivity implements View.OnClickListener{
	public static HeadBar headBar;
	public static int width;
	FragmentManager fm;// fragment管理器  
	FragmentTransaction ft;// fragment事物  
	ContactsActYWFragment shopFragment;// fragment  
	DepartmentYWFragment departmentYWFragment;
	/**
	 * Default id, overwritten by the intent bundle; being static, a value from an earlier instance
	 * stays when a later intent carries no bundle.
	 */
	public static String uuid="000201";//传过来的值 选择人员的id
	public static String ownerUuid="";	
	RelativeLayout fl;
	RelativeLayout Layout_image1;
	RelativeLayout Layout_image2;
	/**
	 * 0 means the department list is visible and 1 the directory; onClick uses it to choose which
	 * back-navigation branch runs.
	 */
	public static int itemSelected = 0;
	ProgressDialog pro;//菊花
	private TextView tv_benbumen;
	private TextView tv_tongxunlu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		Intent intent = getIntent();
		// Extras arrive as a Bundle under the key "id"; getString returns null for a missing key,
		// which then replaces the previous value.
		if(intent != null && intent.getBundleExtra("id") != null){
		Bundle bundle = intent.getBundleExtra("id");
		if(bundle != null){
			uuid = bundle.getString("uuid");
			ownerUuid = bundle.getString("ownerUuid");
		  }
		}
		width = getWindowManager().getDefaultDisplay().getWidth();
		
		tv_benbumen = (TextView)findViewById(R.id.tv_benbumen);
		tv_tongxunlu = (TextView)findViewById(R.id.tv_tongxunlu);
		headBar = (HeadBar) findViewById(R.id.HeadBra);
		headBar.setTitle("本部门");
		headBar.getRelativeLayout().setBackgroundColor(Color.parseColor("#0062d0"));
		headBar.setWidgetClickListener(this);
		Layout_image1 = (RelativeLayout)findViewById(R.id.Layout_image1);
		Layout_image1.setOnClickListener(this);
		Layout_image2 = (RelativeLayout)findViewById(R.id.Layout_image2);
		Layout_image2.setOnClickListener(this);
		fl = (RelativeLayout) findViewById(R.id.FL_Content);// fragment容器
		// 切换到群组模式
		setMemberMode();

		// Both fragments are added in one transaction and stay attached; switching tabs only
		// toggles the visibility of their containers, so each keeps its list and paging state.
		departmentYWFragment = new DepartmentYWFragment();
		shopFragment = new ContactsActYWFragment();// 群组
		
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.add(R.id.FL_Content, shopFragment);
		ft.add(R.id.FL_Content2, departmentYWFragment);
		ft.commit();		
	}
	
	/**
	 * 
	 *设置用户系统界面
	 */
	public void setMemberMode() {
		// Needs headBar to be assigned first, which is why onCreate calls it only after
		// findViewById.
		findViewById(R.id.FL_Content).setVisibility(View.VISIBLE);
		findViewById(R.id.FL_Content2).setVisibility(View.GONE);
		itemSelected = 0;
		headBar.getBtnBack().setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 设置群组界面
	 */
	public void setShopMode()
	{
		
		findViewById(R.id.FL_Content).setVisibility(View.GONE);
		findViewById(R.id.FL_Content2).setVisibility(View.VISIBLE);
		itemSelected = 1;
		headBar.getBtnBack().setVisibility(View.VISIBLE);
	}
	

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.Layout_image1:
			Layout_image1.setBackgroundColor(Color.parseColor("#ffffff"));
			Layout_image2.setBackgroundColor(Color.parseColor("#0062d0"));
			setMemberMode();
			headBar.setTitle("本部门");
			tv_benbumen.setTextColor(Color.parseColor("#0062d0"));
			tv_tongxunlu.setTextColor(Color.parseColor("#ffffff"));
			break;
		case R.id.Layout_image2:		
			Layout_image1.setBackgroundColor(Color.parseColor("#0062d0"));
			Layout_image2.setBackgroundColor(Color.parseColor("#ffffff"));
			tv_benbumen.setTextColor(Color.parseColor("#ffffff"));
			tv_tongxunlu.setTextColor(Color.parseColor("#0062d0"));
			setShopMode();
			// The directory title comes from DepartmentYWFragment.titleName, which the back branch
			// below restores, so returning to this tab shows the last directory level.
			headBar.setTitle(DepartmentYWFragment.titleName);
			break;
		case R.id.Btn_Back:
			
			// Back first drops the newest mapT entry, at index size-1, and resets the directory's
			// search and paging flags before deciding where to go.
			DepartmentYWFragment.mapT.remove(DepartmentYWFragment.mapT.size()-1);
			departmentYWFragment.isSeaChange = false;
        	departmentYWFragment.isAddMore = false;
			departmentYWFragment.currentPage = 0;
			
			// An empty mapT after the pop means the directory has no saved level to restore, so
			// the action depends on which tab is showing.
			if(DepartmentYWFragment.mapT.size()==0)//搜索后再返回处理，mapT的长度是0；
			{
				if(itemSelected==0){//点击本部门返回
					
			    	// mapPartenUuid is keyed by depth as strings "1", "2", and so on; one entry
			    	// means the top level, so the activity closes. With three entries, key "3" is
			    	// removed and page 0 is reloaded, 20 rows, under the parent stored at "2".
			    	if(shopFragment.mapPartenUuid.size()==1){
			    		finish();
			    		}else{
			    		//先切换到上一个界面 ,在listview中删除当前的titlename显示下一个的titlename
			    		shopFragment.mapPartenUuid.remove(""+shopFragment.mapPartenUuid.size());
			    		String strAction = shopFragment.action+(shopFragment.ownerUuid != null ? "strMap.ownerUuid="+shopFragment.ownerUuid+"&" : "")
			    				+"parentUuid="+shopFragment.mapPartenUuid.get(""+shopFragment.mapPartenUuid.size())
			    				+"&page.start="+0+"&page.limit="+20;
			        	shopFragment.pageStart = 0;
			        	shopFragment.getData1(strAction);
			        	shopFragment.isClearList = true;
						// The title is read before the removal. For a titles list of [A,B,C], the
						// title becomes B and the list becomes [A,B].
						headBar.setTitle(shopFragment.list_titlename.get(shopFragment.list_titlename.size()-2));	
			        	shopFragment.list_titlename.remove(shopFragment.list_titlename.size()-1);
			    		}
					
				
				}else{//点击通讯录 组织架构返回
								// The first back at the directory root clears the search, reloads
								// the root and sets isDitTimes, so a second back closes the
								// activity.
								if(departmentYWFragment.isDitTimes==false){
									departmentYWFragment.parentUuid="";
									departmentYWFragment.searchName="";
									headBar.setTitle("组织通讯录");
									
									DepartmentYWFragment.search.getText().clear();
									departmentYWFragment.Inquiry(departmentYWFragment.parentUuid, departmentYWFragment.searchName, departmentYWFragment.currentPage, 20);
									departmentYWFragment.isDitTimes = true;//第一个进来
								}else{
									finish();
								}
								
				}
				
				// toggleSoftInput flips the keyboard state, so it is called only while the search
				// view is showing.
				if(DepartmentYWFragment.searchView.getVisibility() == View.VISIBLE){
					//隐藏键盘
					DepartmentYWFragment.inputMethodManager.toggleSoftInput(0, 3);
				}
				
			}else{
				//mapT 的值为 (parentuuid,searchName,titleName)
				//先切换到上一个界面 ,在listview中删除当前的titlename显示下一个的titlename
				DepartmentYWFragment.titleName = DepartmentYWFragment.mapT.get(DepartmentYWFragment.mapT.size()-1).split(",", 3)[2];
				// Each entry is split with a limit of 3, so commas inside the title stay in
				// element 2: "u1,abc,Sales, East" gives the title "Sales, East".
				departmentYWFragment.searchName = DepartmentYWFragment.mapT.get(DepartmentYWFragment.mapT.size()-1).split(",", 3)[1];
				departmentYWFragment.parentUuid = DepartmentYWFragment.mapT.get(DepartmentYWFragment.mapT.size()-1).split(",", 3)[0];
				
				headBar.setTitle(DepartmentYWFragment.titleName);	
	        	
				departmentYWFragment.Inquiry(departmentYWFragment.parentUuid, departmentYWFragment.searchName, departmentYWFragment.currentPage, 20);
				
				// A hidden search bar is emptied; a visible one is refilled with the restored
				// search term so it matches the reloaded list.
				if(DepartmentYWFragment.searchView.getVisibility() == View.GONE){
					DepartmentYWFragment.search.getText().clear();
				}else{
					DepartmentYWFragment.search.setText(DepartmentYWFragment.mapT.get(DepartmentYWFragment.mapT.size()-1).split(",", 3)[1]);
					//隐藏键盘
					DepartmentYWFragment.inputMethodManager.toggleSoftInput(0, 3);
				}
			}
			departmentYWFragment.isSeaChange = true;//手动点击返回后，默认可以上下翻动 分页了
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static headBar is cleared only if it is still this instance's view, so a newer
		// instance's header is not wiped.
		if (headBar == findViewById(R.id.HeadBra)) {
			headBar = null;
		}
	}

	@Override
	public String Utf8URLencode(String text) {  
	       int len = text.length();  
	       StringBuffer result = new StringBuffer();  
	       for (int i=0; i<len; i++) {  
	           char c = text.charAt(i);  
	           if (c >= 0 && c <= 127) result.append(c);  
	           else {  
	               byte[] b = new byte[0];  
	               try {  
	                    b = Character.toString(c).getBytes("UTF-8");  
	               } catch (Exception ex) {}  
	               int j = b.length;  
	               for (int k=0; k<j; k++) {  
	                    int q = b[k];  
	                    // Java bytes are signed, so -61 becomes 195, which is "C3". Bytes of
	                    // non-ASCII characters are always 0x80 or more, so each gives two hex
	                    // digits.
	                    if (q < 0) q += 256;  
	                    result.append("%" + Integer.toHexString(q).toUpperCase());
	               }  
	           }
	      }  
	      return result.toString();  
	 }

}
