package com.syletro.phone.gs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;

import java.util.List;

/**
 * 反馈列表：每行显示反馈部门和反馈日期
 */
public class FklbAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<DataInfo> list;

	public FklbAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<DataInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inspection_details_item, null);
			holder.fkbm = (TextView) convertView.findViewById(R.id.fkbm);
			holder.sj = (TextView) convertView.findViewById(R.id.sj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataInfo di = list.get(position);
		holder.fkbm.setText(di.getLdhzdOperatorname());
		// 只显示日期部分
		holder.sj.setText(di.getLdhzdCdate() == null ? "" : di.getLdhzdCdate().split("T")[0]);
		return convertView;
	}

	class ViewHolder {
		TextView fkbm, sj;
	}
}
