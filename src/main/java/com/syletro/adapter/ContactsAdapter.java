/*
 * Shows contacts as rows with a title and, depending on isAct, either an icon or an
 * add-to-favourites button. Tapping the button copies the row's id, name and department into a
 * ContentValues and inserts it through MainfActivity.dateBaseHelp, then shows a short toast. No
 * list state changes on a tap, so the row looks the same afterwards. Each getView call inflates a
 * new layout_contacts row.
 */
package com.syletro.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.model.OrgAndAct;
import com.syletro.phone.yh.activity.MainfActivity;

import java.util.List;
import java.util.Map;

/**
 * 联系人
 */

public class ContactsAdapter extends BaseAdapter{

    int width, smswidth, phWidth;
    View view;
    LayoutInflater layoutInflater;
    List<OrgAndAct> list;
    Map<Integer, View> mapcell;

    public List<OrgAndAct> getList() {
        return list;
    }

    public void setList(List<OrgAndAct> list) {
        this.list = list;
    }

    private Context mContext;

    public ContactsAdapter(Context context) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    int x = 0;
    int y = 0;
    int times = 0;


    @Override
    public int getCount() {
        // Zero rows until setList gives a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position; the click handler reads rows from list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder = new ViewHolder();

        final OrgAndAct model = list.get(position);
        // convertView is not reused; a new row and holder are made on every call.
        View view = layoutInflater.inflate(R.layout.layout_contacts, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.img = (ImageView) view.findViewById(R.id.img_SS);
        vHolder.collection = (LinearLayout) view.findViewById(R.id.img_Collect);

        //加入收藏的点击事件！
        vHolder.collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from list at click time by the captured position. The keys are
                // the column names handed to collectInsert, with getCractdepartment stored as
                // collectPost.
                ContentValues cv = new ContentValues();
                //插入collectUuid字段。
                cv.put("collectUuid",list.get(position).getCrorgUuid());
                //插入collectName字段。
                cv.put("collectName",list.get(position).getCractName());
                //插入collectPost字段。
                cv.put("collectPost",list.get(position).getCractdepartment());
                //开始向数据库中添加准备好的数据。
                MainfActivity.dateBaseHelp.collectInsert(cv);

                // The toast appears only after collectInsert returns without throwing.
                Toast.makeText(mContext,"已收藏",Toast.LENGTH_SHORT).show();

            }
        });

        view.setTag(vHolder);

        ViewHolder vHolder1 = (ViewHolder) view.getTag();
        if (model != null) {
            vHolder1.tvTitle.setText(model.getCractName());

            // isAct "0" shows the favourites button and hides img. Any other value, e.g. "1",
            // shows img and hides the button, so only "0" rows can be saved.
            if(model.getIsAct().equals("0")){//显示收藏  不显示ss
                vHolder1.img.setVisibility(View.GONE);
                vHolder1.collection.setVisibility(View.VISIBLE);
            }else{
                vHolder1.img.setVisibility(View.VISIBLE);
                vHolder1.collection.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @SuppressWarnings("unused")
    public class ViewHolder {
        public TextView tvTitle;
        public ImageView img;
        public LinearLayout collection;
    }

}
