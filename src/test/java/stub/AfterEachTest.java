package stub;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimerTask;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * What a test's app code leaves in the JVM, undone before the next test (surefire registers this listener, pom.xml):
 * the app's java.util.Timer threads (its services' watchdog and login timers never stop, and their tasks would start
 * services and log in inside later tests) are cancelled as Timer.cancel() does and awaited; the crash handler the
 * shell installs is put back.
 */
public class AfterEachTest extends RunListener {

	private Thread.UncaughtExceptionHandler handler;

	@Override
	public void testStarted(Description description) {
		handler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void testFinished(Description description) throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(handler);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("java.util.TimerThread") && runsAppTasks(t)) {
				Object queue = field(t, "queue").get(t);
				synchronized (queue) {
					field(t, "newTasksMayBeScheduled").setBoolean(t, false);
					Method clear = queue.getClass().getDeclaredMethod("clear");
					clear.setAccessible(true);
					clear.invoke(queue);
					queue.notify();
				}
				t.join(10000);
			}
		}
	}

	private static boolean runsAppTasks(Thread timer) throws Exception {
		Object queue = field(timer, "queue").get(timer);
		synchronized (queue) {
			for (Object task : (Object[]) field(queue, "queue").get(queue)) {
				if (task instanceof TimerTask && task.getClass().getName().startsWith("com.")) {
					return true;
				}
			}
		}
		return false;
	}

	private static Field field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
