/*
 * Shows group members, where a member named "$$Add$$" acts as the add-member button. bindView
 * gives that entry a fixed add image, gives members without an avatar id a default head image, and
 * loads other avatars by URL through Universal Image Loader. setIsDel switches a delete mode in
 * which every real member shows a delete marker. It does not redraw the list itself.
 */
package com.lorvinia.mainfun.msg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvinia.modle.Member;
import com.lorvinia.util.TCHttpUrlUtil;
import com.lorvinia.view.RoundImageView;

import java.util.List;

/**
 * 群成员适配器
 */
public class GroupMemberAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	Context mContext;

	private List<Member> list;

	public GroupMemberAdapter(Context baseContext) {
		this.mContext = baseContext;
		this.layoutInflater = (LayoutInflater) baseContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Delete mode, read on each bind, so a change shows only after the list is redrawn.
	 */
	private boolean isDel;

	public boolean isDel() {
		return isDel;
	}

	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHodler v = new ViewHodler();
		if (view == null) {
			view = layoutInflater.inflate(R.layout.layout_groupmember, null);
			v.ivGroupMemberHead = (RoundImageView) view
					.findViewById(R.id.ivGroupMemberHead);
			v.ivDel = (ImageView) view.findViewById(R.id.ivDel);
			v.tvMemberName = (TextView) view.findViewById(R.id.tvMemberName);
			view.setTag(v);
		} else {
			v = (ViewHodler) view.getTag();
		}
		bindView(v, i);
		return view;
	}

	/**
	 * 设置值和相应事件
	 */
	private void bindView(ViewHodler v, int i) {
		Member member = list.get(i);
		if (member != null) {
			// Sentinel entry for the add button; getUserName must be non-null for every member
			// because equals is called on it.
			if (member.getUserName().equals("$$Add$$")) {
				// 添加人按钮
				v.tvMemberName.setText("");
				v.ivGroupMemberHead.setBackgroundResource(R.drawable.bg_addgm);
				// Cancelling any pending load and clearing the image keeps a recycled row from
				// later showing a previous member's avatar over this background.
				ImageLoader.getInstance().cancelDisplayTask(v.ivGroupMemberHead);
				v.ivGroupMemberHead.setImageDrawable(null);
			} else {
				v.tvMemberName.setText(member.getUserName());
				// Avatar ids must be non-null; an empty id selects the default head background,
				// with the same cancel-and-clear as above.
				if (member.getAvatarid().equals("")) {
					v.ivGroupMemberHead
							.setBackgroundResource(R.drawable.headphoto3);
					ImageLoader.getInstance().cancelDisplayTask(v.ivGroupMemberHead);
					v.ivGroupMemberHead.setImageDrawable(null);
				}else {
					// The URL is DOWNLOADURL followed by the avatar id and '.jpg'.
					String imgUrl = TCHttpUrlUtil.DOWNLOADURL+member.getAvatarid()+".jpg";
					//加载图片
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(imgUrl, v.ivGroupMemberHead);
					Log.d("GroupMemberAdapter", imgUrl);
				}
				
			}
			
			boolean isDel = isDel();
			// The non-short-circuit & still evaluates both sides; the add entry never shows the
			// delete marker.
			if (!member.getUserName().equals("$$Add$$") & isDel) {
				// 显示删除按钮
				v.ivDel.setVisibility(View.VISIBLE);
			} else {
				v.ivDel.setVisibility(View.GONE);
			}
		}
	}

	class ViewHodler {
		RoundImageView ivGroupMemberHead;
		ImageView ivDel;
		TextView tvMemberName;

	}

	public List<Member> getList() {
		return list;
	}

	public void setList(List<Member> list) {
		this.list = list;
	}
}
