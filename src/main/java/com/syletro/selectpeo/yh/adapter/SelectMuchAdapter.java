/*
 * Renders each OrgAndAct as a row with a title, an image, a checkbox and a tappable right-hand
 * area, for multiple selection. Checkbox toggles add an item to, or remove it from, the static
 * SelectActMuchActivity.orgMapAct, keyed by crorg UUID. Each row's checked state is then rebuilt
 * from that map. Tapping the right-hand area of a department row pushes its level code onto the
 * static MapAct and asks the hosting activity to reload for that level code. The static
 * selectContentType and each item's isAct flag decide which rows can be drilled into, which show
 * the image, and which show the checkbox.
 */
package com.syletro.selectpeo.yh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.selectpeo.yh.activity.SelectActMuchActivity;

import java.util.List;

public class SelectMuchAdapter extends BaseAdapter {
    List<OrgAndAct> list;
    View view;
    public List<OrgAndAct> getList() {
        return list;
    }

    public void setList(List<OrgAndAct> list) {
        this.list = list;
    }


    /**
     * context上下文
     */
    Context context;
    LayoutInflater layoutInflater;

    public SelectMuchAdapter(Context context) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    @Override
    public int getCount() {

        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrgAndAct model = null;
        model = list.get(position);
        ViewHolder vHolder = new ViewHolder();
        View view;
        // Every call inflates a new row and ignores convertView, so listeners and visibility are
        // set from scratch each time.
        view = layoutInflater.inflate(R.layout.select_much_item, null);
        vHolder.tvTitle = (TextView) view.findViewById(R.id.tv_Title);
        vHolder.chk = (CheckBox) view.findViewById(R.id.chk_Select);//选择按钮
        vHolder.img = (ImageView) view.findViewById(R.id.img);
        vHolder.list_right = (RelativeLayout) view.findViewById(R.id.list_right);//详情
        vHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Keyed by crorg UUID, so re-ticking an item replaces its entry rather than
                    // duplicating it.
                    SelectActMuchActivity.orgMapAct.put(list.get(position).getCrorgUuid(), list.get(position));
                }else {
                    SelectActMuchActivity.orgMapAct.remove(list.get(position).getCrorgUuid());
                    // Redrawing rebuilds all rows from orgMapAct after an untick.
                    notifyDataSetChanged();
                }
            }
        });
        // The cast below requires that the adapter was built with the SelectActMuchActivity as its
        // context; any other context throws ClassCastException on tap.
        vHolder.list_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只选部门
                if (SelectActMuchActivity.selectContentType.equals("onlyUnit")){
                    // In onlyUnit mode drilling also needs a level code shorter than 8 characters:
                    // a 6-character code drills, while an 8-character one makes the tap do
                    // nothing.
                    if (list.get(position).getIsAct().equals("1") && list.get(position).getCrorgLevelCode().length() < 8){
                        // The key is MapAct's current size. With keys 0 and 1 present, the new
                        // code goes under 2, so codes line up in the order they were tapped.
                        SelectActMuchActivity.MapAct.put(SelectActMuchActivity.MapAct.size(),list.get(position).getCrorgLevelCode());
                        ((SelectActMuchActivity)context).updateDepartment(list.get(position).getCrorgLevelCode());
                    }
                }else {
                    // Outside onlyUnit mode, any row with isAct "1" can be drilled into, whatever
                    // its level code length.
                    if (list.get(position).getIsAct().equals("1")){
                        SelectActMuchActivity.MapAct.put(SelectActMuchActivity.MapAct.size(),list.get(position).getCrorgLevelCode());
                        ((SelectActMuchActivity)context).updateDepartmentAndPeo(list.get(position).getCrorgLevelCode());
                    }
                }
            }
        });
        view.setTag(vHolder);
        ViewHolder vHolder1 = (ViewHolder) view.getTag();
        if (model != null) {
            if (SelectActMuchActivity.selectContentType.equals("onlyUnit")){
                if (model.getIsAct().equals("1")){
                    // In every mode the image shows only on isAct "1" rows, marking the rows whose
                    // right-hand tap can drill further.
                    vHolder1.img.setVisibility(View.VISIBLE);
                    //判断一级部门高不高
                    if (SelectActMuchActivity.levelcode1.length() > 6){
                        vHolder1.chk.setVisibility(View.GONE);
                    }else {
                        vHolder1.chk.setVisibility(View.VISIBLE);
                    }
                    // Limit -1 keeps empty parts: "A-B-C" yields "B". A full name with no hyphen
                    // throws ArrayIndexOutOfBoundsException.
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.img.setVisibility(View.GONE);
                    vHolder1.chk.setVisibility(View.GONE);
                    vHolder1.tvTitle.setText(model.getCractName());
                }

            }else if (SelectActMuchActivity.selectContentType.equals("onlyPerson")){
                // onlyPerson mode never offers a checkbox on isAct "1" rows, only on the others.
                if (model.getIsAct().equals("1")){
                    vHolder1.img.setVisibility(View.VISIBLE);
                    vHolder1.chk.setVisibility(View.GONE);
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.img.setVisibility(View.GONE);
                    vHolder1.chk.setVisibility(View.VISIBLE);
                    vHolder1.tvTitle.setText(model.getCractName());
                }
                
            }else {
                if (model.getIsAct().equals("1")){
                    vHolder1.img.setVisibility(View.VISIBLE);
                    //判断一级部门高不高
                    if (SelectActMuchActivity.levelcode1.length() > 6){
                        vHolder1.chk.setVisibility(View.GONE);
                    }else {
                        vHolder1.chk.setVisibility(View.VISIBLE);
                    }
                    String departName = model.getCractFullName().split("-", -1)[1];
                    vHolder1.tvTitle.setText(departName);
                }else {
                    vHolder1.img.setVisibility(View.GONE);
                    // Here the checkbox on non-isAct rows is left as the layout inflates it.
                    vHolder1.tvTitle.setText(model.getCractName());
                }
            }

        }
        final ViewHolder v = (ViewHolder) view.getTag();

        if (list != null) {
            // The checked state is restored from the shared map. With the listener attached,
            // setChecked(true) at most re-puts the same entry.
            if (SelectActMuchActivity.orgMapAct.get(list.get(position).getCrorgUuid()) != null){
                v.chk.setChecked(true);
            }else {
                v.chk.setChecked(false);
            }
        }
        return view;
    }

    public class ViewHolder {
        public RelativeLayout list_right;
        public TextView tvTitle;
        public CheckBox chk;
        public ImageView img;
    }

}
