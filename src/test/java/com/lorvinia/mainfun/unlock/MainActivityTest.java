package com.lorvinia.mainfun.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.TCLibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void setsAPatternThenUnlocksOnlyWithIt() {
		MainActivity set = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(set.getString(R.string.tsqhzndssmm), title(set));
		draw(set, 0, 1, 2, 5, 8);
		assertEquals(set.getString(R.string.tszychzmm), title(set));
		draw(set, 0, 1, 2, 5, 8);
		assertTrue(set.isFinishing());
		assertTrue(ShareUtils.getIsLock(set));

		MainActivity unlock = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(unlock.getString(R.string.tsqsrssmm), title(unlock));
		draw(unlock, 0, 3, 6);
		assertEquals(unlock.getString(R.string.tsmmsrcw), title(unlock));
		assertFalse(unlock.isFinishing());
		draw(unlock, 0, 1, 2, 5, 8);
		assertTrue(unlock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
	}

	@Test
	public void theFirstScreenTurnsTheLockOff() {
		FristActivity first = Robolectric.buildActivity(FristActivity.class).setup().get();
		ShareUtils.setIsLock(first, true);
		first.findViewById(R.id.replse).performClick();
		assertFalse(ShareUtils.getIsLock(first));
		assertTrue(first.isFinishing());
	}

	/** A finger going through the cells (numbered by rows, 0-8). */
	private static void draw(MainActivity screen, int... cells) {
		LockPatternView view = (LockPatternView) screen.findViewById(R.id.lpv_lock);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (cell % 3 + 0.5f) * view.getWidth() / 3,
					(cell / 3 + 0.5f) * view.getHeight() / 3, 0));
		}
	}

	private static String title(MainActivity screen) {
		return ((TextView) screen.findViewById(R.id.title_text)).getText().toString();
	}
}
