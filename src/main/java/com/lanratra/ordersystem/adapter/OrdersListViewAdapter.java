/*
 * Supplies rows for an order list backed by a caller-supplied list of string maps. Each row shows
 * a name, member and non-member prices, a count, and add and reduce buttons. Both buttons read the
 * row's _id and _buynumber and write the new count, or a deletion, through FoodsDBManager for
 * JsonService's current user. They then notify OrdersFragment's static listener with numeric
 * codes. The clicks do not change the row's own count label; they touch only the database and the
 * listener.
 */
package com.lanratra.ordersystem.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.utils.FoodsDBManager;
import com.lanratra.ordersystem.view.OrdersFragment;

import java.util.List;
import java.util.Map;

public class OrdersListViewAdapter extends BaseAdapter {
	 private LayoutInflater inflater;
	 /**
	  * Held by reference, not copied. It must be non-null, because getCount calls size on it
	  * directly.
	  */
	 private List<Map<String, String>> list;
	 private Context context;
	private FoodsDBManager foodsDbManager;
	
    public OrdersListViewAdapter( Context context, List<Map<String, String>> data) {
       this.foodsDbManager = new FoodsDBManager(context);
       this.context = context;
       this.list = data;
       inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public  TextView goodsName;//名称
		public  TextView nonmemberPrice;//非会员价
		public  TextView memberPrice;//会员价
		public  Button addBtn,reduceBtn;//添加、减少点菜
		public  TextView foodCounts;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_orderslist, null);
			holder = new ViewHolder();
			holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.memberPrice = (TextView) convertView.findViewById(R.id.tv_menberprice);
			holder.nonmemberPrice = (TextView) convertView.findViewById(R.id.tv_nonmenberprice);
			holder.addBtn = (Button) convertView.findViewById(R.id.btn_add);
			holder.reduceBtn = (Button) convertView.findViewById(R.id.btn_reduce);
			holder.foodCounts = (TextView) convertView.findViewById(R.id.tv_foodcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must carry _food_name, _member_price, _nonmenber_price, _buynumber and _id,
		// spelled exactly so; a missing key makes toString throw.
		holder.goodsName.setText(list.get(position).get("_food_name").toString());
		holder.memberPrice.setText("会员价:￥"+list.get(position).get("_member_price").toString());
		holder.nonmemberPrice.setText("非会员价:￥"+list.get(position).get("_nonmenber_price").toString());
		holder.foodCounts.setText(list.get(position).get("_buynumber").toString());
		// Listeners are set again on every bind, so a recycled row acts on its current position
		// rather than the one it was first built for.
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the count plus one, so a _buynumber of 2 stores 3, and then notifies code
				// 2.
				int  sbuynum=Integer.parseInt(list.get(position).get("_buynumber").toString()); 
				int sid=Integer.parseInt(list.get(position).get("_id").toString());
				foodsDbManager.addbuynumber(sbuynum+1, sid, JsonService.user.get_user_id());
				if(OrdersFragment.listener!=null){
				   OrdersFragment.listener.onFragmentClickListener(2);
				} 
			}
		});
		holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			int  sbuynum=Integer.parseInt(list.get(position).get("_buynumber").toString());
			final int sid=Integer.parseInt(list.get(position).get("_id").toString());
			                // Same as sbuynum == 1. At a count of one the dish is removed, after a
			                // confirm dialog, rather than dropped to zero. Any other count is
			                // lowered by one and code 3 is sent.
			                if("1".equals(String.valueOf(sbuynum))){
				            new AlertDialog.Builder(context)  
					        .setTitle("移除这道菜?")  
					        .setIcon(android.R.drawable.ic_dialog_info)  
					        .setPositiveButton("取消", new DialogInterface.OnClickListener() {  
					            // The positive button is the one labelled 取消, and it does nothing,
					            // so the dialog just closes.
					            public void onClick(DialogInterface dialog, int which) {  
					            }  
					        })  
					        .setNegativeButton("确定", new DialogInterface.OnClickListener() {  

					            public void onClick(DialogInterface dialog,  
					                    int which) { 
					            	// Deletes the dish for the current user, then sends codes 1
					            	// and 2 in that order.
					            	foodsDbManager.delete(sid, JsonService.user.get_user_id());
					            	if(OrdersFragment.listener!=null){
									   OrdersFragment.listener.onFragmentClickListener(1);
									   OrdersFragment.listener.onFragmentClickListener(2);
									} 
					            }  
					        })  
					        .show(); 
				            }else{
				             foodsDbManager.addbuynumber(sbuynum-1, sid, JsonService.user.get_user_id());
				             if(OrdersFragment.listener!=null){
								   OrdersFragment.listener.onFragmentClickListener(3);
								} 
				            }
			}
		});
		return convertView;
	}
}
