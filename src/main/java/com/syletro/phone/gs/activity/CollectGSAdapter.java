/*
 * Adapts a list of collected contacts to a ListView row layout showing name and organisation, with
 * a delete icon per row. The list comes from setList and getCount treats null as empty.
 * Organisation values and deletes go through the static database helper that CollectGSFragment
 * creates, and a delete reloads the screen by swapping in a new CollectGSFragment.
 */
package com.syletro.phone.gs.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.CollectModel;

import java.util.List;

public class CollectGSAdapter extends BaseAdapter {

    List<CollectModel> list;
	LayoutInflater layoutInflater;
		Context context;
		public List<CollectModel> getList() {
			return list;
		}
		public void setList(List<CollectModel> list) {
			this.list = list;
		}
		public CollectGSAdapter(Context context){
		 
			this.layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.context=context;
		}

		
	    public int getCount() {
		    return list == null ? 0 : list.size();
	    }

	 
	    /**
	     * Returns null for every position, so callers read rows through getList, as the fragment's
	     * click handler does.
	     */
	    public Object getItem(int position) {
		return null;
	}

		
		public long getItemId(int position) {
		return 0;
	}
		
		public class ViewHolder{
			public TextView tvActName;
			public TextView tvActOrg;
			public ImageView iv_delete;
		}
	    ViewHolder vHolder;
	    View view;
	    
		/**
		 * Each call inflates a new row and does not reuse convertView.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			CollectModel getmodel= list.get(position);
			vHolder = new ViewHolder();
			View view = layoutInflater.inflate(R.layout.layout_history_act,
					null);
			vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);
			vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);
			view.setTag(vHolder);
			if(getmodel!=null){
				vHolder.tvActName.setText(getmodel.getCollectName());
				// 较长的值是机构UUID，需查出机构名称
               if (getmodel.getCollectParent().length()>10) {
				// Values longer than 10 characters, such as a 36-character UUID, are resolved to a
				// name through the fragment's static helper. A value of 10 characters or fewer is
				// shown as stored.
				String name=CollectGSFragment.dateBaseHelper.getDepartName(getmodel.getCollectParent());
				vHolder.tvActOrg.setText(name);
			}else {
				 vHolder.tvActOrg.setText(getmodel.getCollectParent());
			}
			
			}
			
			vHolder.iv_delete=(ImageView) view.findViewById(R.id.iv_delete);
			vHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes by this row's UUID, then replaces FL_Content3 with a fresh fragment
					// so the list is rebuilt from the database. The context must be a
					// MainfGSActivity for the cast.
					CollectGSFragment.dateBaseHelper.collectDelete(list.get(position).getCollectUuid());
			   		    CollectGSFragment FragmentHistory=new CollectGSFragment();
			   		    ((MainfGSActivity) context).getSupportFragmentManager().beginTransaction()
								.replace(R.id.FL_Content3,FragmentHistory, "CollectGSFragment")
								.addToBackStack(null)
								.commit();  
					}
			});
		return view;
		}
		
	
	

}
