/*
 * Lists saved favourites (CollectModel rows), each with a name, an organisation line and a delete
 * icon. getView builds a new row on every call. A long parent value is turned into a department
 * name through CollectFragment's database helper. Delete removes the entry through
 * HistoryFragment's helper, then puts a new CollectFragment into FL_Content3 so the list is built
 * again. The context given to the constructor must be a MainfActivity for that cast in the delete
 * handler to succeed.
 */
package com.syletro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.model.CollectModel;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yh.fragment.CollectFragment;
import com.syletro.phone.yh.fragment.HistoryFragment;

import java.util.List;

/**
 * 收藏的适配器
 */

public class CollectAdapter extends BaseAdapter{

    View view;
    ViewHolder vHolder;
    LayoutInflater layoutInflater;
    List<CollectModel> list;
    Context context;

    public List<CollectModel> getList() {
        return list;
    }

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
        // Until setList supplies a list the adapter reports zero rows, so getView is not asked for
        // any position.
        return list == null ? 0 : list.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position, so row data is reached only
     * through list.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CollectModel model = list.get(position);

        vHolder = new ViewHolder();
        // convertView is ignored: each call inflates a new layout_history_act row and overwrites
        // the shared vHolder field, so that field only ever refers to the last row built.
        View view = layoutInflater.inflate(R.layout.layout_history_act, null);
        vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);

        vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);

        view.setTag(vHolder);

        if (model != null) {

            vHolder.tvActName.setText(model.getCollectName());

            // A parent of 10 characters or fewer is shown as it is, e.g. a 7-character name; 11 or
            // more characters are passed to getDepartName and the returned name is shown instead.
            if(model.getCollectParent().length()>10){
                // 较长的值视为部门标识，查询数据库得到部门名称
                String name = CollectFragment.dateBaseHelper.getDepartName(model.getCollectParent());
                vHolder.tvActOrg.setText(name);
            }else{
                vHolder.tvActOrg.setText(model.getCollectParent());
            }
        }

        vHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

        vHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read from list again at click time by the captured position, so the
                // list must still hold the same entry at that index when the icon is tapped.
                HistoryFragment.dateBaseHelper.collectDelete(list.get(position).getCollectUuid());
                // Replacing the content with a new CollectFragment reloads the favourites after
                // the delete; addToBackStack lets Back return to the view shown before.
                CollectFragment FragmentHistory = new CollectFragment();
                ((MainfActivity)context).getSupportFragmentManager()
                        .beginTransaction().replace(R.id.FL_Content3, FragmentHistory)
                        .addToBackStack(null).commit();
            }
        });
        return view;
    }

    @SuppressWarnings("unused")
    public class ViewHolder {
        public TextView tvActName;

        public TextView tvActOrg;
        public ImageView iv_delete;
    }
}
