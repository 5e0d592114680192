/*
 * Binds a list of ActAndOrg records to recycled rows of a list view. getCount sizes the list from
 * the data given to setList. getView inflates a row or reuses one, caches its child views in a
 * ViewHolder tag, then fills it. A row whose node type is "U" shows its cractName at a fixed width
 * with no icon. Any other row shows its crorgFullName at wrap-content width with the icon visible.
 * Tapping the mobile or virtual-number text opens the dialer through the context given to the
 * constructor.
 */
package com.syletro.phone.gs.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yw.model.ActAndOrg;

import java.util.List;

/**
 * setList stores the caller's reference, so the adapter reads whatever that list holds at the
 * moment getCount and getView run.
 */
public class ContactsActGSPhoneAdapter extends BaseAdapter {
	public List<ActAndOrg> list;
	LayoutInflater layoutInflater;
	Context context;
	View vsave;
	View vthousave;
	ViewHolder vHolder;
	public List<ActAndOrg> getList() {
		return list;
	}
    public void setList(List<ActAndOrg> list) {
		this.list = list;
	}
	public ContactsActGSPhoneAdapter(Context context) {
        // The inflater comes from the given context's system service. The context itself is kept
        // because the click handlers start the dial activity through it.
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be shown before setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns null for every position; getView reads row data from list directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActAndOrg model=list.get(position);
		vsave = null;
		vthousave = null;
		vHolder = new ViewHolder();
		 // A null convertView means there is no row to recycle. The layout is inflated and its
		 // children are looked up once, then stored as the tag so later reuse skips findViewById.
		 if (convertView == null) {
			 convertView=layoutInflater.inflate(R.layout.layout_contacts_act, null);
			 vHolder.tvActName = (TextView) convertView.findViewById(R.id.tv_ActName);
			 vHolder.tvActOrg = (TextView) convertView.findViewById(R.id.tv_ActOrg);
			 vHolder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			 vHolder.tv_Actnum = (TextView) convertView.findViewById(R.id.tv_Actnum);
			 vHolder.tvActduanhao = (TextView) convertView.findViewById(R.id.tv_Actduanhao);
			 vHolder.img_SS = (ImageView) convertView.findViewById(R.id.img_SS);
			 convertView.setTag(vHolder);
			
		 }else{
			 vHolder=(ViewHolder) convertView.getTag();
		 }
		 
		 // Listeners are replaced on every bind, because a recycled row would otherwise still dial
		 // the number of the row it showed before. model is final, so each listener keeps the
		 // record for this position. The whole mobile string is dialed here, not only the first
		 // comma-separated part shown in the text.
		 vHolder.tvActOrg.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){
					Intent intent = new Intent();
            	    intent.setAction(Intent.ACTION_DIAL);
            	    intent.setData(Uri.parse("tel:"+model.getCractMobile()));
            	    context.startActivity(intent);
				}
				
			});
		 vHolder.tvActduanhao.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){
					Intent intent = new Intent();
            	    intent.setAction(Intent.ACTION_DIAL);
            	    intent.setData(Uri.parse("tel:"+model.getCractVirtualNum()));
            	    context.startActivity(intent);
				}
				
			});
         if (model != null) {
			
		    // Both branches set the width and the icon visibility, since a recycled row keeps
		    // whatever the previous row left there. The fixed width is 120 times
		    // MainfGSActivity.scale, rounded by adding 0.5 before the int cast: with scale 1.5
		    // this gives 180.5, so 180 pixels.
		    if(model.getCmmNodeType().equals("U")){
		    	ViewGroup.LayoutParams lp = vHolder.tvActName.getLayoutParams();
				lp.width = (int) (120 * MainfGSActivity.scale + 0.5f);
				vHolder.tvActName.setLayoutParams(lp);
		    	vHolder.tvActName.setText(model.getCractName());
		    	vHolder.img_SS.setVisibility(View.GONE);
			}else{
				ViewGroup.LayoutParams lp = vHolder.tvActName.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				vHolder.tvActName.setLayoutParams(lp);
				vHolder.tvActName.setText(model.getCrorgFullName());
				vHolder.img_SS.setVisibility(View.VISIBLE);
			}
		    // The literal string "null" is treated the same as a missing value. Each optional
		    // field below sets visibility in both branches so recycled rows show no stale text.
		    if(model.getCractMobile()!=null&&!model.getCractMobile().equals("null")){
		    	
		    	
		    	String phone;
		    	// Only the first comma-separated number is shown: "111,222" displays "111". A
		    	// string of only commas, such as ",", splits to an empty array, so the whole
		    	// string is shown instead.
		    	if(model.getCractMobile().split(",").length>0){
		    		 phone=model.getCractMobile().split(",")[0];
		    	}else{
		    		 phone=model.getCractMobile();
		    	}
		    	 vHolder.tvActOrg.setVisibility(View.VISIBLE);
		    	 vHolder.tvActOrg.setText(phone);
		    	 
		    }else{
		    	 vHolder.tvActOrg.setVisibility(View.GONE);
		    }
		    if(model.getCractVirtualNum()!=null&&!model.getCractVirtualNum().equals("null")){
		    	 vHolder.tvActduanhao.setVisibility(View.VISIBLE);
		    	 vHolder.tvActduanhao.setText(model.getCractVirtualNum());
		    }else{
		    	 vHolder.tvActduanhao.setVisibility(View.GONE);
		    }
		    if(model.getCractFullName()!=null&&!model.getCractFullName().equals("null")){
		    	vHolder.tv_job.setVisibility(View.VISIBLE);
		    	vHolder.tv_job.setText(model.getCractFullName());
		    }else{
		    	vHolder.tv_job.setVisibility(View.GONE);
		    }
		    if(model.getCractOfficeNum()!=null&&!model.getCractOfficeNum().equals("null")){
		    	vHolder.tv_Actnum.setVisibility(View.VISIBLE);
		    	vHolder.tv_Actnum.setText(model.getCractOfficeNum());
		    }else{
		    	vHolder.tv_Actnum.setVisibility(View.GONE);
		    }
		  
         }  
		return convertView;
	}
    /**
     * Caches a row's child views. It is stored as the row's tag and fetched back when that row is
     * recycled.
     */
    public class ViewHolder {
    	public TextView tvActOrg;
    	 public TextView tvActName;
    	 public TextView tv_Actnum;
    	 public TextView tvActduanhao;
    	 public TextView tv_job;
         ImageView img_SS;

    }

}
