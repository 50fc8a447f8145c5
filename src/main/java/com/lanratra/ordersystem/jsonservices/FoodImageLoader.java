/*
 * Keeps downloaded bitmaps keyed by URL in two tiers and fills list rows from them. A bounded,
 * access-ordered map holds strong references. Entries evicted from it move into an unbounded map
 * of soft references, which the garbage collector may empty. The two row-loading methods look in
 * both tiers and, on a miss, show a placeholder and start an ImageLoadTask; that task downloads
 * over HTTP on a background thread, stores the result in the first tier and asks the adapter to
 * redraw. Each row-loading call restarts a ten-second timer that clears both tiers when it fires.
 */
package com.lanratra.ordersystem.jsonservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.adapter.FoodBookListViewSubAdapter;
import com.lanratra.ordersystem.adapter.SelectedListViewAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FoodImageLoader {

	private static final String TAG = "ImageLoader";
	/**
	 * Limit on the first tier: the 1001st entry pushes the least recently used one into the second
	 * tier.
	 */
	private static final int MAX_CAPACITY = 1000;

	/**
	 * The third constructor argument, true, makes iteration follow access order, so the eldest
	 * entry is the one least recently read or written. Reads and writes lock this map because
	 * LinkedHashMap is not thread-safe.
	 */
	private HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(
			500, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// 当 mFirstLevelCache的容量大于MAX_CAPACITY ，则将较早的条目加入到
			// mSecondLevelCache中。
			if (size() > MAX_CAPACITY) {
				mSecondLevelCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	/** 第二级缓存，当第一级缓存满时，会将旧的缓存添至第二级缓存。它是ConcurrentHashMap,是线程安全的，并且没有大小限制 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			500);
	private static final long DELAY_BEFORE_PURGE = 10 * 1000; // 在10s内如果没有加载图片的调用，则会触发 clear 操作，清空缓存
	private Runnable mClearCache = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	/**
	 * A Handler built with no Looper argument binds to the thread that creates this loader, so the
	 * purge runs on that thread.
	 */
	private Handler mPurgeHandler = new Handler();

	/** 延迟触发清空缓存操作 */
	private void resetPurgeTimer() {
		// Removing first keeps a single pending purge, so the clear fires only after ten seconds
		// with no load call.
		mPurgeHandler.removeCallbacks(mClearCache);
		mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}

	/** 清空缓存 */
	private void clear() {
		mFirstLevelCache.clear();
		mSecondLevelCache.clear();
	}

	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;
		// 先从第一级缓存mFirstLevelCache中获取
		bitmap = getFromFirstLevelCache(url);
		if (bitmap == null) {
			// mFirstLevelCache 中没有，再从第二级缓存mSecondLevelCache中获取
			bitmap = getFromSecondLevelCache(url);
		}
		return bitmap;
	}

	/** 从mSecondLevelCache中获取图片 */
	private Bitmap getFromSecondLevelCache(String url) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> softReference = mSecondLevelCache.get(url);
		if (softReference != null) {
			bitmap = softReference.get();
			// A soft reference the collector has cleared leaves a dead key, which is dropped so
			// later lookups skip it.
			if (bitmap == null) {
				// 对象已经被回收，remove key
				mSecondLevelCache.remove(url);
			}
		}
		return bitmap;
	}

	/** 从mFirstLevelCache中获取图片 */
	private Bitmap getFromFirstLevelCache(String url) {
		synchronized (mFirstLevelCache) {
			Bitmap bitmap = mFirstLevelCache.get(url);
			if (bitmap != null) {
				// 如果找到的话，把元素移到linkedhashmap的最后面，从而保证在LRU算法中是最后被删除
				mFirstLevelCache.remove(url);
				mFirstLevelCache.put(url, bitmap);
			}
			return bitmap;
		}
	}

	/**
	 * 将url对应的图片显示到vh中，缓存中没有时先显示默认图片并异步下载
	 * 
	 * @param url
	 * @param adapter
	 * @param vh
	 */
	public void goodsloadImage(String url, BaseAdapter adapter,
			FoodBookListViewSubAdapter.ViewHolder vh) {

		resetPurgeTimer();
		Bitmap bitmap = getBitmapFromCache(url);

		// On a miss the placeholder is shown now. The task never sets this view itself; it only
		// refreshes the adapter after caching the bitmap.
		if (bitmap == null) {
			vh.imageView.setImageResource(R.drawable.failse);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			imageLoadTask.execute(url, adapter, vh);
		} else {
			vh.imageView.setImageBitmap(bitmap);
		}

	}

	/**
	 * Downloads synchronously on the calling thread and neither reads nor fills the cache.
	 */
	public Bitmap bloadImage(String url) {

		return loadImageFromInternet(url);
	}

	public void selectFoodloadImage(String url, BaseAdapter adapter,
			SelectedListViewAdapter.ViewHolder vh) {
		resetPurgeTimer();
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap == null) {
			vh.imageView.setImageResource(R.drawable.failse);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			imageLoadTask.execute(url, adapter, vh);
		} else {
			vh.imageView.setImageBitmap(bitmap);
		}

	}

	/** 将图片加入缓存 */
	public void addImage2Cache(String url, Bitmap value) {
		if (value == null || url == null) {
			return;
		}
		synchronized (mFirstLevelCache) {
			mFirstLevelCache.put(url, value);
		}
	}

	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		String url;
		BaseAdapter adapter;

		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			adapter = (BaseAdapter) params[1];

			return loadImageFromInternet(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result, from a failed request or undecodable data, is not cached, so the next
			// bind for this URL starts another download.
			if (result != null) {
				// 下载图片成功
				addImage2Cache(url, result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 下载图片 */
	public Bitmap loadImageFromInternet(String urlString) {
		Bitmap bitmap = null;
		HttpClient client = AndroidHttpClient.newInstance("Android");
		HttpParams params = client.getParams();
		// The connect timeout is in milliseconds (50 s); the socket buffer size is in bytes.
		HttpConnectionParams.setConnectionTimeout(params, 50000);
		HttpConnectionParams.setSocketBufferSize(params, 50000);
		// 创建 http get 请求
		HttpGet httpGet = null;
		try {
			httpGet = new HttpGet(urlString);
			HttpResponse response = client.execute(httpGet);
			int stateCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 returns null without reading the body.
			if (stateCode != HttpStatus.SC_OK) {
				Log.d(TAG, "func [loadImage] stateCode=" + stateCode);
				return bitmap;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					// 将输入流解析成bitmap
					bitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Releases the entity so the connection is freed even when decoding threw.
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			if(httpGet!=null){
				httpGet.abort();
				e.printStackTrace();
			}
		} catch (IOException e) {
			if(httpGet!=null){
				httpGet.abort();
				e.printStackTrace();
			}
		} finally {
			// 必须关闭，否则AndroidHttpClient会报 java.lang.IllegalStateException:
			// Leak exception
			((AndroidHttpClient) client).close();
		}
		return bitmap;
	}
}
