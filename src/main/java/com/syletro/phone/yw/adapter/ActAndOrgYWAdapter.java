/*
 * Renders a mixed list of people and organisations, where getCmmNodeType tells the two apart. Rows
 * of type "U" show the full name, the mobile and the short number. Tapping either number opens the
 * dialer, or shows a toast when the number is empty. Other rows show the organisation's full name
 * and the indicator image. The list comes from setList, and getCount treats a null list as empty.
 */
package com.syletro.phone.yw.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.syletro_mobile_yh.R;
import com.syletro.phone.yw.model.ActAndOrg;

import java.util.List;

public class ActAndOrgYWAdapter extends BaseAdapter {
    List<ActAndOrg> list;

    public List<ActAndOrg> getList() {
        return list;
    }

    public void setList(List<ActAndOrg> list) {
        this.list = list;
    }

    LayoutInflater layoutInflater;

    Context context;

    public ActAndOrgYWAdapter(Context context) {
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * getItem returns null and getItemId returns 0, so callers read rows through getList instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A single field overwritten on each getView call; it holds only the holder of the row built
     * last.
     */
    ViewHolder vHolder;

    public View getView(int position, View convertView, ViewGroup parent) {
        // The click listeners capture this model, so each row dials its own numbers.
        final ActAndOrg model = list.get(position);
        vHolder = new ViewHolder();
        // convertView is ignored and a new row is inflated on every call. The tag set below is
        // never read back here.
        View view = layoutInflater.inflate(R.layout.layout_contacts_act, null);
        vHolder.tvActName = (TextView) view.findViewById(R.id.tv_ActName);
        vHolder.tvActOrg = (TextView) view.findViewById(R.id.tv_ActOrg);
        vHolder.tvActduanhao = (TextView) view
                .findViewById(R.id.tv_Actduanhao);
        vHolder.img_SS = (ImageView) view.findViewById(R.id.img_SS);
        view.setTag(vHolder);
        vHolder.tvActOrg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap guard rejects null and empty numbers. The display code below hides a
                // number when it is null or the text "null".
                if (model.getCractMobile() != null && !model.getCractMobile().equals("")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + model.getCractMobile()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        vHolder.tvActduanhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (model.getCractVirtualNum() != null && !model.getCractVirtualNum().equals("")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + model.getCractVirtualNum()));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "暂无号码", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (model != null) {
            // equals is called on the node type, so it must be non-null for every row.
            if (model.getCmmNodeType().equals("U")) {
                vHolder.tvActName.setText(model.getCractFullName());
                vHolder.img_SS.setVisibility(View.GONE);
                if (model.getCractMobile() != null && !model.getCractMobile().equals("null")) {
                    vHolder.tvActOrg.setVisibility(View.VISIBLE);
                    vHolder.tvActOrg.setText(model.getCractMobile());

                } else {
                    vHolder.tvActOrg.setVisibility(View.GONE);
                }
                if (model.getCractVirtualNum() != null && !model.getCractVirtualNum().equals("null")) {
                    vHolder.tvActduanhao.setVisibility(View.VISIBLE);
                    vHolder.tvActduanhao.setText(model.getCractVirtualNum());
                } else {
                    vHolder.tvActduanhao.setVisibility(View.GONE);
                }
            } else {
                vHolder.tvActName.setText(model.getCrorgFullName());
                vHolder.img_SS.setVisibility(View.VISIBLE);
            }


        }
        return view;
    }

    public class ViewHolder {
        public TextView tvActName;
        public TextView tvActOrg;
        public TextView tvActduanhao;
        public ImageView img_SS;
    }
}
