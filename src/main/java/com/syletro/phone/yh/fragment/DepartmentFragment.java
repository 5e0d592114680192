/*
 * Shows a paged address-book tree in an XListView and lets the user open units, view a person's
 * details and search within the current unit. Every list request goes through
 * AddressBookThreadImp, and its resultData callback uses the flags isSerch, isLoadMore, isItem,
 * isClear and isDelete to decide whether the parsed rows replace or extend listT or serchlist.
 * Opening a unit pushes the title, parent uuid, page index, load-more mark and a copy of the rows
 * onto ListUtil, and headBack reads them back to restore the previous level. Person details are
 * fetched on a plain thread and handed to UiHandler, which starts DetailedActivity. Search text
 * arrives through TextChangedListener and is debounced by timerSearch, and onclick leaves search
 * mode.
 */
package com.syletro.phone.yh.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.syletro_mobile_yh.R;
import com.syletro.activity.DetailedActivity;
import com.syletro.app.HttpClients;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.model.PeopleDetail;
import com.syletro.phone.yh.activity.MainfActivity;
import com.syletro.phone.yh.adapter.ContactsAdapter;
import com.syletro.phone.yh.model.OrgAndAct;
import com.syletro.phone.yh.thread.AddressBookThreadImp;
import com.syletro.phone.yh.thread.BackupTxt;
import com.syletro.phone.yh.thread.ExitTextChange;
import com.syletro.phone.yh.thread.ListUtil;
import com.syletro.phone.yh.thread.ToastUtil;
import com.syletro.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录组织分支
 */
