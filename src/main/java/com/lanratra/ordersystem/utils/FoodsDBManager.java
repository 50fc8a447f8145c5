/*
 * Reads and writes a per-user list of foods in the dt_goods table, where a row is matched by its
 * food id together with a user id. The constructor takes the shared helper's writable database,
 * and every method runs its SQL on that one handle. add inserts a row, addbuynumber overwrites its
 * count, and delete and alldelete remove rows. query rebuilds Foods objects from the rows. The sum
 * methods let SQL total price times count across a user's rows.
 */
package com.lanratra.ordersystem.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanratra.ordersystem.model.Foods;

import java.util.ArrayList;
import java.util.List;

public class FoodsDBManager {
	private DBhelper helper;
	private SQLiteDatabase db;

	/**
	 * Extra SQL condition that query passes to queryTheCursor; when it is empty, only the user
	 * filter applies.
	 */
	public String strwhere = "";


	public FoodsDBManager(Context context) {
		// db starts null in every new instance, so this branch always runs and both fields are
		// set.
		if (db == null) {
			helper = DBhelper.getInstance(context);
			db = helper.getWritableDatabase();
		}
	}

	public void add(Foods dt_foods,int user_Id) {
		db.execSQL("INSERT INTO dt_goods (_id,_food_name,_menber_price,_nonmember_price,_buynumber,_user_id)"
				+ " VALUES (?,?,?,?,?,?)", new Object[] { dt_foods.getId(),
				dt_foods.getFoodsName(),
				dt_foods.getMemberPrice(),
				dt_foods.getNonmemberPrice(),
				dt_foods.getFoodCounts(),
				user_Id });
	}

	/**
	 * Replaces the count with point rather than adding to it; all three values are concatenated
	 * into the SQL text.
	 */
	public void addbuynumber(int point, int dishesId,int user_id) {
		String UPDATE_DATA = "update dt_goods set _buynumber=" + point
				+ " where _id = " + dishesId +" and _user_id= " +user_id;
		db.execSQL(UPDATE_DATA);
	}


	public void delete(int dishesID,int user_id) {
		String sql = "delete from dt_goods where _id = " + dishesID + " and _user_id= " +user_id;
		db.execSQL(sql);
	}

	public void alldelete(int user_id) {
		String sqlString = "delete from dt_goods where _user_id= " +user_id;
		db.execSQL(sqlString);
	}


	public List<Foods> query(int user_id) {
		ArrayList<Foods> dt_goods = new ArrayList<Foods>();
		// Uses the strwhere field, so a condition set on this manager narrows every later call.
		Cursor c = queryTheCursor(strwhere,user_id);

		while (c.moveToNext()) {
			Foods goods1 = new Foods();
			goods1.setId(c.getInt(c
					.getColumnIndex("_id")));
			goods1.setFoodsName(c.getString(c
					.getColumnIndex("_food_name")));
			goods1.setMemberPrice(c.getString(c
					.getColumnIndex("_menber_price")));
			goods1.setNonmemberPrice(c.getString(c
					.getColumnIndex("_nonmember_price")));
			goods1.setFoodCounts(c.getInt(c
					.getColumnIndex("_buynumber")));

            dt_goods.add(goods1);
        }
		 c.moveToFirst();
		 c.close();
		return dt_goods;
	}


	public Cursor queryTheCursor(String strwhere,int user_id) {
		Cursor c;
		if ("".equals(strwhere)) {
			c = db.rawQuery("SELECT * FROM dt_goods where _user_id = " +user_id, null);
		} else {
			// strwhere is inserted as raw SQL and must be a complete boolean expression over
			// dt_goods columns.
			c = db.rawQuery("SELECT * FROM dt_goods where " + strwhere+" and _user_id = " +user_id,
					null);
		}
		return c;
	}



	public boolean queryid(int id ,int user_id) {
		Cursor c = db.rawQuery("SELECT * FROM dt_goods where _id = "
				+ id+" and _user_id = " +user_id, null);
		boolean b = false;
		// True when this user already has a row for the given food id.
		if (c.getCount() > 0) {
			b = true;
			c.close();
		} else {
			c.close();
		}
		return b;
	}





	/**
	 * Counts rows, not units: two foods with counts 3 and 1 give "2".
	 */
	public String totalcount(int user_id) {
		String result = null;
		Cursor c = db.rawQuery(
				"SELECT count(*) as menbertotalnum FROM dt_goods where _user_id = " +user_id,
				null);

		if (c.moveToNext()) {
			result = c.getString(c.getColumnIndex("menbertotalnum"));
			c.close();
		} else {
			c.close();
		}
		return result;
	}


	public String nonmenbertotalcount(int user_id) {
		String result = null;
		Cursor c = db.rawQuery(
				"SELECT count(*) as nonmenbertotalnum FROM dt_goods where _user_id = " +user_id,
				null);

		if (c.moveToNext()) {
			result = c.getString(c.getColumnIndex("nonmenbertotalnum"));
			c.close();
		} else {
			c.close();
		}
		return result;
	}



	/**
	 * SQLite converts the text prices to numbers in the product: prices "12.5" and "4" with counts
	 * 2 and 3 give 37.0. An aggregate query always returns one row, so the else branch does not
	 * run.
	 */
	public double menbertotalnum(int user_id) {

		double result;
		Cursor c = db.rawQuery(
				"SELECT sum(_menber_price * _buynumber)"
						+ " as menbertotalnum FROM dt_goods where _user_id = " +user_id, null);
        if (c.moveToNext()) {
					result = c.getDouble(c
							.getColumnIndex("menbertotalnum"));
			c.close();
		} else {
			c.close();
			result = 0;
		}
		return result;
	}

	public double nonmenbertotalnum(int user_id) {

		double result;
		Cursor c = db.rawQuery(
				"SELECT sum(_nonmember_price * _buynumber)"
						+ " as nonmenbertotalnum FROM dt_goods where _user_id = " +user_id, null);
		if (c.moveToNext()) {
			result = c.getDouble(c
					.getColumnIndex("nonmenbertotalnum"));
			c.close();
		} else {
			c.close();
			result = 0;
		}
		return result;
	}


}
