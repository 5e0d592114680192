/*
 * Renders the rows of an organisation and people picker and toggles selection when a row is
 * tapped. Chosen items are kept in the hosting SelectMuchActivity's static orgMapAct, keyed by
 * uuid. getView builds each row, re-marks a model as checked when the shared map already holds its
 * uuid, then passes the row to one of four helpers chosen by the activity's selectpart string. The
 * helpers set which icon and checkbox are visible, trim the title and in most modes attach a click
 * listener. The checkbox's view tag holds the on-screen state, "1" for unchecked and "2" for
 * checked, and every listener reads it to decide whether to add or remove.
 */
package com.syletro.activity.selectedpeople;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.ListUtil;

import java.util.List;

public class SelMuchAdapter extends BaseAdapter {

	List<OrgAndAct> list;
	 LayoutInflater layoutInflater;
	private ListUtil listUtil;
	String strWjkUuId = "";
	Context context;
	/**
	 * The context cast to the activity; every listener reads selectpart, selecttype and orgMapAct
	 * through this reference.
	 */
	SelectMuchActivity _SelectMuchActivity;

	public List<OrgAndAct> getList() {
		return list;
	}
	 public SelMuchAdapter(Context con) {
		layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = con;
		// The cast throws ClassCastException unless the adapter is built from a
		// SelectMuchActivity.
		_SelectMuchActivity=(SelectMuchActivity) this.context;
	}

	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}
	

	// 获取集合的长度
	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	// 获取集合对象
	@Override
	public Object getItem(int position) {
		return null;
	}

	// 获取集合对象的id
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	// 界面控件显示  
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and a freshly inflated row are made on every call and convertView is not
		// reused, so no view state carries over from another row.
		final ViewHolder vHolder = new ViewHolder();
		View view = layoutInflater.inflate(R.layout.activity_select_single_item, null);
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.chk = (ImageView) view.findViewById(R.id.chk_Select);
		vHolder.img = (ImageView) view.findViewById(R.id.img);
		vHolder.list_right = (RelativeLayout)view.findViewById(R.id.list_right);
		view.setTag(vHolder);
		final OrgAndAct model = list.get(position);
		
		// Syncs the model with the shared selection: a uuid already present in orgMapAct forces
		// the checked flag on, while an absent uuid leaves the flag as it is.
		int size=_SelectMuchActivity.orgMapAct.size();
		if(size>0)
		{
			if(_SelectMuchActivity.orgMapAct.containsKey(model.getUuid())&& model.isIschecked()==false)
			{
				model.setIschecked(true);
			}
		}
		// The tag written here is the state the click listeners test, so it has to be set before
		// any listener can run.
		if (model.isIschecked()) {
			vHolder.chk.setTag("2");
			vHolder.chk.setBackgroundResource(R.drawable.check);
		}else {
			vHolder.chk.setTag("1");
			vHolder.chk.setBackgroundResource(R.drawable.uncheck);
		}
		
		
		if(model!=null){
			// "onlyUnit" renders only non-"U" nodes through selectUnit and leaves "U" rows with
			// the layout defaults. "onlyPerson" and "onlyWjk" have their own helpers. Any other
			// value, including the activity's default "false", lets both kinds be chosen.
			if(_SelectMuchActivity.selectpart.equals("onlyUnit")){
				//只选择单位
				if(model.getCmmNodeType().equals("U")){
					//是人员
				}else{
				     //是单位
					selectUnit(vHolder, model);
				 }
			}else if(_SelectMuchActivity.selectpart.equals("onlyPerson")){
				//只选人员
				 selectPerson(vHolder,model);
				
			}else if(_SelectMuchActivity.selectpart.equals("onlyWjk")){
				 selectWjk(vHolder,model);
				 
			}else{	
				//人员、单位都可以选
				 selectPersonAndUnit(vHolder,model);
			}
		}
		return view;
	}
	/**
	 * Non-"U" nodes get the icon, no checkbox and no listener; "U" nodes get a checkbox and a row
	 * listener that adds them to or removes them from orgMapAct.
	 */
	private void selectPerson(ViewHolder vHolder,final OrgAndAct model){
		if(!model.getCmmNodeType().equals("U")){
        		vHolder.img.setVisibility(View.VISIBLE);
        		vHolder.chk.setVisibility(View.GONE);
        		
        		String s=null;
        		// Shows the text after the first hyphen when there is one: "X-Y" gives "Y",
        		// "A-B-C" gives "B", and a name without a hyphen is shown whole.
        		if(model.getCractFullName().split("-").length>1){
        			s =model.getCractFullName().split("-")[1];
        		}else{
        			s=model.getCractFullName();
        		}
        		
        		vHolder.tvTitle.setText(s);
        		
        	}else{
        		vHolder.img.setVisibility(View.GONE);
        		vHolder.chk.setVisibility(View.VISIBLE);
        		vHolder.tvTitle.setText(model.getCractFullName());
        		View.OnClickListener onSelectPersonClickListener=new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					if (model.getCmmNodeType().equals("U")) {
    						if (v.findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
    							// selecttype "check" means multi-select, so the model is simply
    							// added; any other value is single-select.
    							if(_SelectMuchActivity.selecttype.equals("check")){//多选
    								 model.getCractFullName();
    								 model.setIschecked(true);
    								 _SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
    								 v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
    								 v.findViewById(R.id.chk_Select).setTag("2");
    							}else{//单选
    								// Single-select: every previously chosen model is unchecked
    								// and the adapter is asked to redraw so those rows show
    								// unchecked. The map is then emptied and this model becomes
    								// its only entry.
    								if(_SelectMuchActivity.orgMapAct.size()>0){
    									for (OrgAndAct modle : _SelectMuchActivity.orgMapAct.values()) {
    										modle.setIschecked(false);
    										notifyDataSetChanged();
    									}
    									_SelectMuchActivity.orgMapAct.clear();
    								     model.setIschecked(true);
    								     _SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
    								     v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
    								     v.findViewById(R.id.chk_Select).setTag("2");
    							         return;
    								}
    								 model.setIschecked(true);
								 	_SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
								 	v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
	    						    v.findViewById(R.id.chk_Select).setTag("2");
    							}
    							
    						} else {
    							// Tag "2" means the row was checked, so it leaves the map and is
    							// shown unchecked.
    							_SelectMuchActivity.orgMapAct.remove(model.getUuid());
    							model.setIschecked(false);
    							v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
    							v.findViewById(R.id.chk_Select).setTag("1");
    						}
    					}
    				}
    			};
    			
    			vHolder.list_right.setOnClickListener(onSelectPersonClickListener);
        	}
	}
	private void selectUnit(ViewHolder vHolder,final OrgAndAct model){
		vHolder.img.setVisibility(View.VISIBLE);
		
		// Integer.parseInt throws NumberFormatException if the org type is not numeric; types of 2
		// or lower show no checkbox.
		if(Integer.parseInt(model.getCrorgType())<=2){    
			vHolder.chk.setVisibility(View.GONE);
		}else{
			
			vHolder.chk.setVisibility(View.VISIBLE);
		}
		
		String departName  = "";
		// Keeps the part after the first hyphen, so "X-Y" is shown as "Y".
		if(model.getCractFullName().contains("-"))
		{
			departName=model.getCractFullName().split("-")[1];
		}
		else
		{
			departName=model.getCractFullName();
		}
		vHolder.tvTitle.setText(departName);//只选单位显示单位名称
		View.OnClickListener onSelectUnitClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as in selectPerson but without the node-type check, so any row built
				// here reacts to a tap on its right-hand area.
				if (v.findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
					if(_SelectMuchActivity.selecttype.equals("check")){//多选
						_SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
						model.setIschecked(true);
						v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
						v.findViewById(R.id.chk_Select).setTag("2");
					}else{//单选
						if(_SelectMuchActivity.orgMapAct.size()>0){//判断选中map的大小
							for (OrgAndAct modle : _SelectMuchActivity.orgMapAct.values()) {
								modle.setIschecked(false);
								notifyDataSetChanged();
							}
						_SelectMuchActivity.orgMapAct.clear();
						     model.setIschecked(true);
						     _SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
						     v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
						     v.findViewById(R.id.chk_Select).setTag("2");
					         return;
						}
						 model.setIschecked(true);
						 _SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
						 v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
				          v.findViewById(R.id.chk_Select).setTag("2");
					}
				    
				} else {
					model.setIschecked(false);
					_SelectMuchActivity.orgMapAct.remove(model.getUuid());
					v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
					v.findViewById(R.id.chk_Select).setTag("1");
				}
				
			}
		};
		vHolder.list_right.setOnClickListener(onSelectUnitClickListener);
		
	}
	private void selectPersonAndUnit(ViewHolder vHolder,final OrgAndAct model){
		// "U" rows show a checkbox and the trimmed name. Other rows show the icon and
		// getCrorgFullName, with the checkbox left as the layout sets it. Both kinds get the same
		// toggle listener below.
		if (model.getCmmNodeType().equals("U")) {
    		vHolder.img.setVisibility(View.GONE);
    		vHolder.chk.setVisibility(View.VISIBLE);
    		String s=null;
    		if(model.getCractFullName().split("-").length>1){
    			s =model.getCractFullName().split("-")[1];
    		}else{
    			s=model.getCractFullName();
    		}
    		
    		vHolder.tvTitle.setText(s);
    		
    	}else{
    		vHolder.img.setVisibility(View.VISIBLE);
    		vHolder.tvTitle.setText(model.getCrorgFullName());
    		
    	}
		View.OnClickListener onSelectUnitClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
					if(_SelectMuchActivity.selecttype.equals("check")){
						_SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
						model.setIschecked(true);
						v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
						v.findViewById(R.id.chk_Select).setTag("2");
					}else{
						//判断选中map的大小
						if(_SelectMuchActivity.orgMapAct.size()>0){
							for (OrgAndAct modle : _SelectMuchActivity.orgMapAct.values()) {
								modle.setIschecked(false);
								notifyDataSetChanged();
							}
						_SelectMuchActivity.orgMapAct.clear();
						     model.setIschecked(true);
						     _SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
						     v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
						     v.findViewById(R.id.chk_Select).setTag("2");
					         return;
						}
						 model.setIschecked(true);
						 _SelectMuchActivity.orgMapAct.put(model.getUuid(), model);
						 v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
				          v.findViewById(R.id.chk_Select).setTag("2");
					}
				    
				} else {
					model.setIschecked(false);
					_SelectMuchActivity.orgMapAct.remove(model.getUuid());
					v.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
					v.findViewById(R.id.chk_Select).setTag("1");
				}
				
			}
		};
		vHolder.list_right.setOnClickListener(onSelectUnitClickListener);                       
	}
	/**
	 * Browse-only rendering: icon and checkbox are hidden and no row listener is set, because
	 * picking happens in the activity's item-click handler for "onlyWjk".
	 */
	private void selectWjk(ViewHolder vHolder,final OrgAndAct model){
		 vHolder.chk.setVisibility(View.GONE);
	  	 vHolder.img.setVisibility(View.GONE);
          if(model.getCmmNodeType().equals("U")){
        		String s=null;
        		if(model.getCractFullName().split("-").length>1){
        			s =model.getCractFullName().split("-")[1];
        		}else{
        			s=model.getCractFullName();
        		}
        		vHolder.tvTitle.setText(s);
          }else{
        	  vHolder.tvTitle.setText(model.getCractFullName());
          } 
	}
	
	//选中某一行
	public void select(int position,ViewGroup parent){
		// parent.getChildAt indexes only the rows currently laid out, so position must be a
		// visible child index. In "onlyUnit" every row toggles; otherwise only "U" nodes do. Only
		// the map entry and the background change here; the tag and the model's checked flag keep
		// their values.
		if(((SelectMuchActivity)context).selectpart.equals("onlyUnit")){
			if (parent.getChildAt(position).findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
  				SelectMuchActivity.orgMapAct.put(list.get(position).getUuid(), list.get(position));
				parent.getChildAt(position).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
			} else {
				SelectMuchActivity.orgMapAct.remove(list.get(position).getUuid());
				parent.getChildAt(position).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
				
			}
		}else{
			if (list.get(position).getCmmNodeType().equals("U")) {
				if (parent.getChildAt(position).findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
					SelectMuchActivity.orgMapAct.put(list.get(position).getUuid(), list.get(position));
					parent.getChildAt(position).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
				} else {
					SelectMuchActivity.orgMapAct.remove(list.get(position).getUuid());
					parent.getChildAt(position).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
				}
			}
		}
	}
	
	public ListUtil getListUtil() {
		return listUtil;
	}

	public void setListUtil(ListUtil listUtil) {
		this.listUtil = listUtil;
	}

	// 控件绑定
	public class ViewHolder {
		/**
		 * Views of one row, looked up once in getView and stored as the row's tag; list_right is
		 * the area that receives the selection click.
		 */
		public TextView tvTitle;
		public ImageView chk;
		public ImageView img;
		public RelativeLayout list_right;
	}
	

}
