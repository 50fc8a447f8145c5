/*
 * Supplies rows for a food list, where each row shows a dish picture loaded with Glide from the
 * web service base URL, its name, its member and non-member prices, and an order button. addList
 * turns Foods objects into string maps held in a static list shared by every instance, so it must
 * run before the list view asks for rows. getView and addFood then read the same map keys.
 * Clicking the button while logged out asks FoodBookFragment to show its dialog. While logged in,
 * the click stores the dish through FoodsDBManager for the current user, disables the button and
 * notifies FoodBookFragment's listener with code 2.
 */
package com.lanratra.ordersystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.FoodImageLoader;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.model.Foods;
import com.lanratra.ordersystem.utils.FoodsDBManager;
import com.lanratra.ordersystem.view.FoodBookFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodBookListViewSubAdapter extends BaseAdapter {
	
	public FoodImageLoader foodImageLoader;
	private Context context = null;
	/**
	 * Static, so a later addList call on any instance replaces the rows of all instances. It stays
	 * null until the first non-null addList, and getCount treats null as zero rows.
	 */
	public static List<HashMap<String, String>> list;
	private LayoutInflater inflater;
	public Boolean switchView=false,istype=false;
	private FoodsDBManager foodsDBManager;

	public FoodBookListViewSubAdapter(Context context) {
		this.context = context;
		foodsDBManager = new FoodsDBManager(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		foodImageLoader=new FoodImageLoader();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map, so callers that need row data read
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public  ImageView imageView;
		public  TextView goodsName;
		public  TextView nonmemberPrice;
		public  TextView memberPrice;
		public  Button reduceBtn;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// A new row is inflated only when there is no recycled view. The holder stored as its
			// tag saves the findViewById lookups when the row is reused.
			convertView = inflater.inflate(R.layout.item_sublist, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imgv_goodpicture);
			holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.memberPrice = (TextView) convertView.findViewById(R.id.tv_menberprice);
			holder.nonmemberPrice = (TextView) convertView.findViewById(R.id.tv_nonmenberprice);
			holder.reduceBtn = (Button) convertView.findViewById(R.id.btn_reduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The stored image value is a path relative to Webservice.url, joined to it with a slash.
		String imgUrl = Webservice.url+"/"+list.get(position).get("_food_image").toString();
		Glide.with(context).load(imgUrl).into(holder.imageView);
		holder.goodsName.setText(list.get(position).get("_food_name").toString());
		holder.memberPrice.setText("会员价:￥"+list.get(position).get("_member_price").toString());
		holder.nonmemberPrice.setText("非会员价:￥"+list.get(position).get("_nonmenber_price").toString());
    	// The label and enabled state come from the database only when logged in. If queryid finds
    	// this food id for the current user, the button reads 已点 and is disabled; otherwise it
    	// reads 点菜 and is enabled. Both branches set both properties, because rows are recycled.
    	if(JsonService.loginState){
    	  if(foodsDBManager.queryid(Integer.parseInt(list.get(position).get("_id").toString()), JsonService.user.get_user_id())){
        	  holder.reduceBtn.setText("已点");
        	  holder.reduceBtn.setEnabled(false);
          }else{
        	  holder.reduceBtn.setText("点菜");
        	  holder.reduceBtn.setEnabled(true);
          }
      }
		// Captured as final so the click handler can update this row's button.
		final Button btn = holder.reduceBtn;
		holder.reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!JsonService.loginState){//跳出登录
					FoodBookFragment.showDialog();
				}else{
					                // addFood writes to the database first, and then the button is
					                // disabled so the same dish cannot be added again from this
					                // row.
					                addFood(position);
								    btn.setText("已点");
								    btn.setEnabled(false);
								    if(FoodBookFragment.listener!=null){
								      FoodBookFragment.listener.onFragmentClickListener(2);
								    }
				}
			}
		});
		return convertView;
	}
	
	/**
	 * A null argument leaves the current list untouched. A non-null argument, even an empty one,
	 * replaces the list with a fresh one. The map keys written here are the ones getView and
	 * addFood read, so renaming a key on one side breaks the other.
	 */
	public void addList(List<Foods> addlist){//查询菜品
		if(addlist!=null){
		       list=new ArrayList<HashMap<String, String>>();
		       for (Foods foodss : addlist) {
		    	   HashMap<String, String> map=new HashMap<String, String>();
	    	       map.put("_id", String.valueOf(foodss.getId()));
	    	       map.put("_food_image",foodss.getFoodsImage());
	    	       map.put("_food_name",foodss.getFoodsName());
	    	       map.put("_member_price",foodss.getMemberPrice() );
	    	       map.put("_nonmenber_price",foodss.getNonmemberPrice());
	    	       map.put("_buynumber",String.valueOf(foodss.getFoodCounts()));
	    	       map.put("_food_introduce", foodss.getFoodIntroduces());
	    	       list.add(map);
		       }
		}
    }
	
	/**
	 * Rebuilds a Foods object from the row's strings and adds it for the current user with a count
	 * one above the stored _buynumber, so 0 becomes 1. The image and introduction are not copied.
	 * Integer.parseInt throws NumberFormatException if _id or _buynumber is not numeric, and
	 * JsonService.user must be set.
	 */
	private void addFood(int posision){//点菜
		Foods dt_foods=new Foods();
		dt_foods.setId(Integer.parseInt(list.get(posision).get("_id").toString()));
        dt_foods.setFoodsName(list.get(posision).get("_food_name").toString());
        dt_foods.setMemberPrice(list.get(posision).get("_member_price").toString());
        dt_foods.setNonmemberPrice(list.get(posision).get("_nonmenber_price").toString());
        dt_foods.setFoodCounts(Integer.parseInt(list.get(posision).get("_buynumber").toString())+1);
   	    foodsDBManager.add(dt_foods,JsonService.user.get_user_id());
	}
	
}
