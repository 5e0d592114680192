/*
 * Shows an array of strings as numbered list rows, each with a title view and a text view. The
 * caller sets the array through setStrModel before the list asks for its count. getView inflates
 * the row layout only when no recycled view is passed and keeps the two text views in a holder
 * stored as the view's tag. binView then fills both views for the row's position.
 */
package com.syletro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;

public class PostAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	 /**
	  * Backing array; getCount reads its length and getView indexes it directly by position.
	  */
	 String[] strModel;
	 
	
	 
	public PostAdapter(Context context){
		layoutInflater=(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	public String[] getStrModel() {
		return strModel;
	}

	public void setStrModel(String[] strModel) {
		this.strModel = strModel;
	}
	
	@Override
	public int getCount() {
		int nSize = 0;
		// An empty array gives 0 rows.
		nSize = strModel.length > 0 ? strModel.length : 0;
		return nSize;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vHolder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.layout_post, null);
			vHolder.tvpostTitle = (TextView) convertView
					.findViewById(R.id.tv_postTitle);
			vHolder.tvpost = (TextView) convertView
					.findViewById(R.id.tv_post);
			
			
			
			convertView.setTag(vHolder);
  	   }

 		// Reads the holder back from the tag rather than using vHolder, so a recycled row uses the
 		// holder stored when it was first inflated.
 		ViewHolder viewHolder = (ViewHolder) convertView.getTag(); 
  	   
 		// Row numbers are one-based: position 0 shows "1", position 2 shows "3".
 		int post= position+1;
		String strNum=Integer.toString(post);
		
 		binView(this.strModel[position],viewHolder,strNum);
 
		return convertView;
	}

	protected void binView(String content, ViewHolder holder, String strNum) {

		holder.tvpost.setText(content);
		
		// With strNum "2" the title becomes 职务2 followed by a full-width colon.
		holder.tvpostTitle.setText("职务"+strNum+"：");

	}
	
	/**
	 * ViewHolder 对应于Item Layout上的控件
	 */
	private class ViewHolder {
		public TextView tvpostTitle;
		public TextView tvpost;
		
	}
}
