/*
 * Single-choice variant of the selection list: each row has a RadioButton, and
 * SelectActSingleActivity.orgMapAct holds the chosen record keyed by getCrorgUuid. Tapping a radio
 * button empties the map, stores that row's record and redraws, so every row re-reads its checked
 * state. Tapping the row area clears the selection and, for rows whose getIsAct is "1", pushes the
 * level code onto MapAct and asks the hosting SelectActSingleActivity to reload. Each getView
 * inflates a new row, sets visibility from selectContentType, then checks the radio if the map
 * holds this record.
 */
package com.syletro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.SelectActSingleActivity;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

public class SelectSingleAdapter extends BaseAdapter{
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


	public SelectSingleAdapter(Context context)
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
		View view = layoutInflater.inflate(R.layout.select_single_item, null);
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.chk = (RadioButton) view.findViewById(R.id.chk_Select);
		vHolder.img=(ImageView)view.findViewById(R.id.img);
		vHolder.list_right=(RelativeLayout)view.findViewById(R.id.list_right);
		// A click listener rather than a check-change listener, so the setChecked calls later in
		// getView never alter the selection.
		vHolder.chk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The map is emptied before the put below, so a tap replaces any earlier choice.
				for (String userNumber : SelectActSingleActivity.orgMapAct.keySet())
					{
						SelectActSingleActivity.orgMapAct.clear();
						
					}
					SelectActSingleActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
					// Redraws so the previously chosen row's radio turns off, since each row takes
					// its state from the map.
					notifyDataSetChanged();   
					
				
			}

			 
		});
		  
		  vHolder.list_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the selection on every row-area tap, even when the row below turns out
				// not to be openable.
				SelectActSingleActivity.orgMapAct.clear();
				
				if(SelectActSingleActivity.selectContentType.equals("onlyUnit")){
					// In "onlyUnit" mode the level code must also be shorter than 8 characters: 6
					// opens, 8 does not.
					if(list.get(position).getIsAct().equals("1") && list.get(position).getCrorgLevelCode().length()<8){
						// MapAct is used as a stack keyed 0, 1, 2 and so on: the new key equals
						// the current size, so with two entries it lands under key 2.
						SelectActSingleActivity.MapAct.put(SelectActSingleActivity.MapAct.size(), list.get(position).getCrorgLevelCode());
						((SelectActSingleActivity)context).updateDepartment(list.get(position).getCrorgLevelCode());
					}
				}else{
					if(list.get(position).getIsAct().equals("1")){
						SelectActSingleActivity.MapAct.put(SelectActSingleActivity.MapAct.size(), list.get(position).getCrorgLevelCode());
						((SelectActSingleActivity)context).updateDepartmentAndPeo(list.get(position).getCrorgLevelCode());
					}
				}
				
			}
		});

		view.setTag(vHolder);
		ViewHolder vHolder1 = (ViewHolder) view.getTag();

		if (model != null) {
			
			
			
			 // "onlyUnit" mode: "1" rows show the icon and a radio button; other rows hide both.
			 if(SelectActSingleActivity.selectContentType.equals("onlyUnit")){
				   if(model.getIsAct().equals("1"))
					{
					   vHolder1.img.setVisibility(View.VISIBLE);		   
						vHolder1.chk.setVisibility(View.VISIBLE);					
						// Index 1 of the split is the text between the first and second "-":
						// "A-B-C" gives "B". The name needs at least one "-".
						String departName=model.getCractFullName().split("-", -1)[1];
						vHolder1.tvTitle.setText(departName);
					}else
					{
						vHolder1.img.setVisibility(View.GONE);
						
						vHolder1.chk.setVisibility(View.GONE);
						vHolder1.tvTitle.setText(model.getCractName());
					}
					   
				   }else{
					   // Any other mode: "1" rows show the icon but no radio, so only other rows
					   // can be chosen.
					   if(model.getIsAct().equals("1"))
							{
						   vHolder1.img.setVisibility(View.VISIBLE);	
							   vHolder1.chk.setVisibility(View.GONE);
							String departName=model.getCractFullName().split("-", -1)[1];
							vHolder1.tvTitle.setText(departName);
								
							}else
							{
								vHolder1.img.setVisibility(View.GONE);
								vHolder1.chk.setVisibility(View.VISIBLE);
								vHolder1.tvTitle.setText(model.getCractName());
							}
				   }
		}

		 ViewHolder v = (ViewHolder) view.getTag();

        if (list != null)
        {
            //判断该对象在选中的人集合里面是否存在，存在则checkbox为true，不存在则为false
            if (SelectActSingleActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null)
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
		public RadioButton chk;
		public ImageView img;
		public RelativeLayout list_right;
	}
}
