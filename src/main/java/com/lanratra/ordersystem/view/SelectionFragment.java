/*
 * Shows the list of dishes already selected. Each time the fragment becomes visible it shows a
 * progress dialog, fetches the selection string on a worker thread and hands control back through
 * a Handler. The Handler either fills the ListView or overlays a tap-to-retry error view. The
 * worker writes selectedFoodStr and the Handler reads it, so the string is assigned before the
 * empty message is sent. Tapping a row opens FoodIntroduceActivity with that dish's details, and
 * the open-table text opens SelectTableActivity.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.adapter.SelectedListViewAdapter;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;

public class SelectionFragment extends Fragment {
    private ListView listView;
    private SelectedListViewAdapter selectAdapter;
    /**
     * Raw server response, written by the loading thread and parsed by the Handler and query(); it
     * is null until the first load finishes.
     */
    private String selectedFoodStr = null;
    private Thread thread;
    private RelativeLayout linearlayout;

    private TextView mOpenTableView;

    /**
     * Error overlay added by neterror(). The Handler removes it before showing a new result, and
     * its own click listener also removes it.
     */
    private LinearLayout llay;

    /**
     * Static, so it holds the most recently attached activity for every instance; the cast in
     * onAttach throws ClassCastException if the host activity does not implement FragmentListener.
     */
    public static FragmentListener listener;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Activity activity) {
        listener = ((FragmentListener)activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);

        listView = (ListView) view.findViewById(R.id.lv_seletedlist);
        mOpenTableView = (TextView) view.findViewById(R.id.tv_opentable);
        linearlayout = (RelativeLayout) view.findViewById(R.id.select_linearlayout);

        mOpenTableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                Intent intent = new Intent(getActivity(),SelectTableActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            threadStart();
        }
    }

    //显示已选菜品列表
    public void query(){
        // The string is parsed once for the constructor and again for addlist. The click listener
        // below reads rows by position from the adapter class's static list, so that list must
        // line up with the rows the ListView shows.
        selectAdapter = new SelectedListViewAdapter(getActivity(),JsonService.parseSelectedFoodsJson(selectedFoodStr));
        selectAdapter.addlist(JsonService.parseSelectedFoodsJson(selectedFoodStr));
        listView.setAdapter(selectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //为list中的选项绑定一个事件
                String url = SelectedListViewAdapter.list.get(position).get("foodimage").toString();
                // Each row map must hold foodimage, _food_introduce and _food_name; calling
                // toString() on a missing key throws NullPointerException.
                String introduce = SelectedListViewAdapter.list.get(position).get("_food_introduce").toString();
                String foodname = SelectedListViewAdapter.list.get(position).get("_food_name").toString();
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                Intent intent = new Intent(getActivity(),FoodIntroduceActivity.class);
                intent.putExtra("foodname",foodname);
                intent.putExtra("url",url);
                intent.putExtra("introduce",introduce);
                startActivity(intent);
            }
        });
    }
    /**
     * Created without a Looper, so it is bound to the thread that constructs the fragment and
     * handleMessage runs there, not on the loading thread. The message itself is ignored; only
     * selectedFoodStr matters.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null parse result is treated as a network or server failure: the list is
                // hidden and the retry overlay is shown.
                if(JsonService.parseSelectedFoodsJson(selectedFoodStr) == null) { //判断服务器返回数据是否正确
                    Toast.makeText(getActivity(),"网络或者服务器异常，请您稍后重试！",Toast.LENGTH_LONG).show();
                    if(llay != null) {
                        linearlayout.removeView(llay);
                    }
                    listView.setVisibility(View.GONE);
                    neterror();
                }
                else{
                    if(llay != null) {
                        linearlayout.removeView(llay);
                    }
                    listView.setVisibility(View.VISIBLE);
                    query();
                }
                // Dismissal appears both here and in the catch block, so the dialog still closes
                // if a view step above throws.
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }
    };


    public void threadStart(){
        // A new dialog is created on every call, and the Handler dismisses whichever dialog the
        // field holds when the message arrives.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("数据加载中，请稍后...");
        progressDialog.show();

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The half-second pause runs before the request; an interruption only cuts the
                    // wait short, and the request still runs.
                    Thread.sleep(500);// 线程暂停0.5秒，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This blocking network call stays off the UI thread; its result is published
                // through the field, and the Handler reads it afterwards.
                selectedFoodStr = Webservice.querySelectedFoods();
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();// 启动线程

    }

    public void neterror(){
        // Inflating with a null parent and then setting MATCH_PARENT params makes the overlay fill
        // its container.
        LayoutInflater  inflater = getLayoutInflater((getArguments()));
        llay = (LinearLayout) inflater.inflate(R.layout.networkerror,null);
        llay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        linearlayout.addView(llay);
        // The local copy fixes which overlay this listener removes, even if a later neterror()
        // call reassigns llay. A tap hides the overlay and starts a new load.
        final LinearLayout ll= llay;
        llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearlayout.removeView(ll);
                threadStart();
            }
        });
    }
}
