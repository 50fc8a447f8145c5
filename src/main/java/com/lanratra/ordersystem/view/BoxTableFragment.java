/*
 * Shows a grid of dining tables with their state and lets the user pick a free one to open. Each
 * time the fragment becomes visible, threadStart shows a progress dialog. A background thread then
 * fetches the table list as text into a shared field and messages the handler. On the handler's
 * thread, addView parses that text and builds rows of three table buttons, or shows a tap-to-retry
 * panel when parsing yields null. Tapping a free table passes its label, id and planned seat count
 * to the table-opening screen and finishes the host activity.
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

public class BoxTableFragment extends Fragment {
    private List<Map<String, String>> tableLists = new ArrayList<Map<String, String>>();
    private LinearLayout linearLayout;
    private RelativeLayout rlay;
    private Thread thread;
    private String tablesStr;
    private ProgressDialog progressDialog;
    private TableLayout tableLayout;
    /**
     * Working state for addView: the number of full rows, the number of leftover tables, and the
     * index of the next table to render.
     */
    private int colunm = 0;
    private int views = 0;
    private int acount = 0;
    /**
     * Bound to the thread that creates the fragment, so handleMessage runs there; the message
     * content is ignored and only signals that tablesStr has been written.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                addView();
                // The dialog is dismissed on both paths, so a failed build does not leave it
                // showing.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selecttable,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        rlay = (RelativeLayout) view.findViewById(R.id.rlay);
        tableLayout = (TableLayout) view.findViewById(R.id.tablelayout);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on every switch to this page, not only the first one.
        if (isVisibleToUser) {
            threadStart();
        }
    }

    /**
     * Shows the dialog first. The background thread waits 500 ms, fetches the tables and then posts
     * to the handler, which builds the grid from them on the handler's thread.
     */
    public void threadStart() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("数据加载中，请稍后...");
        progressDialog.show();

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Written on the worker thread and read by addView after the message arrives.
                tablesStr = Webservice.queryBoxTables();
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }

    private void addView() {
        tableLists = JsonService.parseBoxTableJson(tablesStr);

        // A null list is treated as a network or server failure.
        if (tableLists == null) {
            Toast.makeText(getActivity(), "网络或者服务器异常，请您稍后重试！", Toast.LENGTH_LONG).show();
            tableLayout.removeAllViews();
            if (linearLayout != null) {
                rlay.removeView(linearLayout);
            }
            neterror();
        } else {
            // Clears any leftover error panel and old rows, so a reload starts from an empty grid.
            if (linearLayout != null) {
                rlay.removeView(linearLayout);
            }
            tableLayout.removeAllViews();
            // Example: 7 tables give colunm 2 and views 1, which means two rows of three and then
            // one row of one.
            colunm = tableLists.size() / 3;
            views = tableLists.size() % 3;
            if (views == 0) {
                initView(colunm, 3);
                acount = 0;
            } else {
                // The first call advances acount to colunm times 3, and the second call continues
                // from that index for the partial row.
                initView(colunm, 3);
                initView(1, views);
                // Resetting here means the next reload indexes from the first table again.
                acount = 0;
            }
        }
    }

    private void initView(int colunms, int viewss) {
        for (int i = 0; i < colunms; i++) {
            TableRow tableRow = new TableRow(getActivity());
            for (int j = 0; j < viewss; j++) {
                View childView = getActivity().getLayoutInflater()
                        .inflate(R.layout.table, null);
                final Button button = (Button) childView
                        .findViewById(R.id.btn_table_diancai);
                TextView text = (TextView) childView
                        .findViewById(R.id.tv_table_number);

                text.setText(tableLists.get(acount).get("boxName")
                        + tableLists.get(acount).get("deskNumber") + "号桌");
                // State "1" marks an occupied table, shown red and disabled with its actual diner
                // count; any other value shows a green, enabled button with the planned seat
                // count.
                if ("1".equals(tableLists.get(acount).get("state"))) {
                    button.setText(tableLists.get(acount).get("realCount")
                            + "人 \n就餐中");
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.table_red_btnshape);
                } else {
                    button.setText(tableLists.get(acount).get("planCount")
                            + "人 桌\n空闲中");
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.table_green_btnshape);
                }
                // Values are copied into finals so that each listener keeps its own table instead
                // of reading the moving acount.
                final String btnContext = text.getText().toString();
                final String mCurrentTableId = tableLists.get(acount)
                        .get("deskId");
                final String mPlanPeoples = tableLists.get(acount)
                        .get("planCount");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
                        Intent intent = new Intent(getActivity(),
                                OpenTableActivity.class);
                        intent.putExtra("tableContent", btnContext);
                        intent.putExtra("tableId", mCurrentTableId);
                        intent.putExtra("planAccounts", mPlanPeoples);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                tableRow.addView(childView);
                acount = acount + 1;
            }
            tableLayout.addView(tableRow);
        }
    }

    public void neterror() {
        // The panel fills the relative layout and covers the emptied grid.
        linearLayout = (LinearLayout) getLayoutInflater(getArguments()).inflate(
                R.layout.networkerror, null);
        linearLayout
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        rlay.addView(linearLayout);
        final LinearLayout ll = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping removes the panel and starts a fresh load, which shows the dialog again.
                rlay.removeView(ll);
                threadStart();
            }
        });
    }
}
