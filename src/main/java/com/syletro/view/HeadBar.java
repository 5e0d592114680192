/*
 * Title-bar compound view: the constructor inflates the view_headbar layout into itself, then
 * initWidget looks up the back, contact-back and right buttons and the two title texts and keeps
 * them in fields. Callers reach these widgets through getters, change the centre title's text and
 * size and the right button's background, and send clicks from all four clickable widgets to one
 * listener. Setters only swap the stored reference and leave the inflated layout as it is.
 */
package com.syletro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.syletro_mobile_yh.R;

/**自定义控件，绑定标题栏元素，监听点击事件 
 * 
 */
public class HeadBar extends RelativeLayout {
	//声明所需要的控件
	RelativeLayout relativeLayout;
	private ImageButton btnBack, btnBackContact;
	private ImageButton imgRight;
	// 中心标题控件
	private TextView tvTitle;
	private TextView RealTitle;

	private View view;
	/**
	 * 构造函数，布局细节在res->layout->view_headbar.xml类，类R的属性id获取，view用
	 * 
	 */
	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, the layout is attached as children and the returned view is this bar
		// itself, so initWidget searches the bar's own children and must run after this line.
		view = inflater.inflate(R.layout.view_headbar, this);
		initWidget();
	}
	/**
	 * 绑定控件
	 * 
	 */
	public void initWidget() {
		relativeLayout = (RelativeLayout) view.findViewById(R.id.allHead);
		btnBack = (ImageButton) view.findViewById(R.id.Btn_Back);
		btnBackContact = (ImageButton) view.findViewById(R.id.Btn_BackContact);
		imgRight = (ImageButton) view.findViewById(R.id.ib_right);
		tvTitle = (TextView) view.findViewById(R.id.tv_Title);
		
		RealTitle=(TextView) view.findViewById(R.id.tv_ReslTitle);
		
	}
	public  RelativeLayout  getRelativeLayout(){
		return relativeLayout;
	}
	public  void  setRelativeLayout(RelativeLayout  RelativeLayout){
		relativeLayout=RelativeLayout;
	}
	
	public TextView getRealTitle() {
		return RealTitle;
	}
	public void setRealTitle(TextView RealTitle) {
		this.RealTitle = RealTitle;
	}
	/**
	 * 返回按钮
	 */
	public ImageButton  getBtnBack(){
		return btnBack;
	}
	public void setBtnBack(ImageButton btn){
		btnBack=btn;
	}
	/**
	 * 右按钮
	 */
	public ImageButton  getImgRight(){
		return imgRight;
	}
	public String getTitle(){
		// Reads tvTitle, the centre title, not RealTitle.
		return  tvTitle.getText().toString();
	}
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	public void setTitleSize(float size){
		tvTitle.setTextSize(size);
	}
	public void setRightImg(int id){
		imgRight.setBackgroundResource(id);
	}
	public ImageButton getBtnBackContact() {
		return btnBackContact;
	}
	public void setBtnBackContact(ImageButton btnBackContact) {
		this.btnBackContact = btnBackContact;
	}
	/**
	 * One listener serves both back buttons, the right button and RealTitle, so it must tell them
	 * apart by view id; it is attached to whatever the fields hold at call time, including
	 * replacements set earlier.
	 */
	public void setWidgetClickListener(OnClickListener clickListener) {
		btnBack.setOnClickListener(clickListener);
		btnBackContact.setOnClickListener(clickListener);
		imgRight.setOnClickListener(clickListener);
		RealTitle.setOnClickListener(clickListener);
	}
}
