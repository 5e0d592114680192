package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用同一个布局，子类在cutomeView中绑定一项数据
 */
public abstract class AllpowerfulAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context context;
	private int layoutId;

	public AllpowerfulAdapter(List<T> list, Context context, int layoutId) {
		this.list = list;
		this.context = context;
		this.layoutId = layoutId;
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
		AllpowerfuViewHodler holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new AllpowerfuViewHodler(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AllpowerfuViewHodler) convertView.getTag();
		}
		cutomeView(list.get(position), holder);
		return convertView;
	}

	/**
	 * 绑定一行的数据
	 */
	public abstract void cutomeView(T t, AllpowerfuViewHodler holder);
}
