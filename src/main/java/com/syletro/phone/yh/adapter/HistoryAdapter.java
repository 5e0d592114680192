/*
 * Lists dial-history records, each row showing the contact name, the organization name and a
 * delete icon. setList supplies the list; getView inflates a new layout_history_act row per call
 * and fills it from the DialModel at that position. The delete icon removes the record through
 * HistoryFragment's static helper, keyed by CrActAndOrgUnid. It then replaces FL_Content with a
 * new HistoryFragment tagged "Fragmentdail" on the back stack, which requires the context to be a
 * MainfActivity.
 */
package com.syletro.phone.yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yh.fragment.HistoryFragment;
import com.syletro.phone.yh.model.DialModel;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	List<DialModel> list;
	ViewHolder vHolder;
	View view;

	/**
	 * 获得数据
	 * 
	 * @return
	 */
	public List<DialModel> getList() {
		return list;
	}

	/**
	 * 给集合赋值
	 * 
	 * @param list
	 */
	public void setList(List<DialModel> list) {
		this.list = list;
	}

	/**
	 * 构造方法加载界面，也就是加载当前界面
	 * 
	 * @param context
	 */
	public HistoryAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, so no row is requested.
		return list == null ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		DialModel model = (DialModel) list.get(position);
		vHolder = new ViewHolder();
		// convertView is not reused; every row is a newly inflated layout.
		View view = layoutInflater.inflate(R.layout.layout_history_act, null);
		vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);
		vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);
		vHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		// The final position means the click acts on whatever record is at that index in list when
		// tapped.
		vHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is deleted in the database before the fragment is replaced, so the new
				// HistoryFragment is built after the deletion.
				HistoryFragment.dateBaseHelper.dailDelete(list
						.get(position).getCrActAndOrgUnid());
				// 删除的历史拨号记录list.get(position).CrActAndOrgUnid对应的记录
				HistoryFragment FragmentHistory = new HistoryFragment();
				((MainfActivity) context)
						.getSupportFragmentManager().beginTransaction()
						.replace(R.id.FL_Content, FragmentHistory,
								"Fragmentdail").addToBackStack(null).commit();
			}
		});
		view.setTag(vHolder);

		// The two texts come straight from the model, with no lookup as in the collect list.
		if (model != null) {
			vHolder.tvActName.setText(model.getCrActAndOrgName());
			vHolder.tvActOrg.setText(model.getCrOrgName());

		}

		return view;
	}

	public class ViewHolder {
		// 联系人项目的名称
		public TextView tvActName;
		// 获取部门名称
		public TextView tvActOrg;
		public ImageView iv_delete;

		// 框
		public RelativeLayout layout_chose, layout_Phone;
	}
}
