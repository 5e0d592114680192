/*
 * Builds the rows of the single-select organisation list for SelectSingleActivity and keeps at
 * most one entry in that activity's static orgMapAct. getView inflates a fresh row, shows image
 * and checkbox by row kind and by the static selectContentType, and draws the check when the row's
 * crorgUuid is in orgMapAct. select, attached to each row's list_right area, first unchecks and
 * clears any earlier pick, then records the tapped row or, for a department outside onlyUnit mode,
 * asks the activity to load that department's level.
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
import com.syletro.select.yuyao.activity.SelectSingleActivity;

import java.util.List;
import java.util.Map;

/**
 * 选择部门/部门及人员(包含单个)
 * */
public class SelSingleAdapter extends BaseAdapter {
	Context		   context;
	View      view;
	List<OrgAndAct> list;
	LayoutInflater layoutInflater;
	public List<OrgAndAct> getList() {
		return list;
	}

	public void setList(List<OrgAndAct> list) {
		this.list = list;
	}

	public SelSingleAdapter(Context context) {
		super();
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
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

		if (model != null) {
			// In onlyUnit mode only departments get the image and checkbox; people are listed by
			// name without a checkbox.
			if(SelectSingleActivity.selectContentType.equals("onlyUnit")){
				if (model.getIsAct().equals("1")) {
					vHolder1.img.setVisibility(View.VISIBLE);
					vHolder1.chk.setVisibility(View.VISIBLE);
					String departName="";
					if (model.getCractFullName().contains("-")) {
						// Takes the segment after the first hyphen: A-B-C shows B.
						departName = model.getCractFullName().split("-", -1)[1];
					} else {
						departName = model.getCractFullName();
					}
					vHolder1.tvTitle.setText(departName);
				} else {
					vHolder1.img.setVisibility(View.GONE);
					vHolder1.chk.setVisibility(View.GONE);
					String departName="";
					if (model.getCractFullName().contains("-")) {
						departName = model.getCractFullName().split("-", -1)[1];
					} else {
						departName = model.getCractFullName();
					}
					vHolder1.tvTitle.setText(model.getCractName());
				}
				
			}else{
				// In other modes departments are drill-down rows without a checkbox, and people
				// carry the checkbox.
				if (model.getIsAct().equals("1")) {
					vHolder1.img.setVisibility(View.VISIBLE);
					vHolder1.chk.setVisibility(View.GONE);
					String departName="";
					if (model.getCractFullName().contains("-")) {
						departName = model.getCractFullName().split("-", -1)[1];
					} else {
						departName = model.getCractFullName();
					}
					vHolder1.tvTitle.setText(departName);
				} else {
					vHolder1.img.setVisibility(View.GONE);
					vHolder1.chk.setVisibility(View.VISIBLE);
					vHolder1.tvTitle.setText(model.getCractName());
				}
			}
			
		}

		ViewHolder v = (ViewHolder) view.getTag();
		// Checked state comes only from orgMapAct, so rows redrawn after scrolling keep the pick.
		if (list != null) {
			if (SelectSingleActivity.orgMapAct.get(list.get(position)
					.getCrorgUuid()) != null) {
				v.chk.setBackgroundResource(R.drawable.check);
			} else {
				v.chk.setBackgroundResource(R.drawable.uncheck);
			}
		}
		return view;
	}

	public class ViewHolder {
		public TextView tvTitle;
		public ImageView img, chk;
		public RelativeLayout list_right;
	}
	
	public void select(int position, ViewGroup parent){
		// Each stored key is matched against the loaded list to find its row; rows scrolled off
		// screen have no child and are skipped, and getView draws them unchecked when they return.
		if (SelectSingleActivity.orgMapAct.size() > 0) {
			for (Map.Entry<String, OrgAndAct> entry : SelectSingleActivity.orgMapAct.entrySet()) {
				for(int i =0;i<list.size();i++){
					if(entry.getKey().equals(list.get(i).getCrorgUuid())){
						View row = parent.getChildAt(i - ((AdapterView<?>) parent).getFirstVisiblePosition());
						if (row != null) {
							row.findViewById(R.id.chk_Select).setBackgroundResource(R.drawable.uncheck);
						}
					}
				}
			}
		}
		// Clearing before adding keeps at most one entry; a tap that selects nothing, such as a
		// person in onlyUnit mode or a department in the other modes, still drops the earlier
		// pick.
		SelectSingleActivity.orgMapAct.clear();

		
		if (SelectSingleActivity.selectContentType.equals("onlyUnit")) {
			// 1:部门;   0：人员
			if (list.get(position).getIsAct().equals("1")) {
				SelectSingleActivity.orgMapAct.put(list.get(position)
						.getCrorgUuid(), list.get(position));
				// No notifyDataSetChanged follows, so the check is set directly on the tapped
				// row's visible child, found by position minus the first visible position.
				parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select)
						.setBackgroundResource(R.drawable.check);
			} 
		}else {
			if (list.get(position).getIsAct().equals("0")) {
				SelectSingleActivity.orgMapAct.put(list.get(position)
						.getCrorgUuid(), list.get(position));
				parent.getChildAt(position - ((AdapterView<?>) parent).getFirstVisiblePosition()).findViewById(R.id.chk_Select)
						.setBackgroundResource(R.drawable.check);
			} else {
				((SelectSingleActivity) context).updateDepartmentAndPeo(list
						.get(position).getCrorgLevelCode());
			}
		}
	}

}
