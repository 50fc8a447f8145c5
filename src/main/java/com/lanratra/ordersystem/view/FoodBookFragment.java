/*
 * Shows the menu page, with food categories on the left and the foods of the chosen category on
 * the right, and loads its data each time the page becomes visible. threadStart shows a progress
 * dialog and starts a background thread that waits 500 ms, fetches the category and food JSON
 * strings from Webservice into fields, then sends an empty message to the handler. The handler
 * runs on the UI thread, parses both strings through JsonService and builds the category adapter,
 * selecting position 0 by default. If parsing yields null, it shows a network-error view that
 * retries on click. Tapping a food opens FoodIntroduceActivity with values read from
 * FoodBookListViewSubAdapter's static list.
 */
package com.lanratra.ordersystem.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.adapter.FoodBookListViewAdapter;
import com.lanratra.ordersystem.adapter.FoodBookListViewSubAdapter;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;

import org.json.JSONException;

public class FoodBookFragment extends Fragment {
	/**
	 * Index of the category last tapped, starting at 0 to match selectDefult; query() uses it to
	 * refill the food list for the same category.
	 */
	private int currentPosition = 0;
	/**
	 * Set in onAttach by casting the host activity, so any host activity must implement
	 * FragmentListener or attaching throws ClassCastException.
	 */
	public static FragmentListener listener;
	private FoodBookListViewAdapter myAdapter;
	private FoodBookListViewSubAdapter subAdapter;
	private ListView listView, subListView;
	private LinearLayout linearlayout;
	private String foodTypesStr = null;
	private String foodsStr = null;
	/**
	 * Static so that the static showDialog can build its dialog and start LoginActivity; it is
	 * only set in onCreateView, so showDialog needs that method to have run first.
	 */
	private static FragmentActivity activity;
	/**
	 * Holds the inflated network-error view; it stays null until neterror runs, and the handler
	 * removes it before showing data or a new error view.
	 */
	private LinearLayout llay;
	private TextView mOpenTableView;

