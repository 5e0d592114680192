package stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.app.WebViewCustomYH;

/** What a page does: follows a risenmas:// link in the shell's WebViewCustomYH; and what a user sees of a list. */
public final class Page {

	private Page() {
	}

	/** The Intent the link starts (the shell activity is only the link's context, not started). */
	public static Intent follow(String link) {
		WebClientYHangActivity shell = Robolectric.buildActivity(WebClientYHangActivity.class).get();
		WebViewCustomYH view = new WebViewCustomYH(shell, null);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
		return shadowOf(shell).getNextStartedActivity();
	}

	/** The list's row at position, as laid out on a 480x800 screen. */
	public static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the row at position. */
	public static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}
}
