package com.lorvinia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.TCLibrary.R;

/**
 * 聊天模块的标题栏（布局view_headbar1）：返回按钮Btn_Back06、标题、右侧按钮ib_right、文字按钮btnSend，
 * 点击事件由setWidgetClickListener传入的监听器按id区分
 */
public class TCHeadBar extends RelativeLayout {

	private ImageButton btnBack;
	private ImageButton imgRight;
	private Button btnSend;
	private TextView tvTitle;

	public TCHeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_headbar1, this);
		btnBack = (ImageButton) findViewById(R.id.Btn_Back06);
		imgRight = (ImageButton) findViewById(R.id.ib_right);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvTitle = (TextView) findViewById(R.id.tv_Title);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * 右按钮
	 */
	public ImageButton getImgRight() {
		return imgRight;
	}

	public void setRightImg(int id) {
		imgRight.setBackgroundResource(id);
	}

	/**
	 * 右侧的文字按钮，默认隐藏
	 */
	public Button getBtnSend() {
		return btnSend;
	}

	public void setWidgetClickListener(OnClickListener clickListener) {
		btnBack.setOnClickListener(clickListener);
		imgRight.setOnClickListener(clickListener);
		btnSend.setOnClickListener(clickListener);
	}
}
