package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.modle.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表适配器（行布局layout_group），长按后显示的删除按钮tvDel在绑定时隐藏
 */
public class GroupAdapter extends AllpowerfulAdapter<Group> {

	public GroupAdapter(Context context) {
		super(new ArrayList<Group>(), context, R.layout.layout_group);
	}

	public void setList(List<Group> list) {
		this.list = list;
	}

	@Override
	public void cutomeView(Group g, AllpowerfuViewHodler holder) {
		((TextView) holder.getView(R.id.tvGroupName)).setText(g.getGroupDesc());
		holder.getView(R.id.tvDel).setVisibility(View.GONE);
	}
}
