package com.garletor.fulibao.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every request to the backend. Each posts its parameters, with the stored user id "u" and token
 * "t", off the main thread and hands the answer to the listener on the main thread: the parsed bean
 * where the callers cast to one, else the JSONObject. A failed request calls onError with the HTTP
 * status, or -1 when there was no answer.
 */
public class ApiClient {

	public static final String BASE_URL = "http://api.example:8080/appserver/";

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Posts to BASE_URL + path. params are name/value pairs; type is the bean to parse the answer
	 * into, or null for the JSONObject.
	 */
	static void post(Context context, final ResponseListener listener, final int reqType,
			final String path, final Class<?> type, Object... params) {
		final StringBuilder form = new StringBuilder();
		form.append("u=").append(InfoPrefs.getInt2(context, "u", 0));
		form.append("&t=").append(encode(InfoPrefs.getString2(context, "t", "")));
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(encode(String.valueOf(params[i + 1])));
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + code);
					}
					String body = read(conn.getInputStream());
					result = type == null ? new JSONObject(body) : GSON.fromJson(body, type);
				} catch (Exception e) {
					deliverError(listener, reqType, code);
					return;
				}
				final Object answer = result;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(reqType, answer, false);
					}
				});
			}
		});
	}

	private static void deliverError(final ResponseListener listener, final int reqType, final int code) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(reqType, code);
			}
		});
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- requests, part 1: games, packs, messages and ads

	// ---- requests, part 2: account, security, money, tasks and friends

	// ---- requests, part 3: the game-account market and payments
}
