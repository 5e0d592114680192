package com.syletro.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Await;

@RunWith(RobolectricTestRunner.class)
public class PushInfoServiceTest {

	@Test
	public void eachServiceStartsTheOtherWhenItIsNotRunning() throws Exception {
		Robolectric.buildService(PushInfoService.class, new Intent()).create().startCommand(0, 1);
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(PushInfoService2.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		Robolectric.buildService(PushInfoService2.class, new Intent()).create().startCommand(0, 1);
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(PushInfoService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
