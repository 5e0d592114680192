package com.syletro.phone.gs.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;

/**
 * 批示反馈单列表：与反馈列表相同，每行显示来文标题和反馈日期
 */
public class PsfkdAdapter extends FklbAdapter {

	public PsfkdAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.psfkd_item, null);
		}
		DataInfo di = list.get(position);
		((TextView) convertView.findViewById(R.id.psbt))
				.setText(di.getLdInfobase() == null ? "" : di.getLdInfobase().getLdbaseTitle());
		// 只显示日期部分
		((TextView) convertView.findViewById(R.id.psfkrq))
				.setText(di.getLdhzdRdate() == null ? "" : di.getLdhzdRdate().split("T")[0]);
		return convertView;
	}
}
