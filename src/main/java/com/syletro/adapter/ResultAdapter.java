/*
 * Lists OrgAndAct records as rows with a title and a check box, keeping the boxes in step with the
 * static map SelectActMuchActivity.orgMapAct, keyed by getCrorgUuid. Each getView inflates a new
 * row and attaches a listener that adds or removes the row's record from that map. It then picks
 * the title text and box visibility from SelectActMuchActivity.selectContentType and the record's
 * getIsAct value. Finally it sets the check state from map membership, so a selection survives the
 * row being rebuilt.
 */
package com.syletro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.SelectActMuchActivity;
import com.syletro.phone.yh.model.OrgAndAct;

import java.util.List;

/**
 * 搜索适配器     
 */
public class ResultAdapter extends BaseAdapter{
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


	public ResultAdapter(Context context)
	{
		layoutInflater=(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
	}

	@Override
	public int getCount()
	{
		// A null list shows no rows instead of failing.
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
		// convertView is never reused, so every call builds a fresh row, listener and holder.
		View view = layoutInflater.inflate(R.layout.result_item, null);
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.chk = (CheckBox) view.findViewById(R.id.chk_Select);
		vHolder.list_right=(RelativeLayout)view.findViewById(R.id.list_right);

		  
		  // Attached before the setChecked calls at the end of getView, so any state change made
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

		view.setTag(vHolder);
		ViewHolder vHolder1 = (ViewHolder) view.getTag();

		if (model != null) {
			   // "onlyUnit" mode: rows whose getIsAct is "1" are checkable only while levelcode1
			   // is at most 6 characters long; all other rows hide the box.
			   if(SelectActMuchActivity.selectContentType.equals("onlyUnit")){	   
				   
				if(model.getIsAct().equals("1"))
				{
					if(SelectActMuchActivity.levelcode1.length()>6)
					{
						vHolder1.chk.setVisibility(View.GONE);
					}else
					{
						vHolder1.chk.setVisibility(View.VISIBLE);
					}
				// With limit -1, trailing empty parts are kept, and index 1 is the text between
				// the first and second "-": "A-B-C" gives "B", "A--" gives "". The full name needs
				// at least one "-" to have an index 1.
				String departName=model.getCractFullName().split("-", -1)[1];
				vHolder1.tvTitle.setText(departName);
					
				}else
				{
					vHolder1.chk.setVisibility(View.GONE);
					vHolder1.tvTitle.setText(model.getCractName());
				}
			   }else if(SelectActMuchActivity.selectContentType.equals("onlyPerson")){
				   if(model.getIsAct().equals("1"))
					{
					   vHolder1.chk.setVisibility(View.GONE);//针对人员显示情况
						String departName=model.getCractFullName().split("-", -1)[1];
						vHolder1.tvTitle.setText(departName);
						
					}else
					{
						vHolder1.chk.setVisibility(View.VISIBLE);
						vHolder1.tvTitle.setText(model.getCractName());
					}
				   
				   
			   }else{
				   if(model.getIsAct().equals("1"))
					{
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
						vHolder1.tvTitle.setText(model.getCractName());
					}
			   }
		}

		 ViewHolder v = (ViewHolder) view.getTag();

        // The box is checked exactly when the map holds an entry for this row's uuid.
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
		public RelativeLayout list_right;
	}
}
