/*
 * Independent static helpers for connectivity, code and date text, copying by serialization,
 * bitmap conversion and first-run setup. They share no state. Only initFirstRun touches global
 * configuration, and it calls MarketConfig.initResources before initSettings.
 */
package com.fennoto.common.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennoto.common.market.service.MarketConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 通用工具：网络状态、代码和日期格式、对象深拷贝、图片转换、首次运行初始化
 */
public class CommonUtil {

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager or no active network, the result is false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 显示用的股票代码：去掉市场前缀字母，如 "E00700" → "00700" */
	public static String formatCode(String code) {
		// Only a leading letter is removed, and only when something follows it, so null, "E" and
		// "00700" come back unchanged.
		if (code != null && code.length() > 1 && Character.isLetter(code.charAt(0))) {
			return code.substring(1);
		}
		return code;
	}

	/** 按格式输出日期，如 "yyyyMMdd" */
	public static String formatDate(Calendar calendar, String pattern) {
		// Locale.US keeps the digits and names ASCII whatever the device locale is. A new
		// formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	/** 通过序列化复制对象（对象须可序列化） */
	public static Object deepCopy(Object source) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(source);
			// Closing before reading the bytes flushes the object stream. Any IO or class error is
			// rethrown wrapped in a RuntimeException.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return in.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 把图片画到位图上 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// A BitmapDrawable's own bitmap is returned, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is raised to at least 1
		// pixel for createBitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 首次运行（刚写入第一条用户信息）时，按资源和默认用户设置初始化全局配置 */
	public static void initFirstRun(Context context) {
		MarketConfig.initResources(context.getResources());
		MarketConfig.initSettings();
	}
}