	public void onAttach(Activity activity) {
		// 在Activity中实现接口回调
		listener = (FragmentListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The view pager is passed only as the parent for layout parameters; with attachToRoot
		// false, the framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_cookerbook,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		// 获取ListView的实例
		listView = (ListView) view.findViewById(R.id.listview);
		subListView = (ListView) view.findViewById(R.id.subListView);
		linearlayout = (LinearLayout) view
				.findViewById(R.id.linearlayout);
		mOpenTableView = (TextView) view.findViewById(R.id.tv_opentable);
		mOpenTableView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				Intent intent = new Intent(getActivity(),
						SelectTableActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	// 当屏幕滑动到此页面时,加载数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs on every swipe to this page, so each visit refetches both strings and opens a new
		// progress dialog.
		if (isVisibleToUser) {
			threadStart();
		}
	}

	private ProgressDialog progressDialog;
	private Thread thread;

	/**
	 * The Handler is created while the fragment is constructed on the main thread, so
	 * handleMessage runs there and may touch views; the message content is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Both category parsing and parsing the foods of category 0 must succeed before
				// anything is shown; either returning null is treated as a network or server
				// failure.
				if ((JsonService.parseFoodstypesJson(foodTypesStr) != null)
						&& (JsonService.parseFoodsJson(foodTypesStr, foodsStr, 0) != null)) {
					// 无网络页面的移除
					if (llay != null) {
						linearlayout.removeView(llay);
					}
					// 实例化ListView适配器
					myAdapter = new FoodBookListViewAdapter(getActivity(),
							JsonService.parseFoodstypesJson(foodTypesStr));
					listView.setAdapter(myAdapter);
					// 设置默认选项
					try {
						// Shows category 0 and its foods at once, without waiting for a tap.
						selectDefult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The position is kept so that a later query() refreshes this same
							// category.
							currentPosition = position;
							myAdapter.setSelectedPosition(position);
							// Invalidating the adapter redraws the list so the new selected
							// highlight appears.
							myAdapter.notifyDataSetInvalidated();
							// A fresh sub-adapter is built per tap, so the food list is replaced
							// by the new category's foods rather than extended.
							subAdapter = new FoodBookListViewSubAdapter(
									getActivity());
							// 将更新后的list传递给子ListView
							subAdapter.addList(JsonService.parseFoodsJson(
									foodTypesStr, foodsStr, position));
							subListView.setAdapter(subAdapter);

							// 跳转到菜品简介页，传值
							subListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {

											// Here position is the food's index in the sub list;
											// it shadows the outer category position.
											switchActivity(position);
										}
									});
						}
					});
				} 
				// 服务器/网络异常，加载不出来数据
				else {
					Toast.makeText(getActivity(), "网络或者服务器异常，请稍后再尝试！",
							Toast.LENGTH_SHORT).show();
					// 加载无网络界面
					if (llay != null) {
						linearlayout.removeView(llay);
					}
					neterror();
				}
				// The dialog is dismissed on both branches, and again in the catch block, so a
				// parse exception cannot leave it showing.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}
		}
	};

	// 设置默认选项
	private void selectDefult() throws JSONException {
		// Does the same work as a tap on category 0: highlight, new sub-adapter, and a food click
		// listener.
		myAdapter.setSelectedPosition(0);
		myAdapter.notifyDataSetInvalidated();
		subAdapter = new FoodBookListViewSubAdapter(getActivity());
		// 将更新后的list传递给子ListView
		subAdapter
				.addList(JsonService.parseFoodsJson(foodTypesStr, foodsStr, 0));
		subListView.setAdapter(subAdapter);

		// 跳转到菜品简介页，传值
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switchActivity(position);
			}
		});

	}

	// query,前台重写加载查询数据
	public void query() throws JSONException {
		// Relies on subAdapter already existing, which is only true after the handler has
		// succeeded at least once; the foods of currentPosition are handed to the existing adapter
		// through addList.
		subAdapter
				.addList(JsonService.parseFoodsJson(foodTypesStr,
						foodsStr, currentPosition));
		subListView.setAdapter(subAdapter);
		// 跳转到菜品简介页，传值
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switchActivity(position);
			}
		});
	}

	/**
	 * 跳转页面,传图片的url地址和介绍text文本资料
	 */
	protected void switchActivity(int position) {
		// Reads from the adapter's static list, so position indexes whatever list the sub-adapter
		// last stored; toString() throws if a key such as _food_image is missing.
		String url = FoodBookListViewSubAdapter.list.get(position)
				.get("_food_image").toString();
		String introduce = FoodBookListViewSubAdapter.list.get(position)
				.get("_food_introduce").toString();
		String foodname = FoodBookListViewSubAdapter.list.get(position)
				.get("_food_name").toString();
		Intent intent = new Intent(getActivity(), FoodIntroduceActivity.class);
		intent.putExtra("foodname", foodname);
		intent.putExtra("url", url);
		intent.putExtra("introduce", introduce);
		startActivity(intent);
	}

	/**
	 * 提示，避免误点,跳转到登录页面
	 */
	public static void showDialog() {
		// The positive button, labelled cancel, only closes the dialog; the negative button,
		// labelled confirm, opens LoginActivity and finishes the host activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示")
				.setMessage("您还没有登录，请先登录再点菜！")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
		builder.show();
	}

	/**
	 * 显示加载框，子线程延时后请求数据，再通过Handler显示
	 */
	public void threadStart() {
		// A new dialog replaces the field on each call; the handler dismisses whichever dialog the
		// field holds when the message arrives.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("数据加载中，请稍后...");
		progressDialog.show();
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// The 500 ms pause delays the requests, so the loading dialog is on screen for
					// at least that long.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 查询所有的食品种类
				foodTypesStr = Webservice.queryFoodTypes();
				foodsStr = Webservice.queryFoods();// 查询所有的食品
				// The message is sent only after both fields are assigned, so the handler reads
				// the values from this fetch.
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * 网络异常时显示无网络界面，点击后重新加载数据
	 */
	public void neterror() {
		// Inflated with a null root, so MATCH_PARENT layout parameters are set explicitly before
		// the view is added.
		llay = (LinearLayout) getLayoutInflater(getArguments()).inflate(
				R.layout.networkerror, null);
		llay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		linearlayout.addView(llay);
		// The final copy lets the listener remove the exact view it belongs to, even if llay is
		// later reassigned.
		final LinearLayout ll = llay;
		ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				linearlayout.removeView(ll);
				// The error view is removed before retrying, and a new one is added if the retry
				// fails again.
				threadStart();
			}
		});
	}
}
