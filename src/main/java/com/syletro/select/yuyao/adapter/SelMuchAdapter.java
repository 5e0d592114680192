/*
 * Builds the rows of a multi-select organisation list for SelectMuchActivity and toggles entries
 * in that activity's static orgMapAct. getView inflates a fresh row each time, shows the folder
 * image and checkbox by row kind and by the static selectContentType, and marks a row checked when
 * its crorgUuid is a key of orgMapAct, storing tag 2 for checked and 1 for unchecked. select,
 * attached to each row's list_right area, reads that tag to add or remove the entry, or outside
 * onlyUnit mode opens a department through the activity, then notifyDataSetChanged redraws every
 * row from orgMapAct.
 */
package com.syletro.select.yuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.select.yuyao.activity.SelectMuchActivity;

import java.util.List;

/**
 * 选择部门/部门及人员(多个)
 * */
public class SelMuchAdapter extends BaseAdapter {
	Context		   context;
	List<OrgAndAct> list;
	LayoutInflater layoutInflater;
	public List<OrgAndAct> getList() {
		return list;
	}

	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}

	public SelMuchAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not reached until setList supplies data.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final OrgAndAct model = list.get(position);
		ViewHolder vHolder = new ViewHolder();
		final View view = layoutInflater.inflate(
				R.layout.activity_select_single_item, null);
		vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		vHolder.chk = (ImageView) view.findViewById(R.id.chk_Select);
		vHolder.img = (ImageView) view.findViewById(R.id.img);
		vHolder.list_right = (RelativeLayout) view.findViewById(R.id.list_right);
		vHolder.list_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select(position, parent);
				
			}
		});
		view.setTag(vHolder);

		final ViewHolder vHolder1 = (ViewHolder) view.getTag();

		if(model!=null){
			if(SelectMuchActivity.selectContentType.equals("onlyUnit")){
				if (model.getIsAct().equals("1")) {
					vHolder1.img.setVisibility(View.VISIBLE);
					// crorgType is parsed as an integer, so departments of type 2 or lower show no
					// checkbox; a non-numeric value throws NumberFormatException.
					if(Integer.parseInt(model.getCrorgType())<=2){
						vHolder1.chk.setVisibility(View.GONE);
					}else{
						vHolder1.chk.setVisibility(View.VISIBLE);
					}
					
					String departName="";
					if (model.getCractFullName().contains("-")) {
						// Shows only the segment after the first hyphen: a full name of A-B-C
						// gives B, and a name without a hyphen is shown whole.
						departName = model.getCractFullName().split("-", -1)[1];
					} else {
						departName = model.getCractFullName();
					}
					vHolder1.tvTitle.setText(departName);
				}
			}else if(SelectMuchActivity.selectContentType.equals("onlyPerson")) {
				if (model.getIsAct().equals("1")) {
					vHolder1.img.setVisibility(View.VISIBLE);
					vHolder1.chk.setVisibility(View.GONE);//部门不要显示
					// Index 1 when a hyphen is present, else 0 for the whole name, matching the
					// onlyUnit branch.
					String departName =model.getCractFullName().split("-", -1)[model.getCractFullName().contains("-") ? 1 : 0];
					vHolder1.tvTitle.setText(departName);
				} else {
					vHolder1.img.setVisibility(View.GONE);
					vHolder1.chk.setVisibility(View.VISIBLE);//人员要显示
					vHolder1.tvTitle.setText(model.getCractName());
				}
			}
			else {//显示部门和人员都要显示
				if (model.getIsAct().equals("1")) {
					vHolder1.img.setVisibility(View.VISIBLE);
					if(Integer.parseInt(model.getCrorgType())<=2){
						vHolder1.chk.setVisibility(View.GONE);
					}else{
						vHolder1.chk.setVisibility(View.VISIBLE);
					}
					
					String departName =model.getCractFullName().split("-", -1)[model.getCractFullName().contains("-") ? 1 : 0];
					vHolder1.tvTitle.setText(departName);
				} else {
					vHolder1.img.setVisibility(View.GONE);
					vHolder1.tvTitle.setText(model.getCractName());
				}
			}
		}

		ViewHolder v = (ViewHolder) view.getTag();
		if (list != null) {
			// The tag written here is the state select reads: 2 for selected, 1 for not.
			if (SelectMuchActivity.orgMapAct.get(list.get(position)
					.getCrorgUuid()) != null) {
				v.chk.setBackgroundResource(R.drawable.check);
				v.chk.setTag(2);
			} else {
				v.chk.setBackgroundResource(R.drawable.uncheck);
				v.chk.setTag(1);
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvTitle;
		public ImageView img, chk;
		public RelativeLayout list_right;
	}
	
	public void select(final int position, ViewGroup parent){
			if(SelectMuchActivity.selectContentType.equals("onlyUnit")){
				// Position minus the first visible position gives the on-screen child: item 12
				// with item 10 at the top is child 2. In onlyUnit mode every row toggles, whatever
				// its kind.
				if (parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
					SelectMuchActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
					parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
				} else {
					SelectMuchActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
					parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
				}
			}else{
				if(list.get(position).getIsAct().equals("0")){//人员时切换选中状态
					if (parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select).getTag().toString().equals("1")) {
						SelectMuchActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
						parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.check);
					} else {
						SelectMuchActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
						parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
					}
				}
				else{
					((SelectMuchActivity) context).updateDepartmentAndPeo(list
							.get(position).getCrorgLevelCode(),SelectMuchActivity.selectContentType);
				}
				
			}
			// select changes only the background, not the tag; this redraw rebuilds every row from
			// orgMapAct so the tags match the new state before the next tap.
			notifyDataSetChanged();
	}

}
