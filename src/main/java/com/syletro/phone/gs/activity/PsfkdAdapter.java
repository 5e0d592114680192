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
 * 批示反馈单列表：每行显示来文标题和反馈日期
 */
public class PsfkdAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DataInfo> list;

	public PsfkdAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.psfkd_item, null);
			holder.psbt = (TextView) convertView.findViewById(R.id.psbt);
			holder.psfkrq = (TextView) convertView.findViewById(R.id.psfkrq);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataInfo di = list.get(position);
		holder.psbt.setText(di.getLdInfobase() == null ? "" : di.getLdInfobase().getLdbaseTitle());
		// 只显示日期部分
		holder.psfkrq.setText(di.getLdhzdRdate() == null ? "" : di.getLdhzdRdate().split("T")[0]);
		return convertView;
	}

	class ViewHolder {
		TextView psbt, psfkrq;
	}
}
