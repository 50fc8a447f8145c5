/*
 * Lists the logged-in user's completed orders as an expandable list. Each group row shows an
 * order's number, date and total, and its children show food name, price and quantity. Data loads
 * on first open only if JsonService.loginState is true, and again on each refresh tap once logged
 * in. threadStart shows a dialog and fetches two JSON strings for the user id on a background
 * thread, then messages the handler. The handler runs on the UI thread, parses the strings into
 * group and child lists, and binds a SimpleExpandableListAdapter.
 */
package com.lanratra.ordersystem.view;

import android.annotation.SuppressLint;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已完成订单
 */
public class HistoryOrdersActivity extends ExpandableListActivity {

	private TextView mback,mFresh;
	private SimpleExpandableListAdapter mAdapter;
	private List<Map<String, String>> groupLists;
	private List<List<HashMap<String, String>>> itemLists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyorders);
		
		// Passing null removes the default expand arrow on the left of each group.
		getExpandableListView().setGroupIndicator(null);//隐藏左边向下按钮
		mback = (TextView) findViewById(R.id.tv_back);
		mFresh = (TextView) findViewById(R.id.tv_fresh);
		//返回点击事件
		mback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HistoryOrdersActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				HistoryOrdersActivity.this.finish();
			}
		});
		
		//刷新点击事件，向服务器获取数据
		mFresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//若用户没有登录
				if (!JsonService.loginState) {
					// Without login there is no user id to query, so the request is not started.
					Toast.makeText(HistoryOrdersActivity.this, "您还没有登陆，请登陆再试！", Toast.LENGTH_LONG).show();
					return ;
				}
				//已经登录
				threadStart();
			}
		});
		
		//若首次打开页面，需要加载数据
		if (JsonService.loginState) {
			// When not logged in, nothing loads and the list stays empty until a refresh after
			// logging in.
			threadStart();
		}
		
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can set the
	 * adapter; the message content is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// The maps must carry the keys the adapter binds: submitnum, adddate and
				// totalmoney for groups, and foodname, price and buynum for children. The child
				// list at index i belongs to group i.
				groupLists = JsonService.parseHistoryOrderJson(billsStr);// 返回订单的订单号和总价格和日期
				itemLists = JsonService.parseHistoryOrdersContentsJson(
						billsStr,//订单号
						billContentsStr);//订单信息

				// 判断有没有历史订单
				if ((groupLists!=null)&&(itemLists!=null)) {
					// 将子ListView和父ListView绑定
					mAdapter = new SimpleExpandableListAdapter(
							HistoryOrdersActivity.this, groupLists,
							R.layout.item_expandlist, new String[] { "submitnum", "adddate",
									"totalmoney" }, new int[] {R.id.tv_completedordres_ordernum,
									R.id.tv_completedordres_adddate,R.id.tv_completedordres_totalmoney},
							itemLists, R.layout.item_expandlist_sublist,new String[] { "foodname", "price", "buynum" },
							new int[] { R.id.tv_goodname, R.id.tv_price,R.id.tv_foodcount });
					// 将父ListView适配器加入到Activity中
					setListAdapter(mAdapter);
				}
				// If either list is null the previously set adapter, if any, stays on screen.
				progressDialog.dismiss();
			} catch (Exception e) {
				// A parse exception is swallowed, and the dialog is still dismissed so it does not
				// block the screen.
				progressDialog.dismiss();
			}
		}
	};
	
	private ProgressDialog progressDialog;
	private Thread thread;
	/**
	 * Written by the background thread and read by the handler only after the message arrives.
	 */
	private String billsStr, billContentsStr;
	
	/**
	 * 显示加载框，子线程延时后请求数据，再通过Handler显示
	 */
	public void threadStart() {
		// 初始化并显示对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中，请稍后...");
		progressDialog.show();
		// 线程开始
		thread = new Thread() {
			public void run() {
				try {
					// The 500 ms pause keeps the loading dialog visible at least that long before
					// the requests start.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 向服务器请求数据，获取父ListView和子ListView的json字符串
				billsStr = Webservice.queryOrdersNumberOfHistoryOrder(JsonService.user.get_user_id());
				billContentsStr = Webservice.queryOrdersOfHistoryOrder(JsonService.user.get_user_id());
				// Sent after both strings are assigned, so the handler parses this fetch's data.
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}
}
