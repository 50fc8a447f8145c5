/*
 * Shows the current user's pending dishes from local FoodsDBManager storage with a running total,
 * and submits them as an order. query builds the row maps and the total, pricing at member rates
 * when the user type is "1" and at non-member rates otherwise. The confirm button reads the table
 * id, head count and remark that OpenTableActivity stored in "tableInfo". It sends the list built
 * by query as order JSON on a worker thread, then acts on the result code on the main thread. A
 * successful order clears both the preferences and the stored dishes.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.adapter.SwipeOrdersListViewAdapter;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.model.Foods;
import com.lanratra.ordersystem.utils.FoodsDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersFragment extends Fragment {
	private SwipeListView ordersListView;
	private TextView totalMoneytextView;
	private Button sureBtn;

	private SwipeOrdersListViewAdapter orderAdapter;

	/**
	 * list is built by query and serves both as the adapter's data and as the dishes sent with the
	 * order.
	 */
	private List<Foods> foodss;
	private List<Map<String, String>> list;
	private FoodsDBManager foodsDBManager;
	/**
	 * Last visible row, recorded when scrolling stops and restored by the next query call.
	 */
	private int pos;

	public static FragmentListener listener;

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement FragmentListener;
		// stored in a static field shared by all instances.
		listener = (FragmentListener) activity;
		super.onAttach(activity);
	}

	private SharedPreferences sharedPreference = null;
	SharedPreferences.Editor editor = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		sharedPreference = getActivity().getSharedPreferences("tableInfo",
				Activity.MODE_PRIVATE);
		editor = sharedPreference.edit();

		View view = inflater.inflate(R.layout.fragment_orders, container, false);

		ordersListView = (SwipeListView) view.findViewById(R.id.lv_orderlist);
		totalMoneytextView = (TextView) view
				.findViewById(R.id.tv_orders_totalmoney);
		sureBtn = (Button) view.findViewById(R.id.btn_orders_sure);

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The empty default means no table has been opened, which the check below relies
				// on.
				String deskId = sharedPreference.getString("tableid", "");
				String realCount = sharedPreference.getString("personNumber",
						"");
				String remark = sharedPreference.getString("remarks", "");

				// An empty cart is detected by a member total of 0.0 for this user, whatever the
				// user type.
				if (foodsDBManager.menbertotalnum(JsonService.user.get_user_id()) == 0.0) {
					Toast.makeText(getActivity(),"\u60a8\u8fd8\u6ca1\u6709\u8ba2\u5355\uff0c\u8bf7\u5148\u70b9\u83dc\u54e6\uff01",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(deskId)) {
					// Without a table the user is sent to table selection, and this fragment stays
					// underneath.
					Toast.makeText(getActivity(),"\u60a8\u8fd8\u6ca1\u6709\u9009\u684c\uff0c\u8bf7\u5148\u9009\u684c\u518d\u786e\u8ba4\u8ba2\u5355\uff01",
							Toast.LENGTH_SHORT).show();
					getActivity().overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
					Intent intent = new Intent(getActivity(),
							SelectTableActivity.class);
					startActivity(intent);
				} else {
					// 网络请求在子线程中进行，结果回到主线程处理
					final Activity activity = getActivity();
					// The activity was captured beforehand so the worker can post back to the UI
					// thread through it.
					new Thread() {
						@Override
						public void run() {
					String result = null;

					// Only the total differs by user type: member total for type "1", non-member
					// total otherwise, e.g. 36.5 is sent as "36.5".
					if ("1"
							.equals(JsonService.user.get_user_type())) {
						result = JsonService
								.parseAddOrdersResultJson(Webservice.addHistoryOrder(JsonService
										.buildHistoryOrdersJson(
												String.valueOf(JsonService.user
														.get_user_id()),
												list,
												String.valueOf(foodsDBManager
														.menbertotalnum(JsonService.user
																.get_user_id())),
												deskId, realCount, remark)));
					} else {
						result = JsonService
								.parseAddOrdersResultJson(Webservice.addHistoryOrder(JsonService
										.buildHistoryOrdersJson(
												String.valueOf(JsonService.user
														.get_user_id()),
												list,
												String.valueOf(foodsDBManager
														.nonmenbertotalnum(JsonService.user
																.get_user_id())),
												deskId, realCount, remark)));
					}

					// Copied to a final local so the UI runnable can capture it.
					final String answer = result;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
					String result = answer;
					// "1" means success; "2", "3" or "4" show the client-error message; "5", empty
					// or null show the server-error message; any other value shows nothing.
					if ("1".equals(result)) {
						Toast.makeText(getActivity(),"\u8ba2\u5355\u6dfb\u52a0\u6210\u529f\uff01",
								Toast.LENGTH_SHORT).show();
						// Clearing removes all the "tableInfo" keys, so the next order needs a new
						// table.
						editor.clear();
						editor.commit();
						// Removes this user's stored dishes, which empties the cart for the next
						// order.
						foodsDBManager.alldelete(JsonService.user.get_user_id());
						if (listener != null) {
							listener.onFragmentClickListener(3);
						}
						getActivity().overridePendingTransition(
								R.anim.in_from_right, R.anim.out_to_left);
						Intent intent = new Intent(getActivity(),
								OrdersResultActivity.class);
						startActivity(intent);
					}
					if ("2".equals(result)
							|| "3"
									.equals(result)
							|| "4"
									.equals(result)) {
						Toast.makeText(getActivity(),"\u5ba2\u6237\u7aef\u5f02\u5e38!\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
								Toast.LENGTH_SHORT).show();
					}
					if ("5".equals(result)
							|| "".equals(result)
							|| result == null) {
						Toast.makeText(getActivity(),"\u670d\u52a1\u7aef\u5f02\u5e38!\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01",
								Toast.LENGTH_SHORT).show();
					}
						}
					});
						}
					}.start();
				}

			}
		});

		// Must be created before query below, which reads from it; the click handler uses it only
		// later.
		foodsDBManager = new FoodsDBManager(getActivity());

		query();

		return view;
	}

	/**
	 * Does nothing unless JsonService.loginState is true, in which case list stays as it was and
	 * can still be null.
	 */
	public void query() {
		if (JsonService.loginState) {
			if ("1".equals(JsonService.user.get_user_type())) {
				totalMoneytextView.setText("\u603b\u8ba1\uff1a"
						+ foodsDBManager.menbertotalnum(JsonService.user.get_user_id())
						+ "\u5143 (\u4f1a\u5458)");
			} else {
				totalMoneytextView.setText("\u603b\u8ba1\uff1a"
						+ foodsDBManager.nonmenbertotalnum(JsonService.user
								.get_user_id())
						+ "\u5143 (\u975e\u4f1a\u5458)");
			}
			foodss = foodsDBManager.query(JsonService.user.get_user_id());
			// A fresh list on each call, with every value stored as a string, e.g. a count of 2 as
			// "2".
			list = new ArrayList<Map<String, String>>();

			for (Foods f : foodss) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("_id", String.valueOf(f.getId()));
				map.put("_food_name", f.getFoodsName());
				map.put("_member_price", f.getMemberPrice());
				map.put("_nonmenber_price", f.getNonmemberPrice());
				map.put("_buynumber", String.valueOf(f.getFoodCounts()));
				list.add(map);
			}
			// The swipe list's right view width is passed so the adapter can size the revealed
			// swipe action.
			orderAdapter = new SwipeOrdersListViewAdapter(getActivity(), list,
					ordersListView.getRightViewWidth());
			orderAdapter
					.setOnRightItemClickListener(new SwipeOrdersListViewAdapter.onRightItemClickListener() {

						@Override
						public void onRightItemClick(View v, int position) {
							// Passes the row's database id, parsed from its "_id" entry, rather
							// than the list position.
							orderAdapter.freshUI(Integer
									.parseInt(list.get(position).get("_id")
											.toString()));
						}
					});
			ordersListView.setAdapter(orderAdapter);
			ordersListView.setSelection(pos);

			ordersListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// pos changes only when scrolling comes to rest, yet the adapter is refreshed
					// on every scroll state change.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						pos = ordersListView.getLastVisiblePosition();
					}
					orderAdapter.notifyDataSetChanged();
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}

	}

}
