/*
 * When the fragment becomes visible, it shows a progress dialog and fetches the lobby table list
 * on a background thread after a 500 ms pause, then posts a message to the handler on the main
 * thread. The handler calls addView, which parses the response into a list of maps and lays the
 * tables out three per row in the TableLayout. If parsing fails, a network-error overlay is shown
 * instead, and clicking it starts the fetch again. tablesStr, tableLists, linearLayout and acount
 * are shared across these steps; acount is the running index into tableLists across initView
 * calls, so it must be 0 before each layout.
 */
package com.lanratra.ordersystem.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LobbyTableFragment extends Fragment {


	/**
	 * Each map holds one table's fields as read by initView: deskNumber, state, realCount,
	 * planCount and deskId.
	 */
	private List<Map<String, String>> tableLists = new ArrayList<Map<String, String>>();
	private RelativeLayout rlay;
	private TableLayout tableLayout;
	private ProgressDialog progressDialog;
	private Thread thread;
	/**
	 * The worker thread writes the raw response here, and addView reads it on the main thread
	 * after the handler message arrives.
	 */
	private String tablesStr;
	/**
	 * Holds the current error overlay so a later addView can remove it before adding a grid or a
	 * new overlay.
	 */
	private LinearLayout linearLayout=null;
	private int colunm=0;
	private int views=0;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated with the ViewPager as layout parent but not attached to it, because
		// the pager adds the page itself.
		View view = inflater.inflate(R.layout.fragment_selecttable,(ViewGroup)getActivity().findViewById(R.id.viewpager), false);
		this.rlay = (RelativeLayout)view.findViewById(R.id.rlay);
		this.tableLayout = (TableLayout) view.findViewById(R.id.tablelayout);
		
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A fetch starts every time the page becomes visible, so switching back to this tab
		// reloads the tables.
		if (isVisibleToUser) {
			threadStart();
		}
	}

	public void threadStart(){

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("数据加载中，请稍后...");
		progressDialog.show();
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// An interrupt is only logged, and the query still runs afterwards.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
				tablesStr = Webservice.queryLobbyTables();
				// The handler was created on the main thread with the fragment, so handleMessage
				// runs there, where views may be changed.
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	public void neterror(){
		
		// The overlay fills rlay, and its click listener removes it and calls threadStart, which
		// shows a fresh progress dialog.
		linearLayout = (LinearLayout) getLayoutInflater(getArguments()).inflate(R.layout.networkerror, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(params);
		rlay.addView(linearLayout);

		final LinearLayout ll = linearLayout;
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlay.removeView(ll);
				threadStart();
			}
		});

	}


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				addView();
				// The dialog is dismissed on both paths, so an exception in addView does not leave
				// the spinner showing.
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}

		}

	};


	/**
	 * 加载餐桌视图层Main
	 */
	private void addView() {
		
		tableLists = JsonService.parseLobbyTableJson(tablesStr);
		// A null result means the response could not be parsed; the grid is cleared and any old
		// overlay removed first, so overlays never stack.
		if(tableLists == null){
			Toast.makeText(getActivity(),"网络或者服务器异常，请您稍后重试！",Toast.LENGTH_LONG).show();
			tableLayout.removeAllViews();
			
			if(linearLayout !=null){
				rlay.removeView(linearLayout);
			}
			
			neterror();
		}else{
			if(linearLayout !=null){
				rlay.removeView(linearLayout);
			}
			
			tableLayout.removeAllViews();
			
			// For example, 8 tables give colunm 2 and views 2: two full rows of three, then one
			// row of two, with acount running 0 to 7 across both calls.
			colunm = tableLists.size()/3;
			views = tableLists.size()%3;
			if(views == 0){
				initView(colunm,3);
				// The index is reset so the next load starts again at the first table.
				acount = 0;
			}else{
				initView(colunm,3);
				initView(1,views);
				acount = 0;
			}
		}
		
	}

	private int acount = 0;
	/**
	 * 初始化列数
	 * @param colunms 行数
	 * @param viewss 每行的餐桌数
	 */
	private void initView(int colunms,int viewss){
		// colunms is the number of rows built, and viewss is the number of cells in each row.
		for(int i = 0; i < colunms; i++){
			TableRow tableRow = new TableRow(getActivity());
			/**
			 * 初始化每一行的参数
			 */
			for(int j = 0; j < viewss; j++){
				View childView = getActivity().getLayoutInflater().inflate(R.layout.table,null);
				Button button = (Button) childView.findViewById(R.id.btn_table_diancai);
				TextView text = (TextView)childView.findViewById(R.id.tv_table_number);
				text.setText(tableLists.get(acount).get("deskNumber") + "号桌");
						
				// State "1" gives a disabled red button showing realCount. Any other value,
				// including a missing one, gives an enabled green button showing planCount.
				if("1".equals(tableLists.get(acount).get("state"))){
					button.setText(tableLists.get(acount).get("realCount")+"人 \n就餐中");
					button.setEnabled(false);
					button.setBackgroundResource(R.drawable.table_red_btnshape);
				}else{
					button.setText(tableLists.get(acount).get("planCount")+"人 桌\n空闲中");
					button.setEnabled(true);
					button.setBackgroundResource(R.drawable.table_green_btnshape);
				}
				// The values are copied into final locals per button, so each click sends its own
				// table's data.
				final String btnContext = text.getText().toString();
				final String mCurrentTableId = tableLists.get(acount).get("deskId");
				final String mPlanPeoples = tableLists.get(acount).get("planCount");
				
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						Intent intent = new Intent(getActivity(), OpenTableActivity.class);
						intent.putExtra("tableContent", btnContext);
						intent.putExtra("tableId", mCurrentTableId);
						intent.putExtra("planAccounts", mPlanPeoples);
						startActivity(intent);
						// The host activity is finished after OpenTableActivity starts, so it is
						// not left on the back stack.
						getActivity().finish();
					}
				});
				tableRow.addView(childView);
				// The index advances once per cell, so it must never exceed tableLists.size()
				// across the calls from addView.
				acount ++ ;
			}
			tableLayout.addView(tableRow);
			
		}
		
		
	}
	
}
