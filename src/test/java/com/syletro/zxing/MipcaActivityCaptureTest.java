package com.syletro.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityCaptureTest {

	@Test
	public void aFrameWithACodeIsDecodedAndReturnedAsTitle() throws Exception {
		Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, new Intent()).setup().get();
		assertFalse(scanner.isFinishing());

		BitMatrix m = new QRCodeWriter().encode("http://10.32.186.103/esoa/sign.action?id=5", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				frame.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File png = new File(Environment.getExternalStorageDirectory(), "DCIM/qrcode.png");
		png.getParentFile().mkdirs();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		Files.write(png.toPath(), out.toByteArray());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("http://10.32.186.103/esoa/sign.action?id=5", shadowOf(scanner).getResultIntent().getStringExtra("title"));
	}
}
