/*
 * Records who is logged in on this device in dt_users: login clears every pass flag, removes any
 * old row for the name and inserts it with pass 1, so afterwards that user is the only row with
 * pass 1; quit clears all flags.
 */
package com.lanratra.ordersystem.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 设备上的登录状态，保存在dt_users表中：pass为1的用户是当前登录的用户
 */
public class UsersDBManager {
	private SQLiteDatabase db;

	public UsersDBManager(Context context) {
		db = DBhelper.getInstance(context).getWritableDatabase();
	}

	public void login(String username) {
		quit();
		db.execSQL("DELETE FROM dt_users WHERE username = ?", new Object[] { username });
		db.execSQL("INSERT INTO dt_users (username, pass) VALUES (?, 1)", new Object[] { username });
	}

	public void quit() {
		db.execSQL("UPDATE dt_users SET pass = 0");
	}
}
