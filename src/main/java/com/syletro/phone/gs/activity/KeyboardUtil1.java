package com.syletro.phone.gs.activity;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.syletro_mobile_yh.R;

/**
 * 拱墅通讯录拨号键盘，按键输入到搜索框
 */
public class KeyboardUtil1 {
	private EditText ed;
	// 键盘外层布局
	private RelativeLayout layout;
	private KeyboardView keyboardView;
	private Keyboard keyboard;

	public KeyboardUtil1(Activity act, EditText edit) {
		this.ed = edit;
		layout = (RelativeLayout) act.findViewById(R.id.KeyboardView01);
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view01);
		keyboard = new Keyboard(act, R.xml.gong_shu_keyboard);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private OnKeyboardActionListener listener = new OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (start < 0) {
				start = editable.length();
			}
			if (primaryCode == Keyboard.KEYCODE_DELETE) {// 删除
				if (editable.length() > 0 && start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 收起键盘
				hideKeyboard();
			} else {
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	// 显示键盘
	public void showKeyboard() {
		layout.setVisibility(View.VISIBLE);
		keyboardView.setVisibility(View.VISIBLE);
	}

	// 隐藏键盘
	public void hideKeyboard() {
		layout.setVisibility(View.GONE);
		keyboardView.setVisibility(View.GONE);
	}
}
