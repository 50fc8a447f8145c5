/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android 15 classes no longer hold:
 * newInstance and close, handing the HTTP work on to Apache HttpClient.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

	public static AndroidHttpClient newInstance(String userAgent) {
		AndroidHttpClient client = new AndroidHttpClient();
		client.getParams().setParameter("http.useragent", userAgent);
		return client;
	}

	public void close() {
		getConnectionManager().shutdown();
	}
}
