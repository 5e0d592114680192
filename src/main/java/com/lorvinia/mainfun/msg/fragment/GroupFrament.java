/*
 * Shows the groups stored in the local UserGroup table as a list, opening a chat on tap and
 * offering deletion on long press. onCreateView sets up the database, the list and its adapter,
 * then fills them with getGroupList, which a host activity may call again later to refresh. The
 * list object is shared with the adapter, so it is refilled in place rather than replaced.
 * Deletion is handed to the hosting MActivity, so the fragment must sit in that activity.
 */
package com.lorvinia.mainfun.msg.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.TCLibrary.R;
import com.lorvinia.db.DBOpenHelper;
import com.lorvinia.db.DatabaseManager;
import com.lorvinia.mainfun.msg.activity.MActivity;
import com.lorvinia.mainfun.msg.activity.ToChatActivity;
import com.lorvinia.mainfun.msg.adapter.GroupAdapter;
import com.lorvinia.modle.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：群列表
 */
public class GroupFrament extends Fragment {
    ListView lv;
    /**
     * Same object the adapter displays, and the one the click handlers index by row position.
     */
    List<Group> list;
    GroupAdapter adapter;
    SQLiteDatabase db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //初始化数据库
        DatabaseManager.initializeInstance(new DBOpenHelper(getActivity()));
        // Opened on every view creation; each getGroupList opens it again and closes that after
        // its read, so a refresh from the host never closes it under the others.
        db = DatabaseManager.getInstance().openDatabase();
        View v = inflater.inflate(R.layout.fragment_group, container, false);
        lv = (ListView)v.findViewById(R.id.lvGroup);
        list = new ArrayList<Group>();
        adapter = new GroupAdapter(getActivity());
        adapter.setList(list);
        lv.setAdapter(adapter);
        // Must come after list, adapter and db are set, since getGroupList does nothing while list
        // or db is null.
        getGroupList();
        setLvOnItemClickListener();
        return v;
    }

    /**
     * Reloads every UserGroup row into the shared list and rebinds the adapter; before
     * onCreateView has run, list and db are null and the call is a no-op.
     */
    public void getGroupList(){
        // Uses the non-short-circuit |, so both null checks are always evaluated.
        if (list==null|db==null){
        }else{
            db = DatabaseManager.getInstance().openDatabase();
            list.clear();
            // select * is read by column index, so this relies on the table's column order being
            // id, description, manager.
            Cursor cursor = db.rawQuery("select * from UserGroup",null);
            while (cursor.moveToNext()){
                String groupId = cursor.getString(0);
                String groupDesc = cursor.getString(1);
                String groupManager = cursor.getString(2);
                Group g = new Group();
                g.setGroupId(groupId);
                g.setGroupDesc(groupDesc);
                g.setGroupManager(groupManager);
                list.add(g);
            }
            // The cursor is closed after the database handle is released.
            DatabaseManager.getInstance().closeDatabase();
            cursor.close();
            // Re-setting the adapter on the ListView redraws the rows with the refilled list.
            adapter.setList(list);
            lv.setAdapter(adapter);
        }
    }

    /**
     * 功能描述：ListView单击及长按事件
     */
    private void setLvOnItemClickListener(){
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(getActivity(),
                        ToChatActivity.class);
                // The group id goes under "friendName1" and the group description under
                // "receiveName".
                in.putExtra("friendName1", list.get(position).getGroupId() + "");
                in.putExtra("receiveName", list.get(position).getGroupDesc());
                getActivity().startActivity(in);
            }
        });
        //长按删除群组
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Reveals the delete label inside the pressed row; tapping it hides it again
                // before asking for confirmation.
                final TextView tvDel = (TextView)view.findViewById(R.id.tvDel);
                tvDel.setVisibility(View.VISIBLE);
                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvDel.setVisibility(View.GONE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.tsscqz));
                        builder.setTitle(getResources().getString(R.string.ts));
                        builder.setPositiveButton(getResources().getString(R.string.tsqd), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MActivity)getActivity()).deleteGroup(list.get(position).getGroupId().replace("@linktimegroup.chat.example",""));
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.tsqx),new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
    }
}
