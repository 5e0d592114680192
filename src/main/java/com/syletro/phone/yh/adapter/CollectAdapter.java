/*
 * Shows the saved collection entries, each row with a name, an organization text and a delete
 * icon. setList supplies the data that getCount and getView read. getView builds a new row on
 * every call. When the stored parent string is long, getView turns it into a department name
 * through CollectFragment's database helper. Delete removes the record by its uuid through
 * HistoryFragment's helper, then swaps in a fresh CollectFragment so the list is built again.
 */
package com.syletro.phone.yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yh.fragment.CollectFragment;
import com.syletro.phone.yh.fragment.HistoryFragment;
import com.syletro.phone.yh.model.CollectModel;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	List<CollectModel> list;
	ViewHolder vHolder;
	View view;

	/**
	 * 获得数据
	 * 
	 * @return
	 */
	public List<CollectModel> getList() {
		return list;
	}

	/**
	 * 给集合赋值
	 * 
	 * @param list
	 */
	public void setList(List<CollectModel> list) {
		this.list = list;
	}

	public CollectAdapter(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 until setList has been called with a list, so getView is not asked for rows
		// before data exists.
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
		CollectModel model = (CollectModel) list.get(position);

		vHolder = new ViewHolder();
		// convertView is ignored, so each call inflates and looks up a new row; the tag set below
		// is not read back in this class.
		View view = layoutInflater.inflate(R.layout.layout_history_act, null);
		// 获取项目名称
		vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);
		// 获取项目组织
		vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);

		view.setTag(vHolder);

		if (model != null) {
			vHolder.tvActName.setText(model.getCollectName());
			// Parent values longer than ten characters go through getDepartName and the returned
			// name is shown; shorter ones are shown as stored. For example, an 11-character value
			// is looked up, while a 10-character one appears unchanged.
			if (model.getCollectParent().length() > 10) {
				String name = CollectFragment.dateBaseHelper
						.getDepartName(model.getCollectParent());
				vHolder.tvActOrg.setText(name);
			} else {
				vHolder.tvActOrg.setText(model.getCollectParent());
			}
		}

		vHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		// position is final, so the click deletes whatever item sits at that index in list when
		// the icon is tapped.
		vHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除我的收藏list.get(position).CollectUuid对应的记录
				HistoryFragment.dateBaseHelper.collectDelete(list.get(position)
						.getCollectUuid());
				// The new fragment replaces FL_Content3 under the tag "collectFragment" and goes
				// on the back stack; the cast needs context to be a MainfActivity.
				CollectFragment FragmentHistory = new CollectFragment();
				((MainfActivity) context)
						.getSupportFragmentManager().beginTransaction()
						.replace(R.id.FL_Content3, FragmentHistory,
								"collectFragment").addToBackStack(null)
						.commit();

			}
		});
		return view;
	}

	public class ViewHolder {
		// 联系人项目的名称
		public TextView tvActName;
		// 获取部门名称
		public TextView tvActOrg;

		public ImageView iv_delete;
	}
}