public class DepartmentFragment extends Fragment implements XListView.IXListViewListener,
        AddressBookThreadImp.ResultCallBack, ExitTextChange {
    /**
     * Rows of the unit level shown in tree mode. Search results are kept apart in serchlist, so
     * leaving search can show these rows again.
     */
    private List<OrgAndAct> listT;
    /**
     * Static so UiHandler and headBack can start or finish the host activity; it is set in
     * onCreateView.
     */
    public static Activity activity;
    /**
     * Parent uuid of the level being shown, sent as parentUuid in every request; the empty string
     * asks for the top level.
     */
    private String actAndOrgUuid = "";//当前菜单ID,
    XListView          lvContacts;//通讯录listview
    /**
     * Created in onCreateView; the worker thread in getDetail sends its what=2 messages here.
     */
    public static UiHandler uiHandler;
    /**
     * Title of the last unit opened from the tree; each such click overwrites it.
     */
    public static String    CractName="";//点击项名称
    /**
     * Page length sent as page.limit. The offset and the "last page" checks use the literal 15, so
     * both must change together.
     */
    static final int currentPageSize = 15;//每页加载条数
    /**
     * Base list URL taken from the host CommActivity. Query parameters are appended to it
     * directly, so it must already end where a parameter can follow.
     */
    private static String    action;//获取一级组织人员action
    private String detailedaction;//获取人员详细信息action
    Dialog     pro;//listview进度条
    ContactsAdapter adapter;//ListView适配器
    String searchStr = "";
    /**
     * True while a load-more request is in flight, so resultData appends the page instead of
     * replacing the list.
     */
    private boolean   isLoadMore = false;//是否是加载更多

    /**
     * Zero-based page index in tree mode; the request offset is pageStart*15.
     */
    private int       pageStart = 0;//列表当前页码
    /**
     * Zero-based page index of the search results, advanced by onLoadMore while isSerch is true.
     */
    private int       pageStartSerch = 0;//搜索列表当前页码

    private List<OrgAndAct> serchlist;//存储搜索到的数据

    /**
     * Stack of saved levels. Item clicks push a BackupTxt and a copy of the rows together, and
     * headBack reads them back.
     */
    private ListUtil listUtil;
    static DateBaseHelper dateBaseHelper;
    Handler mhandler    =new Handler();
    /**
     * Debounce timer used by timerSearch; it is replaced on every keystroke.
     */
    Timer   tExit       = null;
    /**
     * Set when a unit is opened, so the next reply that has rows clears listT before adding them.
     */
    private boolean isItem=false;// 判断是否仅点击item进入
    private boolean isitemonclickFrst=true;

    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    /**
     * True while search results are shown. It selects serchlist in click handling, and the search
     * URL and page counter in requests.
     */
    private boolean isSerch=false;
    /**
     * When true, a first-page tree reply with rows is dropped without touching listT.
     */
    private boolean isClear=false;

    /**
     * Reads both request URLs from the host. The host must be a CommActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        action=((CommActivity)activity).getAreaPhoneBookUrl();
        detailedaction=((CommActivity)activity).getAreaPhoneBookDetailUrl();
        super.onAttach(activity);
    }



    /**
     * Builds the list view with pull-to-refresh and load-more turned on, binds ContactsAdapter and
     * wires the back button of the shared head bar to headBack. The handler, adapter and activity
     * reference are created here, before onActivityCreated sends the first request.
     */
    @SuppressLint({"NewApi", "UseSparseArrays"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_contacts, container, false);
        uiHandler = new UiHandler();
        dateBaseHelper=new DateBaseHelper();
        listT = new ArrayList<OrgAndAct>();
        lvContacts = (XListView) view.findViewById(R.id.xlv_Org);//通讯录listview
        activity=this.getActivity();
        adapter = new ContactsAdapter(activity);//ListView适配器
        lvContacts.setPullRefreshEnable(true);//lsitview可刷新
        lvContacts.setPullLoadEnable(true);//listview可加载
        lvContacts.setXListViewListener(this);
        lvContacts.setAdapter(adapter);
        // MainfActivity.headBar is static and shared, so this listener replaces any back action
        // set earlier.
        MainfActivity.headBar.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headBack();
            }
        });

        return view;
    }

    /**
     * Loads the top level and installs the row click handler. ListUtil is created here, so
     * headBack works only after this has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        listUtil=new ListUtil();

        pageStart = 0;

        // The empty uuid together with pageStart 0 requests the first 15 top-level rows.
        updateActAndOrg(actAndOrgUuid, "");//加载第一个页面
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The row index selects from serchlist in search mode and from listT otherwise. A
                // unit row starts a page-0 download of its children and saves the current level; a
                // person row fetches details. In both cases the progress dialog is shown first and
                // later dismissed by resultData or UiHandler.
                BackupTxt backupTxt = new BackupTxt();
                List<OrgAndAct> listOAA=new ArrayList<OrgAndAct>();
                isLoadMore = false;
                isClear=false;
                String  currtName= MainfActivity.headBar.getTitle();
                // Clearing isDelete here keeps a search-close made during an earlier load-more
                // from discarding the reply to this request.
                isDelete = false;
                // 创建进度条对话框
                if (pro == null) {
                    pro=new ProgressDialog(getActivity());
                    pro = ProgressDialog.show(getActivity(), "",
                            "正在加载，请稍后...");
                }else {
                    pro.show();
                }

                // In search mode, the click is ignored if no search reply has filled serchlist
                // yet.
                if (isSerch) {
                    if (serchlist==null) {
                        pro.dismiss();
                        return;
                    }
                    // Rows whose type is not "U" are units. togetJson stores a unit's crorgUuid
                    // and a person's cractUuid in the same field, so getCrorgUuid serves both
                    // branches.
                    if (!serchlist.get(arg2).getIsAct().equals("U")) {//判断点击的是组织还是人员
                        String actAndOrgUuid1 = serchlist.get(arg2).getCrorgUuid();

                        pageStartSerch=0;
                        // The offset is pageStartSerch*15, which is 0 here because the counter was
                        // just reset.
                        String action1 = action + "parentUuid=" + actAndOrgUuid1
                                + "&page.start=" + pageStartSerch * 15 + "&page.limit=" + currentPageSize;//拼接Url

                        AddressBookThreadImp imp = new AddressBookThreadImp(
                                getActivity());//线程执行
                        imp.setResultCallBack(DepartmentFragment.this);//完成后回调resultData(String result)
                        imp.execute(action1);//执行下载数据线程

                        // The saved title falls back to the head bar's current title when the
                        // earlier read was empty.
                        if (!currtName.equals("")) {
                            backupTxt.setTittle(currtName);
                        }else{
                            backupTxt.setTittle(MainfActivity.headBar.getTitle());
                        }
                        // listT is copied, so clearing listT later for the new level leaves the
                        // saved rows intact.
                        listOAA.addAll(listT);
                        backupTxt.setActAndOrgUuid(actAndOrgUuid);
                        backupTxt.setPageIndex(pageStart);
                        // The mark records whether load-more was enabled (2) or the level had no
                        // more pages (1); headBack uses it to restore the footer.
                        backupTxt.setListViewState(lvContacts.getMark());
                        listUtil.addbackupTxt(backupTxt);
                        listUtil.addList(listOAA);
                        MainfActivity.headBar.setTitle(serchlist.get(arg2).getCractName());
                        // The opened unit becomes the level shown, so its rows go into listT and
                        // load-more pages it, as when it is opened from the tree.
                        isSerch = false;
                        isItem = true;
                        actAndOrgUuid = actAndOrgUuid1;
                        pageStart = 0;
                    }else {//点击的是人员则查看详细信息
                        String actAndOrgUuid1 = serchlist.get(arg2).getCrorgUuid();
                        String   deatailed=detailedaction+"?strMap.cractUuid="+actAndOrgUuid1;//拼接详细信息url

                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        getDetail(deatailed,params);
                    }
                    // Records that search was left through a result. The next search-box close
                    // then only resets this flag, and text changes start no search.
                    isSerchItem=true;
                } else {
                    // Clearing stale search rows keeps them out of a later search view.
                    if (serchlist!=null) {
                        serchlist.clear();
                    }
                    if (!listT.get(arg2).getIsAct().equals("U")) {//判断点击的是组织还是人员
                        isItem=true;
                        backupTxt.setTittle(MainfActivity.headBar.getTitle());
                        CractName =listT.get(arg2).getCractName();
                        String CractNamePg=CractName;
                        // The current uuid and page are saved before they are overwritten.
                        // Reversing these steps would save the child's values, and headBack would
                        // return to the wrong level.
                        backupTxt.setActAndOrgUuid(actAndOrgUuid);
                        actAndOrgUuid = listT.get(arg2).getCrorgUuid();
                        backupTxt.setPageIndex(pageStart);
                        pageStart=0;
                        String action1 = action + "parentUuid=" + actAndOrgUuid
                                + "&page.start=" + pageStart * 15 + "&page.limit=" + currentPageSize;//拼接Url

                        AddressBookThreadImp imp = new AddressBookThreadImp(
                                getActivity());//线程执行
                        imp.setResultCallBack(DepartmentFragment.this);//完成后回调resultData(String result)
                        imp.execute(action1);//执行下载数据线程

                        listOAA.addAll(listT);
                        backupTxt.setListViewState(lvContacts.getMark());
                        listUtil.addbackupTxt(backupTxt);
                        listUtil.addList(listOAA);
                        MainfActivity.headBar.setTitle(CractName);
                    }else {//点击的是人员则查看详细信息
                        String   deatailed=detailedaction+"?strMap.cractUuid="+listT.get(arg2).getCrorgUuid();//拼接详细信息url
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        getDetail(deatailed,params);
                    }
                }
                // After any click the back button is shown, since a unit level or a detail screen
                // can now be left.
                MainfActivity.headBar.getBtnBack().setVisibility(View.VISIBLE);
                MainfActivity.headBar.getBtnBack().setBackgroundDrawable(getResources().getDrawable(R.drawable.fanhui));
            }
        });
    }
    /* 获取人员详细信息
    * @param url action
    * @param params 请求参数
    */
    private void getDetail(final String url, final List<NameValuePair> params) {
        // Runs HttpClients.doPost off the main thread and hands the PeopleDetail to uiHandler as
        // what=2. The dialog created by the click stays up until UiHandler dismisses it.
        new Thread() {
            @Override
            public void run() {
                PeopleDetail Drawables = new PeopleDetail();
                Drawables = HttpClients.doPost(url, params);//获取详细信息
                Message msg = new Message();

                msg.what = 2;
                msg.obj = Drawables;

                uiHandler.sendMessage(msg);//发送详细信息到handler
            }
        }.start();
    }
    /* 获取一级组织成员信息
	 * @param actAndOrgUuid 当前标识默认为""
	 * @param actAndOrgName  当前位置动作名称默认为""
	 */

    private void updateActAndOrg(String actAndOrgUuid, String actAndOrgName) {
        // Builds the URL for one page and downloads it, and the reply arrives in resultData. For
        // example, pageStart 2 gives page.start=30&page.limit=15, which is rows 30 to 44. In
        // search mode the text comes from MainfActivity.ev_search and is URL-encoded as UTF-8.
        String action1 = null;
        if (!isSerch) {
            action1 = action + "parentUuid=" + actAndOrgUuid
                    + "&page.start=" + pageStart * 15 + "&page.limit=" + currentPageSize;//默认提取一级组织成员信息
        }else{
            try {
                action1 = action + "parentUuid=" + actAndOrgUuid + "&text="
                        + URLEncoder.encode(MainfActivity.ev_search.getText().toString(), "UTF-8") + "&page.start=" + pageStartSerch * 15 + "&page.limit=" + currentPageSize;//search提取一级组织成员信息
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        AddressBookThreadImp imp = new AddressBookThreadImp(getActivity());//下载组织人员数据开启线程
        imp.setResultCallBack(this);//完成后回调resultData(String result)
        imp.execute(action1);//执行下载数据线程
    }

    @Override
    public void onRefresh() {
    }


    /**
     * Advances the page counter of the mode in use and marks the request as load-more, so
     * resultData appends the page. For example, tree page 0 becomes 1, which requests offset 15.
     */
    @Override
    public void onLoadMore() {

        if(isSerch){
            pageStartSerch++;
        }else{
            pageStart++;
        }
        isLoadMore = true;

        updateActAndOrg(actAndOrgUuid, "");//加载下一页
    }

    private void onLoad() {
        lvContacts.stopRefresh();
        lvContacts.stopLoadMore();
        lvContacts.setRefreshTime("刚刚");
    }

    /**
     * 通讯录返回
     */
    public void headBack() {
        // When MainfActivity.itemSelected is 0 or 3, the activity closes. When it is 2, the last
        // saved level is restored from listUtil, or the activity closes if nothing was saved. Any
        // other value does nothing. Search mode is left in every case.
        isSerch = false;
        if(MainfActivity.itemSelected!=0&&MainfActivity.itemSelected!=3){
            if (MainfActivity.itemSelected==2) {
                List<OrgAndAct> listOrg=listUtil.getList();
                // A null saved list means no level was saved, so back leaves the screen.
                if (listOrg != null) {
                    listT.clear();
                    listT.addAll(listOrg);
                    adapter.setList(listT);
                    adapter.notifyDataSetChanged();
                    BackupTxt backupTxt= listUtil.getBackupTxt();
                    // pageStart and actAndOrgUuid must be restored together with the rows.
                    // Otherwise the next load-more would request the child level or the wrong
                    // offset.
                    pageStart=backupTxt.getPageIndex();
                    actAndOrgUuid=backupTxt.getActAndOrgUuid();
                    Log.i("TEST","title"+backupTxt.getTittle());
                    MainfActivity.headBar.setTitle(backupTxt.getTittle());
                    // Mark 1 means the level had no further pages and 2 that more could be loaded;
                    // any other value leaves the footer as it is.
                    if (backupTxt.getListViewState()==1) {
                        lvContacts.setPullLoadEnable(false);
                    }else if (backupTxt.getListViewState()==2) {
                        lvContacts.setPullLoadEnable(true);
                    }
                }else{//一级结束
                    activity.finish();
                }
            }
        }else{
            activity.finish();
        }


    }
    /**
     * Bound to the looper of the thread that created it, which is the main thread in onCreateView,
     * so list and activity changes happen there. A what=1 message carries a full row list, and a
     * what=2 message carries a PeopleDetail.
     */
    @SuppressLint("HandlerLeak")
    public class UiHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first, so any message callback or handleMessage sees the
            // message before the switch.
            super.dispatchMessage(msg);
            int what = msg.what;
            switch (what) {

                case 1:
                    @SuppressWarnings("unchecked")
                    List<OrgAndAct> list = (List<OrgAndAct>) msg.obj;//组织成员列表数据,判断是否显示加载更多
                    // Fewer than 15 rows means the last page: 15 rows keep load-more on, and 14
                    // turn it off.
                    if (list.size() < 15) {
                        lvContacts.setPullLoadEnable(false);
                    }else {
                        lvContacts.setPullLoadEnable(true);
                    }
                    Log.w("list", list.toString());
                    listT.clear();
                    // listT is replaced rather than appended, so this message resets the content
                    // being paged.
                    listT.addAll(list);

                    adapter.setList(listT);//通知适配器更新列表数据

                    adapter.notifyDataSetChanged();//通知Adapter数据改变
                    break;

                case 2:
                    PeopleDetail result = (PeopleDetail) msg.obj;
                    Intent intent = new Intent(activity, DetailedActivity.class);//打开人员详细信息界面
                    // All fields go into one Bundle that is put in the intent under the key
                    // "detail".
                    Bundle bundle = new Bundle();
                    bundle.putString("cractCrorgUuid", result.getCractCrorgUuid());//获得此人组织标识
                    bundle.putString("cractOfficeShort", result.getCractOfficeShort());//获得此人简称
                    bundle.putString("cractOfficeNum", result.getCractOfficeNum());//获得此人办公电话
                    bundle.putString("cractVirtualNum", result.getCractVirtualNum());//获得此人短号
                    bundle.putString("cractPost", result.getCractPost());//获得此人岗位
                    bundle.putString("cractEmail", result.getCractEmail());//获得此人电子邮箱
                    bundle.putString("cractMobile", result.getCractMobilePhone());//获得此人手机号
                    bundle.putString("cractName", result.getCractName());//获得此人姓名
                    bundle.putString("cractUuid", result.getCractUuid());//获得此人Uuid
                    bundle.putString("cractCode", result.getCractCode());//获得此人code
                    intent.putExtra("detail", bundle);//打包此人信息
                    activity.startActivity(intent);//打开人员详细信息界面
                    // The row click creates pro before calling getDetail, so pro is set by the
                    // time this runs.
                    pro.dismiss();//关闭等待框
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Callback for every list download. The checks run in this order: a load-more overtaken by
     * closing search (isDelete) is ignored, a detached fragment only closes the dialog, a null
     * result means a network failure, and "[]" means an empty page. Anything else is parsed and
     * applied to serchlist or listT.
     */
    @Override
    public void resultData(String result) {

            // onclick sets isDelete when search is closed during a load-more, so that page cannot
            // land in the restored tree list.
            if (isDelete) {
            lvContacts.stopLoadMore();
            isDelete = false;
            isLoadMore = false;
            //Fragment结束后关闭进度条
                if (pro != null) {
                    pro.dismiss();//关闭等待框
                }
        }else if (getActivity()==null) {
            //Fragment结束后关闭进度条
            if (pro != null) {
                pro.dismiss();//关闭等待框
            }
        }else{

        if (result != null) {
                Log.i("TEST","result_______"+result);
            // An empty JSON array. In search mode it means there are no hits, or no more hits. In
            // tree mode it ends paging after a load-more, and otherwise shows an empty level.
            if (result.equals("[]")) {
                    if (isSerch) {//判断是否是搜索操作执行的

                    if (flag3) {
                        flag3=false;
                        if(adapter==null){
                            adapter=new ContactsAdapter(activity);
                        }
                        List<OrgAndAct> list0 = togetJson(result);
                        adapter.setList(list0);
                        lvContacts.setPullLoadEnable(false);
                        lvContacts.setAdapter(adapter);
                    }else{
                        Log.i("TEST","Department_result仍然执行");
                        lvContacts.setPullLoadEnable(false);
                        if (pro!=null) {
                            pro.dismiss();//关闭等待框
                        }
                        if (isLoadMore) {
                            lvContacts.stopLoadMore();
                            ToastUtil toastUtil = new ToastUtil(getActivity());
                            toastUtil.centerToast("没有多余数据");//没有搜索到更多结果
                            isLoadMore = false;
                        }else{
                            ToastUtil toastUtil = new ToastUtil(getActivity());
                            toastUtil.centerToast("没有相关数据");//没有搜索到结果
                        }
                    }


                }else{
                    if (isLoadMore) {
                        lvContacts.stopLoadMore();
                        lvContacts.setPullLoadEnable(false);
                        // Mark 1 is what headBack reads later to keep load-more off when returning
                        // to this level.
                        lvContacts.setMark(1);
                        isLoadMore = false;
                        ToastUtil toastUtil = new ToastUtil(getActivity());
                        toastUtil.centerToast("没有多余数据");//没有更多数据
                    }else{
                        // An empty first page clears the list, so the previous level's rows are
                        // not shown under the new title.
                        listT.clear();
                        adapter.setList(listT);
                        adapter.notifyDataSetChanged();
                        ToastUtil toastUtil = new ToastUtil(getActivity());
                        toastUtil.centerToast("没有相应数据");//没有数据
                    }
                    if (pro!=null) {
                        pro.dismiss();//关闭等待框
                    }
                }

            }else {
                // A unit was just opened, so its first page must not be appended to the parent's
                // rows.
                if (isItem) {
                    listT.clear();
                    isItem=false;
                }
                // togetJson returns an empty list when the string is not a JSON array, which sends
                // such replies to the count==0 branch.
                List<OrgAndAct> list = togetJson(result);//获取数据
                int count = list.size();
                if (count > 0) {//判断是否获取到数据
                    if (isSerch) {
                        if (isLoadMore) {
                            // Appending works only if a first search page has set serchlist; with
                            // no list, the extra page is dropped.
                            if (serchlist!=null) {
                                serchlist.addAll(list);
                            }
                            isLoadMore = false;
                        }else{
                            // The parsed list itself becomes serchlist. listT is untouched, so
                            // leaving search can show it again.
                            serchlist=list;
                        }
                        adapter.setList(serchlist);//通知适配器更新列表数据
                        adapter.notifyDataSetChanged();//通知Adapter数据改变

                        if (pro != null) {
                            pro.dismiss();//关闭等待框
                        }
                    }else{
                        if (isLoadMore) {
                            listT.addAll(list);//为数据源添加新数据
                            isLoadMore = false;
                        }else{
                            // Applies only to a first page. The return also skips the adapter
                            // update and the footer logic below.
                            if (isClear) {
                                isClear=false;
                                return;
                            }
                            listT.clear();
                            listT.addAll(list);
                        }
                        adapter.setList(listT);//通知适配器更新列表数据
                        adapter.notifyDataSetChanged();//通知Adapter数据改变

                        if (pro != null) {
                            pro.dismiss();//关闭等待框
                        }
                    }

                    // A short page is the last one: 15 rows keep load-more on, while 7 rows, for
                    // example, turn it off. Marks are stored only in tree mode, because item
                    // clicks save them for headBack.
                    if (count < 15) {
                        lvContacts.stopLoadMore();
                        lvContacts.setPullLoadEnable(false);
                        if (!isSerch) {
                            lvContacts.setMark(1);
                        }
                        if (pro!=null) {
                            pro.dismiss();//关闭等待框
                        }
                    }else {
                        lvContacts.stopLoadMore();
                        lvContacts.setPullLoadEnable(true);
                        if (!isSerch) {
                            lvContacts.setMark(2);
                        }
                        if (pro!=null) {
                            pro.dismiss();//关闭等待框
                        }
                    }

                }else{
                    // The reply was not "[]", yet no rows were parsed from it.
                    if (isSerch) {

                        if (flag3) {
                            flag3=false;
                            if(adapter==null){
                                adapter=new ContactsAdapter(activity);
                            }
                            List<OrgAndAct> list0 = togetJson(result);
                            adapter.setList(list0);
                            lvContacts.setPullLoadEnable(false);
                            lvContacts.setAdapter(adapter);
                        }else{
                            if (pro!=null) {
                                pro.dismiss();//关闭等待框
                            }
                            ToastUtil toastUtil = new ToastUtil(getActivity());
                            toastUtil.centerToast("没有查到相关数据,请换一种方式");//没有搜索到结果

                        }

                    }else{

                        // In tree mode the current rows stay, and paging stops so scrolling does
                        // not repeat the same request.
                        isLoadMore = false;
                        adapter.setList(listT);
                        adapter.notifyDataSetChanged();
                        lvContacts.stopLoadMore();
                        lvContacts.setPullLoadEnable(false);
                        lvContacts.setMark(1);
                        if (pro!=null) {
                            pro.dismiss();//关闭等待框
                        }
                    }

                }
            }
        }else{
            if (pro!=null) {
                pro.dismiss();//关闭等待框
            }
            ToastUtil toastUtil = new ToastUtil(getActivity());
            toastUtil.centerToast("网络超时请重试");
        }
        }
    }
    /**
     * 解析json字符串,分解成list
     * @param strJson json格式的数据
     * @return 解析后返回OrgAndAct类型的list.
     */
    public List<OrgAndAct> togetJson(String strJson){

        // Parses a JSON array of nodes. A node whose cmmNodeType is "U" is read as a person and
        // any other as a unit, and each optional field is copied only when present. If any node
        // throws (a missing cmmNodeType, a unit without uuid, or a string that is not an array),
        // the message is printed and the nodes parsed before it are returned. For example, a
        // failure at index 3 returns three rows.
        List<OrgAndAct> orgAndActs = new ArrayList<OrgAndAct>();

        try {

            JSONArray list = new JSONArray(strJson);
            for (int i = 0; i < list.length(); i++) {

                JSONObject item = list.getJSONObject(i);
                OrgAndAct model = new OrgAndAct();
                if (!((item.get("cmmNodeType") + "").equals("U"))) {//判断成员是组织还是人员
                    model.setIsAct(item.get("cmmNodeType") + "");
                    model.setUuid(item.getString("uuid"));
                    if (item.has("crorgShortName")) {
                        // A unit's display name comes from "text", but only when crorgShortName is
                        // present; otherwise the name stays unset.
                        model.setCractName(item.getString("text"));//存储组织名字
                    }
                    if (item.has("cractPost")) {
                        model.setCractPost(item.getString("cractPost"));
                    }
                    if (item.has("crorgFullName")) {
                        model.setCrorgFullName(item.getString("crorgFullName"));//存储组织全名
                    }
                    if (item.has("crorgLevelCode")) {
                        model.setCrorgLevelCode(item.getString("crorgLevelCode"));//存储组织层id
                    }
                    if (item.has("cractFullName")) {
                        model.setCractFullName(item.getString("cractFullName"));
                    }
                    if (item.has("cmmNodeType")) {
                        model.setCmmNodeType(item.getString("cmmNodeType"));
                    }
                    if (item.has("cractEmail")) {
                        model.setCractEmail(item.getString("cractEmail"));
                    }
                    if (item.has("cractMobile")) {
                        model.setCractMobile(item.getString("cractMobile"));
                    }
                    if (item.has("cractVirtualNum")) {
                        model.setCractVirtualNum(item.getString("cractVirtualNum"));
                    }
                    if (item.has("cractOfficeNum")) {
                        model.setCractOfficeNum(item.getString("cractOfficeNum"));
                    }
                    if (item.has("crorgUuid")) {
                        model.setCrorgUuid(item.getString("crorgUuid"));//存储组织标识
                    }
                }else{//此成员为人员
                    model.setIsAct(item.get("cmmNodeType") + "");
                    if (item.has("cractName")) {
                        model.setCractName(item.getString("cractName"));//存储人名
                    }
                    if (item.has("cractUuid")) {
                        // The person's cractUuid goes into the crorgUuid field, which the click
                        // handler sends as strMap.cractUuid.
                        model.setCrorgUuid(item.getString("cractUuid"));//存储人员标识
                    }
                    if (item.has("cractCrorgUuid")) {
                        model.setCractdepartment(item.getString("cractCrorgUuid"));//存储组织标识
                        model.setCractCrorgUuid(item.getString("cractCrorgUuid"));
                    }
                    if (item.has("cractCrorgUuid")) {
                        model.setCractdepartment(item.getString("cractCrorgUuid"));//存储组织标识
                        model.setCractCrorgUuid(item.getString("cractCrorgUuid"));
                    }
                    if (item.has("cractOfficeNum")) {
                        model.setCractOfficeNum(item.getString("cractOfficeNum"));
                    }
                    if (item.has("cractVirtualNum")) {
                        model.setCractVirtualNum(item.getString("cractVirtualNum"));
                    }
                    if (item.has("cractPost")) {
                        model.setCractPost(item.getString("cractPost"));
                    }
                    if (item.has("cractEmail")) {
                        model.setCractEmail(item.getString("cractEmail"));
                    }
                    if (item.has("cractMobile")) {
                        model.setCractMobile(item.getString("cractMobile"));
                    }
                }

                orgAndActs.add(model);//添加到列表

            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return orgAndActs;
    }


    @Override
    public void resultError(String messge) {
        // Errors are shown only while the fragment is attached, because ToastUtil is built from
        // the activity.
        if (getActivity()!=null) {
            ToastUtil toastUtil = new ToastUtil(getActivity());
            toastUtil.centerToast(messge);
        }
    }



    private boolean isDelete;

    private boolean isSerchItem;

    /**
     * Called from the search box when it is closed. A load-more still pending is marked so that
     * resultData discards it. If search was left by clicking a result, only the flag is reset;
     * otherwise the search rows are dropped and the tree rows are shown again.
     */
    @Override
    public void onclick() {
        //搜索框点击关闭时调用
        if (isLoadMore) {//判断是否是ListView加载数据过程中点击
            isDelete = true;
        }
        if (isSerchItem) {
            isSerchItem=!isSerchItem;
        }else{
            if (serchlist!=null) {
                serchlist.clear();
            }
            isSerch = false;//退出搜索状态
            adapter.setList(listT);//通知适配器更新列表数据
            adapter.notifyDataSetChanged();//通知Adapter数据改变
            //列表数据不足一页时禁止加载更多
            if (listT.size()<(pageStart+1)*15) {
                lvContacts.setPullLoadEnable(false);
                lvContacts.setMark(1);
            }else {
                lvContacts.setPullLoadEnable(true);
                lvContacts.setMark(2);
            }
        }

    }
    @Override
    public void TextChangedListener(final String txt) {
        // No search starts while isSerchItem is set; onclick clears the flag.
        if (!isSerchItem) {
            timerSearch(txt);
        }


    }
    /**
     * Last download started by timerSearch, kept so the next search can cancel it.
     */
    AddressBookThreadImp imp;
    /**
     * A 400 ms debounce. Each keystroke cancels the pending timer, so only the last text within
     * the window is searched. The task is posted to the main thread and cancels any search download
     * still running.
     */
    private void timerSearch(final String txt) {
        if (tExit != null)
            tExit.cancel();

        tExit = new Timer();
        tExit.schedule(new TimerTask() {
            @Override
            public void run() {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Only a task that is still RUNNING is cancelled, and cancel(true) also
                        // interrupts its thread.
                        if (imp != null && imp.getStatus() == AsyncTask.Status.RUNNING) {
                            imp.cancel(true);
                        }
                        imp = new AddressBookThreadImp(getActivity());
                        String action1 = "";
                        if (TextUtils.isEmpty(txt)) {
                            // Empty text runs a request without text and leaves isSerch unchanged.
                            action1 = action + "parentUuid=" + actAndOrgUuid + "&text="  + "&page.start=" + pageStartSerch * 15 + "&page.limit=" + currentPageSize;//默认提取一级组织成员信息

                            imp.setResultCallBack(DepartmentFragment.this);
                            imp.execute(action1);

                        }else {

                            try {
                                // A non-empty text starts a new search from page 0, so the first
                                // reply replaces serchlist.
                                isClear=false;
                                isSerch = true;
                                pageStartSerch=0;
                                action1 = action+ "parentUuid=" + actAndOrgUuid + "&text="+
                                        URLEncoder.encode(txt, "UTF-8") + "&page.start=" + pageStartSerch+ "&page.limit=" + currentPageSize;//拼接搜索url
                                imp.setResultCallBack(DepartmentFragment.this);
                                imp.execute(action1);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }, 400);

    }

}
