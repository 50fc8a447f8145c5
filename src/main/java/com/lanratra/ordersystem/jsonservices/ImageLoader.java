/*
 * Loads a picture by URL into an ImageView off the main thread: the default picture shows at once,
 * then an AsyncTask fetches the bytes through Webservice.getUserImage, decodes them, and replaces
 * the default only if decoding gives a bitmap. readInputStream drains a stream into a byte array
 * and closes it.
 */
package com.lanratra.ordersystem.jsonservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanratra.ordersystem.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 在后台线程下载图片，完成后显示到ImageView；下载失败时显示默认图片
 */
public class ImageLoader {
	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, final ImageView imageView) {
		// Set before the download starts, so the view never shows an earlier image while the task
		// runs.
		imageView.setImageResource(R.drawable.failse);
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					byte[] data = Webservice.getUserImage(params[0]);
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// An IOException returns null, and decodeByteArray also returns null for bytes it
				// cannot decode; either way the default picture stays.
				if (result != null) {
					imageView.setImageBitmap(result);
				}
			}
		}.execute(url);
	}

	/**
	 * 把输入流读成字节数组，读完后关闭输入流
	 */
	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			// read returns -1 at end of stream, and only the len bytes actually read are copied
			// from the buffer.
			for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
