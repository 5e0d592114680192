/*
 * Fills a contacts list with OrgAndAct records, inflating a new row from the layout on every
 * getView call rather than reusing convertView. A record whose isAct value is "U" shows a name, a
 * mobile number, an optional virtual number and a collect button. Any other record shows the name
 * at wrap-content width with an icon and no collect button. Tapping collect passes the record's
 * uuid, name and department to MainfGSActivity.dateBaseHelp.collectInsert and shows a short toast.
 * Tapping a number opens the dialer with that number filled in.
 */
package com.syletro.phone.gs.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;
import java.util.Map;

public class ContactsGSAdapter extends BaseAdapter {
    List<OrgAndAct> list;
    LayoutInflater layoutInflater;
	/**上下文对象*/
	private Context mContext;
	View view;
	int x=0;
	int y=0;
	int times=0;
	Map<Integer, View> mapcell;
    int width;
    int smswidth;
	int phWidth;
    public ContactsGSAdapter(Context context) {
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }
	public List<OrgAndAct> getList() {
		return list;
	}
	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before setList is called.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int arg0) {
		 
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder vHolder = new ViewHolder();
				final OrgAndAct model=list.get(position);
                // The row is freshly inflated each time, so every view starts from the layout's
                // defaults and no earlier row's state needs resetting.
                View view=layoutInflater.inflate(R.layout.layout_contacts, null);
                vHolder.tvTitle=(TextView) view.findViewById(R.id.tv_Title);
                vHolder.img=(ImageView) view.findViewById(R.id.img_SS);
                vHolder.collection=(LinearLayout) view.findViewById(R.id.img_Collect);
                vHolder.tv_Actshouji=(TextView) view.findViewById(R.id.tv_Actshouji);
                vHolder.tv_Actduanhao=(TextView) view.findViewById(R.id.tv_Actduanhao);
                // The listener reads list.get(position) when tapped, not the captured model. If
                // setList replaced the list in the meantime, it stores whatever record is now at
                // that position.
                vHolder.collection.setOnClickListener(new View.OnClickListener(){
                	@Override
	                   public void onClick(View v){
                		ContentValues cv = new ContentValues();
                		cv.put("collectUuid", list.get(position).getCrorgUuid());
                		cv.put("collectName", list.get(position).getCractName());
                		cv.put("collectPost", list.get(position).getCractdepartment());
                		MainfGSActivity.dateBaseHelp.collectInsert(cv);
                		Toast.makeText(mContext, "已收藏",Toast.LENGTH_SHORT).show();
	                   }
                });
            	 if (model != null) {
 				    vHolder.tvTitle.setText(model.getCractName());
 				    // A mobile number counts as present only when it is non-null, not empty and
 				    // not the literal string "null". Otherwise a placeholder text is shown and the
 				    // field stays visible. A missing virtual number hides its view instead.
 				    if(model.getIsAct().equals("U")){
 				    	vHolder.img.setVisibility(View.GONE);
 				    	vHolder.tv_Actshouji.setVisibility(View.VISIBLE);
 				    	vHolder.tv_Actduanhao.setVisibility(View.VISIBLE);
 				    	if(model.getCractMobile()!=null&&!model.getCractMobile().equals("null")&&!model.getCractMobile().equals("")){
 				    		vHolder.tv_Actshouji.setText(model.getCractMobile());
 				    	}else{
 				    		String str ="暂无";
 				    		vHolder.tv_Actshouji.setText(str);
 				    	}
 				    	if(model.getCractVirtualNum()!=null&&!model.getCractVirtualNum().equals("null")&&!model.getCractVirtualNum().equals("")){
 				    		vHolder.tv_Actduanhao.setText(model.getCractVirtualNum());
 				    	}else{
 				    		vHolder.tv_Actduanhao.setVisibility(View.GONE);
 				    	}
 				    	vHolder.collection.setVisibility(View.VISIBLE);
 					}else{
 						// Non-"U" rows reset the title to wrap-content width and show the icon.
 						// The number views keep whatever visibility the layout gives them.
 						ViewGroup.LayoutParams lp = vHolder.tvTitle.getLayoutParams();
 						lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
 						vHolder.tvTitle.setLayoutParams(lp);
 						vHolder.img.setVisibility(View.VISIBLE);
 						vHolder.collection.setVisibility(View.GONE);
 					}
 	           }
            	 vHolder.tv_Actshouji.setOnClickListener(new View.OnClickListener(){

 					@Override
 					public void onClick(View v){
 						// Uses the same presence test as binding does, so tapping the placeholder
 						// text opens no dialer.
 						if(model.getCractMobile()!=null&&!model.getCractMobile().equals("null")&&!model.getCractMobile().equals("")){
 						Intent intent = new Intent();
 	            	    intent.setAction(Intent.ACTION_DIAL);
 	            	    intent.setData(Uri.parse("tel:"+model.getCractMobile()));
 	            	    mContext.startActivity(intent);
 						}
 					}
 					
 				});
            	 vHolder.tv_Actduanhao.setOnClickListener(new View.OnClickListener(){

  					@Override
  					public void onClick(View v){
  						// There is no presence test here. In "U" rows this view is GONE when the
  						// virtual number is missing, and a GONE view receives no taps.
  						Intent intent = new Intent();
  	            	    intent.setAction(Intent.ACTION_DIAL);
  	            	    intent.setData(Uri.parse("tel:"+model.getCractVirtualNum()));
  	            	    mContext.startActivity(intent);
  					}
  					
  				});
		return view;
	}
	
    /**通讯录对应关系*/
	   public class ViewHolder {
		   /**
		    * Holds the looked-up views only for one getView call; it is not stored as the row's
		    * tag.
		    */
		   public LinearLayout collection;
	        public TextView tvTitle;
	        public TextView tv_Actshouji;
	        public TextView tv_Actduanhao;
	        public ImageView img;
	    }

}
