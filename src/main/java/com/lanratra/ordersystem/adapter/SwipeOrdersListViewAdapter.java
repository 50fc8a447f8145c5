/*
 * Supplies swipeable order rows, each with a left panel that fills the row and a right panel of a
 * fixed width given to the constructor. Each row shows a name, prices, a count, and add and reduce
 * buttons. These buttons update the dish count through FoodsDBManager for the current user and
 * notify OrdersFragment's static listener. A click on the right panel is forwarded, with the row
 * position, to an optional onRightItemClickListener set by the owner. Removing a dish at count one
 * goes through a confirm dialog and then freshUI, which deletes the dish and sends codes 2 then 3.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.utils.FoodsDBManager;
import com.lanratra.ordersystem.view.OrdersFragment;

import java.util.List;
import java.util.Map;

public class SwipeOrdersListViewAdapter extends BaseAdapter {
 private LayoutInflater inflater;
 private List<Map<String, String>> list;
 private Context context;
 /**
  * Width in pixels given to the right panel's layout params on every bind; with 0 the right panel
  * gets zero width.
  */
 private int mRightWidth = 0;
 /**
  * Null until setOnRightItemClickListener is called, and right-panel clicks are ignored while it
  * is null.
  */
 private onRightItemClickListener mListener = null;
 private FoodsDBManager foodsDbManager;

 public SwipeOrdersListViewAdapter( Context context, List<Map<String, String>> data, int rightWidth) {
    this.foodsDbManager = new FoodsDBManager(context);
    this.context = context;
    this.mRightWidth = rightWidth;
    // Kept by reference and must be non-null, since getCount calls size on it.
    this.list = data;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 }

/**
 * Implemented by the owner to react to a tap on a row's right panel; position is the adapter
 * position of that row.
 */
public interface onRightItemClickListener {  
     void onRightItemClick(View v, int position);  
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
		public RelativeLayout item_left; 
		public RelativeLayout item_right; 
		public TextView item_right_txt; 
		public TextView goodsName;
		public TextView nonmemberPrice;
		public TextView memberPrice;
		public  Button addBtn,reduceBtn;
		public  TextView foodCounts;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// Inflated against parent with attachToRoot false, so the layout's root params are
			// resolved against the list without adding the view to it.
			convertView = inflater.inflate(R.layout.item_swipeorderslist, parent, false);
			holder = new ViewHolder();
            holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left); 
            holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
            holder.item_right_txt = (TextView) convertView  
                    .findViewById(R.id.item_right_text);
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
        // Layout params are set on each bind, not only at inflation. That way every row, recycled
        // or new, has the left panel filling the row and the right panel exactly mRightWidth wide.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        holder.item_left.setLayoutParams(lp1);  
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,  
                LinearLayout.LayoutParams.MATCH_PARENT);  
        holder.item_right.setLayoutParams(lp2);
		holder.goodsName.setText(list.get(position).get("_food_name").toString());
		holder.memberPrice.setText("会员价:￥"+list.get(position).get("_member_price").toString());
		holder.nonmemberPrice.setText("非会员价:￥"+list.get(position).get("_nonmenber_price").toString());
		holder.foodCounts.setText(list.get(position).get("_buynumber").toString());
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the count plus one, so 4 becomes 5, and sends code 3, whereas
				// OrdersListViewAdapter sends 2 for the same action.
				int  sbuynum=Integer.parseInt(list.get(position).get("_buynumber").toString()); 
				int sid=Integer.parseInt(list.get(position).get("_id").toString());
				foodsDbManager.addbuynumber(sbuynum+1, sid, JsonService.user.get_user_id());
				if(OrdersFragment.listener!=null){
				   OrdersFragment.listener.onFragmentClickListener(3);
				} 
			}
		});
		holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			int  sbuynum=Integer.parseInt(list.get(position).get("_buynumber").toString());
			final int sid=Integer.parseInt(list.get(position).get("_id").toString());
			                // Equivalent to sbuynum == 1. Only at that count is deletion offered
			                // instead of a decrement.
			                if("1".equals(String.valueOf(sbuynum))){
				            new AlertDialog.Builder(context)  
					        .setTitle("移除这道菜?")  
					        .setIcon(android.R.drawable.ic_dialog_info)  
					        .setPositiveButton("取消", new DialogInterface.OnClickListener() {  
					            // The positive button carries the 取消 label and closes the dialog
					            // without any changes.
					            public void onClick(DialogInterface dialog, int which) {  
					            }  
					        })  
					        .setNegativeButton("确定", new DialogInterface.OnClickListener() {  

					            public void onClick(DialogInterface dialog,  
					                    int which) { 
					            	// The confirm action delegates to freshUI, so the deletion and
					            	// its notifications live in one public method.
					            	freshUI(sid);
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
        holder.item_right.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	if (mListener != null) {  
                    // position is the final parameter captured for this bind, so it refers to the
                    // position this row was bound to.
                    mListener.onRightItemClick(v, position);
                } 
            }  
        });  
		return convertView;
	}
	 public void setOnRightItemClickListener(onRightItemClickListener listener) {  
	        mListener = listener;  
	    }
	 
	 /**
	  * Deletes the dish with this id for the current user, then sends codes 2 and 3 in that order
	  * to OrdersFragment's listener if it is set. JsonService.user must be non-null.
	  */
	 public void freshUI(int sid) {
	            foodsDbManager.delete(sid, JsonService.user.get_user_id()) ;
	           if(OrdersFragment.listener!=null){
				   OrdersFragment.listener.onFragmentClickListener(2);
				   OrdersFragment.listener.onFragmentClickListener(3);
				} 
	 }
}
