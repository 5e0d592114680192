/*
 * List adapter for a mixed list of people and organisation entries held in list, which setList
 * must fill before rows are drawn; a null list gives zero rows. getView picks the layout for each
 * row from getIsAct. "0" draws a person row with name, department, number, call button and sex
 * icon; any other value draws a titled entry with its icon. Every person row shows the same
 * department text, read from the static DepartmentFragment_yuyao.CractName rather than from the
 * row's model.
 */
package com.syletro.phone.yuyao.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yuyao.fragment.DepartmentFragment_yuyao;

import java.util.List;
import java.util.Map;

public class ContactsYuYaoAdapter extends BaseAdapter{
	View view;
	int x=0,y=0;
	int width;
	int phWidth,smswidth;
	int times=0;
	
	List<OrgAndAct> list;	

	Map<Integer,View> mapcell,mapsms;

	LayoutInflater layoutInflater;
	private Context mContext;
	public ContactsYuYaoAdapter(Context paramContext)
	{
		this.layoutInflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
		this.mContext=paramContext;
	}
	
	String phoneNum = "";
	public List<OrgAndAct> getList() {
		return list;
	}

	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Rows are not exposed through the adapter: getItem is null and getItemId is 0 for every
	 * position, so callers read getList() instead.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vHolder = new ViewHolder();
    	OrgAndAct model = list.get(position);
    	// Each model needs a non-null isAct flag, since it is compared with equals here.
    	if(model.getIsAct().equals("0")){    		
    		convertView=LayoutInflater.from(mContext).inflate(R.layout.peo, null);
    		vHolder.tvTitle=(TextView) convertView.findViewById(com.example.TCLibrary.R.id.title);
    		vHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
    		vHolder.tvchildtype=(TextView) convertView.findViewById(R.id.tv_childtype);
    		vHolder.tvphone=(TextView) convertView.findViewById(R.id.tv_phoneNum);
    		vHolder.iv_phone=(ImageView) convertView.findViewById(R.id.iv_phone);
    		vHolder.iv_sex=(ImageView) convertView.findViewById(R.id.iv_sex);
    		
    		
    		convertView.setTag(vHolder);    			
    		vHolder=(ViewHolder) convertView.getTag();
    		vHolder.tvTitle.setText(model.getCractName());
    		vHolder.tvchildtype.setText(DepartmentFragment_yuyao.CractName);
    		
    		// The number is chosen in this order: the combined virtual number, then the mobile,
    		// then the placeholder "暂无". An empty but non-null virtual number is shown as empty
    		// and wins over the mobile.
    		if(model.getCrActAndVirnum()!=null){
    			phoneNum=model.getCrActAndVirnum();
    		}else if(model.getCractMobile()!=null){
    			phoneNum=model.getCractMobile();
    		}else {
    			phoneNum="暂无";
   			}
    		vHolder.tvphone.setText(phoneNum);
    		// 每行保留自己的号码，避免点击时拨打最后绘制那一行的号码
    		final String rowPhoneNum = phoneNum;
    		vHolder.iv_phone.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// Dials only a real number; empty text and the placeholder are ignored without
					// any message. ACTION_CALL starts the call directly and needs the phone-call
					// permission.
					if(rowPhoneNum!=null&&!rowPhoneNum.equals("")&&!rowPhoneNum.equals("暂无")){
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+rowPhoneNum)); 
						mContext.startActivity(intent);
					}					
				}
			});    		
    		// 性别：1男
    		if(model.getCractSex()!=null){
    			if(model.getCractSex().equals("1")){    				
    				vHolder.iv_sex.setBackgroundResource(R.drawable.man);
    			}else{    				
    				vHolder.iv_sex.setBackgroundResource(R.drawable.woman);
    			}
    		}else {
				vHolder.iv_sex.setBackgroundResource(R.drawable.man);
			}
    	}else{   		
    		convertView = layoutInflater.inflate(R.layout.layout_contacts, null);
    		vHolder.tvTitle = ((TextView)convertView.findViewById(R.id.tv_Title));
    		vHolder.img = ((ImageView)convertView.findViewById(R.id.img_SS));
    		convertView.setTag(vHolder);
    		vHolder = (ViewHolder)convertView.getTag();
    		if (model != null){
    			vHolder.tvTitle.setText(model.getCractName());
    			// In this branch isAct is never "0", so the icon is always made visible.
    			if(model.getIsAct().equals("0")){
    				vHolder.img.setVisibility(View.GONE);
    			}else {
    				vHolder.img.setVisibility(View.VISIBLE);
				}
    		} 
    	}		
		return convertView;
	}
	 public class ViewHolder
	 {
		 public TextView tvTitle;
		 public ImageView img;
		 public CheckBox chk_Select;
		 TextView tvLetter,tvchildtype,tvphone;
		 ImageView iv_phone,iv_sex;
	 }
}
