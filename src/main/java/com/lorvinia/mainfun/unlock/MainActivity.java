package com.lorvinia.mainfun.unlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.TCLibrary.R;

import java.util.List;

/**
 * 手势锁：已开启手势锁时验证手势，正确后返回(RESULT_OK)；未开启时绘制两次设置手势，
 * 设置成功后开启手势锁（ShareUtils的锁定标志）
 */
public class MainActivity extends Activity implements LockPatternView.OnPatternListener {

	TextView tvTitle;
	LockPatternView lockView;
	Button btnRedraw;
	SharedPreferences sp;
	/** 验证模式下保存的手势 */
	String savedPattern;
	/** 设置模式下第一次绘制的手势 */
	String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tvTitle = (TextView) findViewById(R.id.title_text);
		lockView = (LockPatternView) findViewById(R.id.lpv_lock);
		lockView.setOnPatternListener(this);
		btnRedraw = (Button) findViewById(R.id.button);
		btnRedraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新绘制
				firstPattern = null;
				lockView.clearPattern();
				tvTitle.setText(R.string.tsqhzndssmm);
			}
		});

		sp = getSharedPreferences("Lock", 0);
		savedPattern = sp.getString("pattern", "");
		if (ShareUtils.getIsLock(this) && !savedPattern.equals("")) {
			tvTitle.setText(R.string.tsqsrssmm);
			btnRedraw.setVisibility(View.GONE);
		} else {
			savedPattern = null;
			tvTitle.setText(R.string.tsqhzndssmm);
		}
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		StringBuilder sb = new StringBuilder();
		for (int cell : pattern) {
			sb.append(cell);
		}
		String p = sb.toString();
		if (savedPattern != null) {
			// 验证
			if (p.equals(savedPattern)) {
				setResult(RESULT_OK);
				finish();
			} else {
				lockView.setWrong();
				tvTitle.setText(R.string.tsmmsrcw);
			}
		} else if (firstPattern == null) {
			firstPattern = p;
			lockView.clearPattern();
			tvTitle.setText(R.string.tszychzmm);
		} else if (p.equals(firstPattern)) {
			sp.edit().putString("pattern", p).commit();
			ShareUtils.setIsLock(this, true);
			Toast.makeText(this, getString(R.string.tsmmszcg), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else {
			// 两次不一致，重新设置
			firstPattern = null;
			lockView.setWrong();
			tvTitle.setText(R.string.tsmmsrcw);
		}
	}
}
