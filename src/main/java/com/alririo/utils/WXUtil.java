package com.alririo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for sharing to WeChat.
 */
public class WXUtil {

	/**
	 * The bitmap as PNG bytes, e.g. for a message thumbnail; the bitmap is recycled when
	 * needRecycle is true.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycle only after compress, because the bytes are already in out by then.
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}
}
