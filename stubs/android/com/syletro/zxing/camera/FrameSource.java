/* Stand-in for the camera (a device): each preview frame is the picture file at FrameSource.picturePath
   (default <external storage>/DCIM/qrcode.png), read again on every call; no file gives no frame. */
package com.syletro.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FrameSource {
	public static String picturePath;

	public Bitmap nextFrame() {
		String path = picturePath != null ? picturePath
				: Environment.getExternalStorageDirectory().getPath() + "/DCIM/qrcode.png";
		if (!new File(path).exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
