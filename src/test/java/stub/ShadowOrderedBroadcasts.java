package stub;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * On a device a receiver gets an ordered broadcast only after it has finished the one before. Robolectric hands a
 * worker thread's ordered broadcasts to the receiver at once, so a receiver given the next before the main looper ran
 * the last finishes one broadcast twice. Here an ordered broadcast from a worker thread waits until the main looper
 * has delivered it (the tests run the main looper while they wait, stub.Await).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowOrderedBroadcasts extends ShadowContextImpl {

	@Override
	@Implementation
	protected void sendOrderedBroadcast(final Intent intent, final String receiverPermission) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.sendOrderedBroadcast(intent, receiverPermission);
			return;
		}
		final CountDownLatch delivered = new CountDownLatch(1);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(() -> {
			super.sendOrderedBroadcast(intent, receiverPermission);
			main.post(delivered::countDown);
		});
		try {
			delivered.await(20, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
