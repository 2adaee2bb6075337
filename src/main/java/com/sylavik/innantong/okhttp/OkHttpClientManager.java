/*
 * Sends form POST requests through OkHttp and delivers results on the main thread. One lazily
 * created instance owns the client, whose cookies go to a static PersistentCookieStore. postAsyn
 * encodes the params, passes the address through Constant.url and enqueues the call. It then posts
 * onResponse with the body text, or onError, through a main-looper Handler. cancel drops calls by
 * the tag given to postAsyn.
 */
package com.sylavik.innantong.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.sylavik.innantong.util.Constant;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

/**
 * 网络请求管理，POST表单请求，回调在主线程
 */
public class OkHttpClientManager {

	private static OkHttpClientManager mInstance;
	public static PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore();
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		// ACCEPT_ALL keeps every cookie the server sends, stored by name only.
		mOkHttpClient.setCookieHandler(new CookieManager(mPersistentCookieStore, CookiePolicy.ACCEPT_ALL));
		mDelivery = new Handler(Looper.getMainLooper());
	}

	public static OkHttpClientManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		// Runs on every call, not just the first, so the store always has a context before a
		// request reads cookies.
		mPersistentCookieStore.setContext(context);
		return mInstance;
	}

	public void postAsyn(String url, ResultCallback<String> callback, Map<String, String> params) {
		postAsyn(url, callback, params, null);
	}

	public void postAsyn(String url, final ResultCallback<String> callback, Map<String, String> params, Object tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null values are sent as empty strings; params itself must not be null.
			builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		final Request request = new Request.Builder().url(Constant.url(url)).post(builder.build()).tag(tag).build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				// 按tag取消的请求报告为Socket closed，调用方据此不提示网络错误
				final IOException error = call.isCanceled() ? new IOException("Socket closed") : e;
				mDelivery.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(request, error);
					}
				});
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						// Non-2xx replies take the error path, so a 404 reaches onError as
						// IOException "HTTP 404".
						throw new IOException("HTTP " + response.code());
					}
					// The body is read here on OkHttp's thread, and only the finished string is
					// posted to the main thread.
					final String body = response.body().string();
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					onFailure(request, e);
				}
			}
		});
	}

	public void cancel(Object tag) {
		mOkHttpClient.cancel(tag);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
