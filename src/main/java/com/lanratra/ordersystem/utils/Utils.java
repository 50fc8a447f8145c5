/*
 * Static helpers: the screen size, a mobile-number check, and a confirm dialog that closes the
 * current activity.
 */
package com.lanratra.ordersystem.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.regex.Pattern;

public class Utils {
	/** 屏幕的宽和高，单位像素，在程序启动时设置 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Compiled once: a 1, then a digit from 3 to 9, then nine more digits. 13800138000 matches;
	 * 12345678901 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 验证手机号码：11位，以13到19开头
	 */
	public static boolean isMobileNumber(String mobiles) {
		// A null argument throws NullPointerException.
		return MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 确认对话框，确定后关闭当前界面
	 */
	public static void showDialog(final Activity activity, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示").setMessage(message)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The negative button is the confirming one and finishes the activity; the positive
		// button, labelled as cancel, only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.show();
	}
}
