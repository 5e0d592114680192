package com.syletro.analysisjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import com.syletro.app.WebClientYHangActivity;

import stub.Await;
import stub.ShellRoutes;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UncaughtExceptionTest {
	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	@Test
	public void theShellLogsCrashesAndSendsTheLastOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), "oalog/oa.txt");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "null,null,java.lang.NullPointerException".getBytes(StandardCharsets.UTF_8));
		ShellRoutes.ERRORS.clear();
		Robolectric.buildActivity(WebClientYHangActivity.class).setup();
		assertSame(UncaughtException.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertFalse(log.exists());
		Await.until(() -> !ShellRoutes.ERRORS.isEmpty());
		assertEquals("null,null,java.lang.NullPointerException", ShellRoutes.ERRORS.get(0));
	}
}
