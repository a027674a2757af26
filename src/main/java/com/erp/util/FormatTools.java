/*
 * Converts between Bitmap and byte arrays through one shared instance from getInstance. Either
 * direction returns null for missing input instead of throwing.
 */
package com.erp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字节数组互转
 */
public class FormatTools {

	private static final FormatTools instance = new FormatTools();

	public static FormatTools getInstance() {
		return instance;
	}

	/**
	 * 压缩成PNG字节，图片为空时返回null
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the bytes produced.
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public Bitmap Bytes2Bitmap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		// decodeByteArray returns null for bytes that are not a decodable image, so callers must
		// still check the result.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
