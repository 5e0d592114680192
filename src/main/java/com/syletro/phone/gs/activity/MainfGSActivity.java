/*
 * Hosts a four-tab screen (dial history, contacts, organisation directory and favourites), each
 * shown in its own frame (FL_Content, FL_Content1, FL_Content2, FL_Content3), with only one frame
 * visible at a time. A tab click in onClick recolours the tab icons and labels, then calls one of
 * the set*Mode methods. Each of these sets the static itemSelected index (0 history, 1 contacts, 2
 * departments, 3 favourites), clears the search box when the mode changes, and replaces the
 * fragment in its frame under a fixed tag. The shared search EditText passes its text through
 * afterTextChanged to the tagged fragment that matches itemSelected, and the delete and back
 * buttons dispatch the same way. The head bar, the search views, the selection and the ids read
 * from the launching Intent are static, so they are shared beyond this instance.
 */
package com.syletro.phone.gs.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;
import com.syletro.db.DateBaseHelper;
import com.syletro.view.HeadBar_YH;
import com.syletro.view.RelativeKeyB;

import java.util.Timer;
import java.util.TimerTask;

public class MainfGSActivity extends CommActivityGS implements
        View.OnClickListener{
    /**
     * Used both to run the mode transactions and to look up the current fragment by tag for
     * search, delete and back dispatch.
     */
    public FragmentManager fm;
    HistoryGSFragment HistoryGSFragment;
    CollectGSFragment CollectGSFragment;
    ProgressDialog pro;
    /**
     * Static, and never cleared in onDestroy, so it keeps pointing at the head bar of the most
     * recently created instance.
     */
    public static HeadBar_YH headBar;
    ContactGSFragment contactFragment;
    DepartmentGSFragment departmentFragment;
    RelativeKeyB relativeKeyB;
    RelativeLayout Layout_image1, Layout_image2, Layout_image3, Layout_image4, Layout_image5, Layout_search;
    ImageView btn_department, btn_addresslist;
    /**
     * Custom keypad bound to ev_search; it is shown only on the dial-history path (setLinkManMode,
     * Layout_image1, ib_right) and hidden when switching to the other tabs.
     */
    private KeyboardUtil1 keyUtil;
    /**
     * Its visibility is the state that ib_right reads to decide whether to show or hide the custom
     * keypad.
     */
    private RelativeLayout KeyboardView;
    /**
     * Screen density factor (dp to px multiplier), published statically for other classes.
     */
    public static float scale;
    FrameLayout fl;
    FragmentTransaction ft;
    public static LinearLayout tv_select;
    public static EditText ev_search;
    private ImageView iv_qunzu;
    private ImageView iv_bohao;
    private ImageView iv_zuzhi;
    private ImageView iv_bendi;
    private ImageView iv_delete;
    TextView tv_qunzu;
    TextView tv_bohao;
    TextView tv_zuzhi;
    TextView tv_bendi;
    /**
     * Gate for afterTextChanged; delete and reopening the search bar via ib_right set it back to
     * true, and nothing in this class sets it to false.
     */
    public static Boolean isFindVariable = true;
    /**
     * Static, so a new instance starts with the previous instance's value; setDialMode in onCreate
     * only clears the search text when this is not already 1.
     */
    public static int itemSelected = 1;// 默认进入的界面
    public static int width;
    public static DateBaseHelper dateBaseHelp;
    /**
     * Default level code, overwritten from the "levelcode" extra whenever the launching Intent
     * carries the "id" bundle.
     */
    public static String contactLeveCode = "00010s";
    public static String ownerUuid = "";
    public static String uuid = "";
    /**
     * Holds the transparent colour resource, applied to the labels of unselected tabs; tvcolor
     * marks the selected tab's label.
     */
    private int black;
    private int tvcolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_first);
        KeyboardView = (RelativeLayout) findViewById(R.id.KeyboardView01);
        dateBaseHelp = new DateBaseHelper();
        // 获取屏幕的默认分辨
        scale = this.getResources().getDisplayMetrics().density;
        Intent it = this.getIntent();
        Bundle b;
        // Without the "id" bundle the static uuid, ownerUuid and contactLeveCode keep their
        // defaults or whatever an earlier instance stored; a missing key inside the bundle yields
        // null from getString.
        if (it.getBundleExtra("id") != null) {
            b = it.getBundleExtra("id");
            uuid = b.getString("uuid");
            ownerUuid = b.getString("ownerUuid");
            contactLeveCode = b.getString("levelcode");
        }
        black = this.getResources().getColor(
                com.example.TCLibrary.R.color.transparent);
        tvcolor = this.getResources().getColor(
                com.example.TCLibrary.R.color.textcolor);
        tv_bohao = (TextView) findViewById(R.id.tv_bohao);
        tv_qunzu = (TextView) findViewById(R.id.tv_qunzu);
        tv_zuzhi = (TextView) findViewById(R.id.tv_zuzhi);
        tv_bendi = (TextView) findViewById(R.id.tv_bendi);
        iv_bohao = (ImageView) findViewById(R.id.iv_bohao);
        iv_qunzu = (ImageView) findViewById(R.id.iv_qunzu);
        iv_zuzhi = (ImageView) findViewById(R.id.iv_zuzhi);
        iv_bendi = (ImageView) findViewById(R.id.iv_bendi);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
        headBar = (HeadBar_YH) findViewById(R.id.headBar);
        headBar.getImgRight().setVisibility(View.VISIBLE);
        // Head bar clicks (Btn_Back, ib_right) are routed into this activity's onClick.
        headBar.setWidgetClickListener(this);

        // Static screen width in pixels.
        width = getWindowManager().getDefaultDisplay().getWidth();
        relativeKeyB = (RelativeKeyB) findViewById(R.id.phonemain);
        Layout_image1 = (RelativeLayout) findViewById(R.id.Layout_image1);
        Layout_image1.setOnClickListener(this);
        Layout_image2 = (RelativeLayout) findViewById(R.id.Layout_image2);
        Layout_image2.setOnClickListener(this);
        Layout_image3 = (RelativeLayout) findViewById(R.id.Layout_image3);
        Layout_image3.setOnClickListener(this);
        Layout_image5 = (RelativeLayout) findViewById(R.id.Layout_image5);
        Layout_image5.setOnClickListener(this);
        Layout_search = (RelativeLayout) findViewById(R.id.Layout_search);
        tv_select = (LinearLayout) findViewById(R.id.tv_select);
        ev_search = (EditText) findViewById(R.id.search);
        // 初始化自定义键盘
        keyUtil = new KeyboardUtil1(this, ev_search);

        // In dial-history mode the touch is consumed and the system IME is hidden, so only the
        // custom keypad edits the box; in other modes returning false lets the EditText handle the
        // touch normally.
        ev_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (itemSelected == 0) {
                    closeInputMethod();
                    return true;
                }
                return false;
            }
        });

        // ft is begun here but committed only after setDialMode has committed its own transaction.
        fl = (FrameLayout) this.findViewById(R.id.FL_Content);
        fm = this.getSupportFragmentManager();
        ft = fm.beginTransaction();
        // These instances are added to the frames only on a fresh start; the mode methods later
        // replace them with new instances.
        HistoryGSFragment = new HistoryGSFragment();
        contactFragment = new ContactGSFragment();
        departmentFragment = new DepartmentGSFragment();
        CollectGSFragment = new CollectGSFragment();

        // The box starts unfocusable so no system keyboard opens on launch; the tab handlers for
        // Layout_image2, 3 and 5 make it focusable again.
        ev_search.setFocusable(false);
        ev_search.setFocusableInTouchMode(false);
        closeInputMethod();

        // Initial styling marks the contacts (qunzu) tab as selected, matching the setDialMode
        // call below.
        iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.qunzhu_select));
        iv_bohao.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bohao));
        iv_bendi.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bendi));
        iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.zuzhi));

        tv_zuzhi.setTextColor(black);
        tv_bendi.setTextColor(black);
        tv_bohao.setTextColor(black);
        tv_qunzu.setTextColor(tvcolor);


        // Commits a replace of FL_Content1 with a tagged ContactGSFragment and makes that frame
        // the visible one, so contacts is the starting tab.
        setDialMode();
        // On recreation the FragmentManager restores the fragments it already holds, so adding
        // them again would duplicate them; ft is then committed empty.
        if (savedInstanceState == null) {
            // Added without a tag, so lookups for "Fragmentdail" only find the fragment that
            // setLinkManMode installs.
            ft.add(R.id.FL_Content, HistoryGSFragment);
            ft.add(R.id.FL_Content2, departmentFragment, "departmentFragment");
            ft.add(R.id.FL_Content3, CollectGSFragment, "CollectGSFragment");
        }
        ft.commit();

        ev_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.i("cghy", "执行onTextChanged()");
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.i("M", "beforeTextChanged");
            }

            public void afterTextChanged(Editable s) {
                Log.i("cghy", "afterTextChanged");
                // Forwarding happens only while the search bar is shown; a fragment that is not
                // found by tag (for example, history before its tab was first opened) is skipped.
                // Typing "ab" with itemSelected 2 calls
                // DepartmentGSFragment.TextChangedListener("ab"). The setText("") in the mode
                // methods also lands here: itemSelected is already the new value, so the empty
                // string goes to whatever fragment currently holds the new mode's tag.
                if (isFindVariable) {
                    if (Layout_search.getVisibility() == View.VISIBLE) {
                        if (itemSelected == 0) {
                            Log.i("TEST", "itemSelected == 0");
                            if (fm.findFragmentByTag("Fragmentdail") != null) {
                                ((HistoryGSFragment) fm
                                        .findFragmentByTag("Fragmentdail"))
                                        .TextChangedListener(ev_search
                                                .getText().toString());
                            }
                        } else if (itemSelected == 1) {
                            Log.i("TEST", "itemSelected == 1");
                            if (fm.findFragmentByTag("contactFragment") != null) {
                                ((ContactGSFragment) fm
                                        .findFragmentByTag("contactFragment"))
                                        .TextChangedListener(ev_search
                                                .getText().toString());
                            }
                        } else if (itemSelected == 2) {
                            Log.i("TEST", "itemSelected == 2");
                            if (fm.findFragmentByTag("departmentFragment") != null) {
                                ((DepartmentGSFragment) fm
                                        .findFragmentByTag("departmentFragment"))
                                        .TextChangedListener(ev_search
                                                .getText().toString());
                            }
                        } else if (itemSelected == 3) {
                            Log.i("TEST", "itemSelected == 3");
                            if (fm.findFragmentByTag("CollectGSFragment") != null) {
                                ((CollectGSFragment) fm
                                        .findFragmentByTag("CollectGSFragment"))
                                        .TextChangedListener(ev_search
                                                .getText().toString());
                            }
                        }
                    }
                }
            }
        });

    }

    Boolean sqliteExists = false;// 数据库是否存在
    Boolean isBoolean = false;
    Integer key = 0;
    int wh = 0;
    Timer tExit = null;

    /**
     * finish() runs first, so Back closes the screen even though every mode switch pushes its
     * transaction onto the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // 仅在静态引用仍指向本界面的控件时才清除
        if (tv_select != null && tv_select == findViewById(R.id.tv_select)) {
            tv_select = null;
        }
        if (ev_search != null && ev_search == findViewById(R.id.search)) {
            ev_search = null;
        }
        super.onDestroy();
    }

    /**
     * Switches to dial history: each call creates a new HistoryGSFragment, puts it in FL_Content
     * under the tag "Fragmentdail" and adds the transaction to the back stack, with the search bar
     * and custom keypad shown.
     */
    public void setLinkManMode() {
        Layout_search.setVisibility(View.VISIBLE);
        keyUtil.showKeyboard();
        findViewById(R.id.FL_Content).setVisibility(View.VISIBLE);
        findViewById(R.id.FL_Content1).setVisibility(View.GONE);
        findViewById(R.id.FL_Content2).setVisibility(View.GONE);
        findViewById(R.id.FL_Content3).setVisibility(View.GONE);
        // The search text is cleared only on an actual mode change, so re-entering the same mode
        // keeps the current query.
        if (itemSelected != 0) {
            itemSelected = 0;
            // 清空查询EditText中的数据
            ev_search.setText("");
        }

        HistoryGSFragment Fragmentdail = new HistoryGSFragment();
        fm.beginTransaction()
                .replace(R.id.FL_Content, Fragmentdail, "Fragmentdail")
                .addToBackStack(null).commit();
        headBar.getBtnBack().setVisibility(View.VISIBLE);
        headBar.getImgRight().setVisibility(View.VISIBLE);
        headBar.setTitle("拨号记录");
    }

    /**
     * Switches to contacts in FL_Content1 under the tag "contactFragment"; the head bar title is
     * taken from ContactGSFragment.initialTittle when set, and otherwise left as it was.
     */
    public void setDialMode() {
        findViewById(R.id.FL_Content1).setVisibility(View.VISIBLE);
        findViewById(R.id.FL_Content).setVisibility(View.GONE);
        findViewById(R.id.FL_Content2).setVisibility(View.GONE);
        findViewById(R.id.FL_Content3).setVisibility(View.GONE);
        if (itemSelected != 1) {
            itemSelected = 1;
            // 清空查询EditText中的数据
            ev_search.setText("");
        }
        Layout_search.setVisibility(View.VISIBLE);
        // This local instance shadows the field; each call installs a fresh fragment.
        ContactGSFragment contactFragment = new ContactGSFragment();
        fm.beginTransaction()
                .replace(R.id.FL_Content1, contactFragment, "contactFragment")
                .addToBackStack(null).commit();
        headBar.getBtnBack().setVisibility(View.VISIBLE);
        headBar.getImgRight().setVisibility(View.VISIBLE);
        if (ContactGSFragment.initialTittle != null) {
            headBar.setTitle(ContactGSFragment.initialTittle);
        }
        isBoolean = false;
    }

    /**
     * Switches to the organisation directory in FL_Content2 under the tag "departmentFragment",
     * with a fixed title.
     */
    public void setContactsMode() {
        findViewById(R.id.FL_Content2).setVisibility(View.VISIBLE);
        findViewById(R.id.FL_Content).setVisibility(View.GONE);
        findViewById(R.id.FL_Content1).setVisibility(View.GONE);
        findViewById(R.id.FL_Content3).setVisibility(View.GONE);
        DepartmentGSFragment departmentFragment = new DepartmentGSFragment();
        fm.beginTransaction()
                .replace(R.id.FL_Content2, departmentFragment,
                        "departmentFragment").addToBackStack(null).commit();
        headBar.getBtnBack().setVisibility(View.VISIBLE);
        headBar.setTitle("全区通讯录");
        if (itemSelected != 2) {
            itemSelected = 2;
            // 清空查询EditText中的数据
            ev_search.setText("");
        }
        Layout_search.setVisibility(View.VISIBLE);
        headBar.getImgRight().setVisibility(View.VISIBLE);
        isBoolean = false;
    }

    /**
     * Switches to favourites in FL_Content3 under the tag "CollectGSFragment". The search bar is
     * hidden only after the clear, so when it was visible the empty string still reaches the
     * favourites tag.
     */
    public void setMyContactsMode() {
        findViewById(R.id.FL_Content).setVisibility(View.GONE);
        findViewById(R.id.FL_Content2).setVisibility(View.GONE);
        findViewById(R.id.FL_Content1).setVisibility(View.GONE);
        findViewById(R.id.FL_Content3).setVisibility(View.VISIBLE);
        headBar.setTitle("收藏记录");
        if (itemSelected != 3) {
            itemSelected = 3;
            // 清空查询EditText中的数据
            ev_search.setText("");
        }
        CollectGSFragment Fragmentdail = new CollectGSFragment();
        fm.beginTransaction()
                .replace(R.id.FL_Content3, Fragmentdail, "CollectGSFragment")
                .addToBackStack(null).commit();
        // With the bar hidden, afterTextChanged forwards nothing while in this mode.
        Layout_search.setVisibility(View.GONE);
        isBoolean = false;
    }

    // 定时器控制弹出软键盘
    public static void openInputMethod(final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                InputMethodManager inputManager = (InputMethodManager) editText
                        .getContext().getSystemService("input_method");
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 200);
    }

    @SuppressLint("ResourceAsColor") @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the box only when it holds text, which avoids an extra afterTextChanged call,
            // then tells the current mode's fragment through onclick().
            case R.id.iv_delete:
                isFindVariable = true;
                if (ev_search.getText().toString() != null
                        && !ev_search.getText().toString().equals("")) {
                    ev_search.setText("");
                }
                if (itemSelected == 1){//通讯录模块
                    if (fm.findFragmentByTag("contactFragment") != null) {
                        ((ContactGSFragment) fm.findFragmentByTag("contactFragment"))
                                .onclick();
                    }
                }else if (itemSelected == 2){//组织模块
                    if (fm.findFragmentByTag("departmentFragment") != null) {
                        ((DepartmentGSFragment) fm.findFragmentByTag("departmentFragment"))
                                .onclick();
                    }
                }else if (itemSelected == 0){//拨号记录模块
                    if (fm.findFragmentByTag("Fragmentdail") != null) {
                        ((HistoryGSFragment) fm.findFragmentByTag("Fragmentdail"))
                                .onclick();
                    }
                }else if (itemSelected == 3){//收藏记录模块
                    if (fm.findFragmentByTag("CollectGSFragment") != null) {
                        ((CollectGSFragment) fm.findFragmentByTag("CollectGSFragment"))
                                .onclick();
                    }
                }
                break;
            // From another tab this switches to history; tapping it again while in history toggles
            // the search bar and the custom keypad together instead of reloading the fragment.
            case R.id.Layout_image1:
                closeInputMethod();
                if (itemSelected != 0) {
                    iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.qunzhu));
                    iv_bohao.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bohao_select));
                    iv_bendi.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bendi));
                    iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.zuzhi));
                    tv_zuzhi.setTextColor(black);
                    tv_bendi.setTextColor(black);
                    tv_bohao.setTextColor(tvcolor);
                    tv_qunzu.setTextColor(black);
                    setLinkManMode();
                } else {
                    if (Layout_search.getVisibility() == View.GONE) {
                        Layout_search.setVisibility(View.VISIBLE);
                        keyUtil.showKeyboard();
                    } else {
                        Layout_search.setVisibility(View.GONE);
                        keyUtil.hideKeyboard();
                    }
                    if (itemSelected != 0) {
                        itemSelected = 0;
                    }
                    headBar.setTitle("拨号记录");
                }
                break;
            // Restores the focusability disabled in onCreate and hides both keyboards before
            // switching to contacts.
            case R.id.Layout_image2:
                ev_search.setFocusable(true);
                ev_search.setFocusableInTouchMode(true);
                keyUtil.hideKeyboard();
                closeInputMethod();
                iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.qunzhu_select));
                iv_bohao.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bohao));
                iv_bendi.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bendi));
                iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.zuzhi));

                tv_zuzhi.setTextColor(black);
                tv_bendi.setTextColor(black);
                tv_bohao.setTextColor(black);
                tv_qunzu.setTextColor(tvcolor);

                setDialMode();
                break;
            // Favourites tab: same keyboard handling, then setMyContactsMode, which also hides the
            // search bar.
            case R.id.Layout_image5:
                ev_search.setFocusable(true);
                ev_search.setFocusableInTouchMode(true);
                closeInputMethod();
                keyUtil.hideKeyboard();

                iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.qunzhu));
                iv_bohao.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bohao));
                iv_bendi.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bendi_select));
                iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.zuzhi));

                tv_zuzhi.setTextColor(black);
                tv_bendi.setTextColor(tvcolor);
                tv_bohao.setTextColor(black);
                tv_qunzu.setTextColor(black);
                setMyContactsMode();
                break;
            // Organisation tab: same keyboard handling, then setContactsMode.
            case R.id.Layout_image3:
                ev_search.setFocusable(true);
                ev_search.setFocusableInTouchMode(true);
                closeInputMethod();
                keyUtil.hideKeyboard();
                iv_qunzu.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.qunzhu));
                iv_bohao.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bohao));
                iv_bendi.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bendi));
                iv_zuzhi.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.zuzhi_select));
                tv_zuzhi.setTextColor(tvcolor);
                tv_bendi.setTextColor(black);
                tv_bohao.setTextColor(black);
                tv_qunzu.setTextColor(black);
                setContactsMode();
                break;
            // Back in the head bar is handed to the current mode's fragment through headBack();
            // when no fragment holds that tag, nothing happens.
            case R.id.Btn_Back:
                if (itemSelected == 1){//通讯录模块
                    if (fm.findFragmentByTag("contactFragment") != null) {
                        ((ContactGSFragment) fm.findFragmentByTag("contactFragment"))
                                .headBack();
                    }
                }else if (itemSelected == 2){//组织模块
                    if (fm.findFragmentByTag("departmentFragment") != null) {
                        ((DepartmentGSFragment) fm.findFragmentByTag("departmentFragment"))
                                .headBack();
                    }
                }else if (itemSelected == 0){//拨号记录模块
                    if (fm.findFragmentByTag("Fragmentdail") != null) {
                        ((HistoryGSFragment) fm.findFragmentByTag("Fragmentdail"))
                                .headBack();
                    }
                }else if (itemSelected == 3){//收藏记录模块
                    if (fm.findFragmentByTag("CollectGSFragment") != null) {
                        ((CollectGSFragment) fm.findFragmentByTag("CollectGSFragment"))
                                .headBack();
                    }
                }
                break;
            // Toggles the search bar. In history mode, the KeyboardView visibility decides whether
            // the custom keypad is shown (with the system IME hidden) or hidden. In other modes,
            // the system IME is hidden when the bar has just been hidden, and the custom keypad is
            // hidden if it was showing.
            case R.id.ib_right:
                if (Layout_search.getVisibility() == View.VISIBLE) {
                    Layout_search.setVisibility(View.GONE);
                } else {
                    isFindVariable = true;
                    Layout_search.setVisibility(View.VISIBLE);
                }
                if (itemSelected == 0) {
                    if(KeyboardView.getVisibility() == View.GONE){
                        keyUtil.showKeyboard();
                        closeInputMethod();
                    }else{
                        keyUtil.hideKeyboard();
                    }
                } else {
                    if (Layout_search.getVisibility() == View.GONE) {
                        // 如果查询框控件不可以见，那么隐藏其它软键盘
                        closeInputMethod();
                    }
                    if (KeyboardView.getVisibility() == View.VISIBLE) {
                        // 如果键盘控件可见,那么隐藏自定义键盘
                        keyUtil.hideKeyboard();
                    }
                    if (ev_search.getVisibility() != View.VISIBLE) {
                        // 如果查询框控件不可以见那么隐藏其它软键盘
                        closeInputMethod();
                    }
                }
                break;
        }

    }

    // 隐藏系统软键盘，没有焦点时忽略
    public void closeInputMethod() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 2);
        } catch (Exception e) {
        }
    }

}
