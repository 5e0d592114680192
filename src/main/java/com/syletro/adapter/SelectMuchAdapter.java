/*
 * Shows OrgAndAct records as rows for multi-selection, with check boxes tied to the static map
 * SelectActMuchActivity.orgMapAct and a tappable area that opens a deeper level. Each getView
 * inflates a new row and wires a check listener that adds or removes the record by getCrorgUuid.
 * It also wires a click on list_right that pushes the record's level code onto
 * SelectActMuchActivity.MapAct and asks the hosting activity to reload. It then sets title, icon
 * and box visibility from selectContentType and getIsAct, and finally the check state from the
 * map. The context must be a SelectActMuchActivity, because the click handler casts it.
 */
package com.syletro.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.SelectActMuchActivity;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

public class SelectMuchAdapter extends BaseAdapter{
	List<OrgAndAct> list;
	View view;
	LayoutInflater layoutInflater;
	Context context;
	
	
	public List<OrgAndAct> getList() {
		return list;
	}


	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}


	public SelectMuchAdapter(Context context)
	{
		layoutInflater=(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		OrgAndAct model = list.get(position);
		ViewHolder vHolder = new ViewHolder();
		// convertView is never reused, so listeners and state are rebuilt for every row.
		View view = layoutInflater.inflate(R.layout.select_much_item, null);
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.chk = (CheckBox) view.findViewById(R.id.chk_Select);
		vHolder.img=(ImageView)view.findViewById(R.id.img);
		vHolder.list_right=(RelativeLayout)view.findViewById(R.id.list_right);
		

		  
		  // Attached before the setChecked calls at the end of getView, so a state change made
		  // there also runs this listener.
		  vHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					SelectActMuchActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
				}
				else 
				{
					//从选中组织中删除该数据
					SelectActMuchActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
					// Only an uncheck refreshes the list; a check just records the selection.
					notifyDataSetChanged();
				}
			}

			 
		});
		  
		  
		  // Tapping the row area opens the record's level only for rows whose getIsAct is "1".
		  vHolder.list_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(SelectActMuchActivity.selectContentType.equals("onlyUnit")){
						// In "onlyUnit" mode the level code must also be shorter than 8
						// characters: a 6-character code opens, an 8-character code does not.
						if(list.get(position).getIsAct().equals("1") && list.get(position).getCrorgLevelCode().length()<8){
							// MapAct is used as a stack keyed 0, 1, 2 and so on: the new key
							// equals the current size, so with two entries the code goes under key
							// 2. This holds only while the keys stay contiguous from 0.
							SelectActMuchActivity.MapAct.put(SelectActMuchActivity.MapAct.size(), list.get(position).getCrorgLevelCode());
							((SelectActMuchActivity)context).updateDepartment(list.get(position).getCrorgLevelCode());
						}
					}else{
						if(list.get(position).getIsAct().equals("1")){
							// Other modes open any "1" row and reload through
							// updateDepartmentAndPeo instead.
							SelectActMuchActivity.MapAct.put(SelectActMuchActivity.MapAct.size(), list.get(position).getCrorgLevelCode());
							((SelectActMuchActivity)context).updateDepartmentAndPeo(list.get(position).getCrorgLevelCode());
						}
					}
				
			}
		});

		view.setTag(vHolder);
		ViewHolder vHolder1 = (ViewHolder) view.getTag();

		if (model != null) {
			   if(SelectActMuchActivity.selectContentType.equals("onlyUnit")){	 
				   Log.i("TEST", "只选部门");
				if(model.getIsAct().equals("1"))
				{
					// In every mode the icon is shown only for "1" rows, marking them as openable.
					vHolder1.img.setVisibility(View.VISIBLE);
					// A levelcode1 longer than 6 characters hides the box on "1" rows; 6 or fewer
					// shows it.
					if(SelectActMuchActivity.levelcode1.length()>6)
					{
						vHolder1.chk.setVisibility(View.GONE);
					}else
					{
						vHolder1.chk.setVisibility(View.VISIBLE);
					}
				// Index 1 of the split is the text between the first and second "-": "A-B-C" gives
				// "B". The name needs at least one "-".
				String departName=model.getCractFullName().split("-", -1)[1];
				vHolder1.tvTitle.setText(departName);
					
				}else
				{
					vHolder1.img.setVisibility(View.GONE);
					vHolder1.chk.setVisibility(View.GONE);
					vHolder1.tvTitle.setText(model.getCractName());
				}
			   }else if(SelectActMuchActivity.selectContentType.equals("onlyPerson")){
				   Log.i("TEST", "只选人");
				   // "onlyPerson" reverses selectability: "1" rows never show a box, other rows
				   // always do.
				   if(model.getIsAct().equals("1"))
					{
					   vHolder1.img.setVisibility(View.VISIBLE);
					   vHolder1.chk.setVisibility(View.GONE);//针对人员显示情况
						String departName=model.getCractFullName().split("-", -1)[1];
						vHolder1.tvTitle.setText(departName);
						
					}else
					{
						vHolder1.img.setVisibility(View.GONE);
						vHolder1.chk.setVisibility(View.VISIBLE);
						vHolder1.tvTitle.setText(model.getCractName());
					}
				   
				   
			   }else{
				   Log.i("TEST", "人和部门一起");
				   if(model.getIsAct().equals("1"))
					{
					   vHolder1.img.setVisibility(View.VISIBLE);
					   if(SelectActMuchActivity.levelcode1.length()>6)
					   {
						   vHolder1.chk.setVisibility(View.GONE);
					   }else
					   {
						   vHolder1.chk.setVisibility(View.VISIBLE);
					   }
					String departName=model.getCractFullName().split("-", -1)[1];
					vHolder1.tvTitle.setText(departName);
						
					}else
					{
						vHolder1.img.setVisibility(View.GONE);
						// Other rows keep the box visibility their layout sets.
						vHolder1.tvTitle.setText(model.getCractName());
					}
			   }
		}

		 ViewHolder v = (ViewHolder) view.getTag();

        if (list != null)
        {
            //判断该对象在选中的人集合里面是否存在，存在则checkbox为true，不存在则为false
            if (SelectActMuchActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null)
            {
                v.chk.setChecked(true);
            }
            else
            {
                v.chk.setChecked(false);
            }
        }

		return view;
	}
	
	/**
	 * ViewHolder 对应于Item Layout上的控件
	 */
	public class ViewHolder {
		public TextView tvTitle;
		public CheckBox chk;
		public ImageView img;
		public RelativeLayout list_right;
	}
}
