/*
 * Two-layout list adapter for entries that carry their own department: each person row shows that
 * model's getCractdepartment. Rows come from listT, which setList fills; a null list gives zero
 * rows, and getItem and getItemId return no data. In a person row, a tap on the call button dials
 * the shown number. When the row has no usable number, the tap shows a toast instead.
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
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

public class SortYuYaoAdapter extends BaseAdapter {
	
	List<OrgAndAct> listT = null;
	LayoutInflater layoutInflater;
	private Context mContext;
	public SortYuYaoAdapter(Context paramContext) {
		this.layoutInflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
		this.mContext=paramContext;
	}

	public List<OrgAndAct> getList() {
		return listT;
	}

	public void setList(List<OrgAndAct> list) {
		this.listT = list;
	}

	public int getCount() {
		return this.listT == null ? 0 : this.listT.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	String phoneNum = "";
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		ViewHolder vHolder = new ViewHolder();
    	// Each model needs a non-null isAct flag: "0" draws a person row, anything else an
    	// organisation row.
    	OrgAndAct model = this.listT.get(position);
    	if(model.getIsAct().equals("0")){    		
    		convertView=LayoutInflater.from(mContext).inflate(R.layout.peo, null);
    		vHolder.tvTitle=(TextView) convertView.findViewById(com.example.TCLibrary.R.id.title);
    		vHolder.tvchildtype=(TextView) convertView.findViewById(R.id.tv_childtype);
    		vHolder.tvphone=(TextView) convertView.findViewById(R.id.tv_phoneNum);
    		vHolder.iv_phone=(ImageView) convertView.findViewById(R.id.iv_phone);
    		vHolder.iv_sex=(ImageView) convertView.findViewById(R.id.iv_sex);
    		convertView.setTag(vHolder);    			
    		vHolder=(ViewHolder) convertView.getTag();
    		vHolder.tvTitle.setText(model.getCractName());
    		vHolder.tvchildtype.setText(model.getCractdepartment());    		
    		
    		// Prefers the virtual number, then the mobile; the placeholder is shown only when both
    		// are null.
    		if(model.getCrActAndVirnum()!=null){
    			phoneNum=model.getCrActAndVirnum();
    		}else if(model.getCractMobile()!=null){
    			phoneNum=model.getCractMobile();
    		}else {
    			phoneNum="暂无";
   			}
    		vHolder.tvphone.setText(phoneNum);
    		// 每行保留自己的号码，避免点击时拨打最后绘制那一行的号码
    		final String rowPhoneNum = (model.getCrActAndVirnum()==null&&model.getCractMobile()==null) ? "" : phoneNum;
    		vHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// rowPhoneNum is never null here. A missing number or an empty stored number
					// reaches the toast; the placeholder is only shown, never dialled.
					if(rowPhoneNum!=null&&!rowPhoneNum.equals("")){
						Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+rowPhoneNum)); 
						mContext.startActivity(intent);
					}else {
						Toast.makeText(mContext, "此号码为空,不允许呼叫...", Toast.LENGTH_SHORT).show();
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
    			// Never true here, because this branch handles isAct values other than "0", so the
    			// icon is always shown.
    			if(model.getIsAct().equals("0")){
    				vHolder.img.setVisibility(View.GONE);
    			}else {
    				vHolder.img.setVisibility(View.VISIBLE);
				}
    		} 
    	}		
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tvTitle;
		public ImageView img;
		public CheckBox chk_Select;
		TextView tvchildtype,tvphone;
		ImageView iv_phone,iv_sex;

	}
}
