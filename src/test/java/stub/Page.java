package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.syletro.app.WebClientYHangActivity;
import com.syletro.app.WebViewCustomYH;
import com.syletro.core.CommActivity;
import com.syletro.db.DateBaseHelper;
import com.syletro.service.ContactsSqliteCopyService;
import com.syletro.service.SqliteUpdateService;

/**
 * What a page does: follows a risenmas:// link in the shell's WebViewCustomYH; what a user sees of a list; and the
 * contacts database as the app makes it on its first start.
 */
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

	/** Starts a screen nothing in the app starts, with the Bundle "id" its code reads (key, value, ...). */
	public static <T extends Activity> T start(Class<T> screen, String... keysAndValues) {
		Bundle id = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			id.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		return Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
	}

	/** The last javascript: URL the page got (CommActivity._WEBVIEW). */
	public static String answer() {
		return shadowOf(CommActivity._WEBVIEW).getLastLoadedUrl();
	}

	/** The tv_Title texts of the list, once it shows n rows (and the footer a list may have). */
	public static List<String> titles(final ListView list, final int n) throws Exception {
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n + list.getFooterViewsCount());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			titles.add(((TextView) row(list, i).findViewById(com.example.syletro_mobile_yh.R.id.tv_Title)).getText()
					.toString());
		}
		return titles;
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

	/** The text of the view textId in each row the list's adapter gives. */
	public static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(textId) != null) {
				out.add(((TextView) row.findViewById(textId)).getText().toString());
			}
		}
		return out;
	}

	/** Clicks the adapter's row at position. */
	public static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The shipped contacts database, copied by ContactsSqliteCopyService to <external storage>/dbYuhang5/yuhang.db. */
	public static DateBaseHelper contactsDatabase() {
		CommActivity shell = Robolectric.buildActivity(CommActivity.class).create().get();
		Robolectric.buildService(ContactsSqliteCopyService.class, new Intent(shell, ContactsSqliteCopyService.class))
				.create().startCommand(0, 1);
		return new DateBaseHelper();
	}

	/** Runs the sync the shell starts after the copy, against the stub server, until it says it is done. */
	public static void sync() throws Exception {
		final boolean[] synced = { false };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				synced[0] = true;
			}
		}, new IntentFilter("com.syletro.service.SqliteUpdateService_yh"));
		Robolectric.buildService(SqliteUpdateService.class).create().startCommand(0, 1);
		Await.until(() -> synced[0]);
	}
}
