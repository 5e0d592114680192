/* Stand-in for the camera (a device), same idea as com.syletro.zxing.camera.FrameSource: each preview
   frame is the picture file at FrameSource.picturePath (default <external storage>/DCIM/qrcode.png),
   read again on every call; no file gives no frame. */
package com.lorvinia.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class FrameSource {
	public static String picturePath;

	public Bitmap nextFrame() {
		String path = picturePath != null ? picturePath
				: Environment.getExternalStorageDirectory().getPath() + "/DCIM/qrcode.png";
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
