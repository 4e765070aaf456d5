package com.android.handson.util;

import android.content.Context;
import android.widget.Toast;

/**
 * d and e discard their input, but callers still pay to build the message.
 */
public class LogUtil {

	private static final String TAG = "[HansOn]";

	public static final String EXCEPTION_PREFIX = "[exception]";

	/**
	 * debug 로그 (출력하지 않음)
	 * 
	 * @param log
	 */
	public static void d(String log) {
	}

	/**
	 * error 로그 (출력하지 않음)
	 * 
	 * @param log
	 */
	public static void e(String log) {
	}

	/**
	 * exception 로그 (출력하지 않음)
	 * 
	 * @param e
	 */
	public static void e(Exception e) {
	}

	/**
	 * SHORT 토스트 정의
	 * 
	 * @param c
	 * @param msg
	 */
	public static void t(Context c, String msg) {
		// Must run on a thread with a Looper, normally the main thread.
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * LONG 토스트 정의
	 * 
	 * @param c
	 * @param msg
	 */
	public static void tl(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

}
