/*
 * Supplies rows for a list of selected dishes, each with a picture sized from the screen
 * dimensions, a name, member and non-member prices, and an order button. addlist turns Foods
 * objects into string maps in a static list shared by all instances. getView and addgoods read
 * those maps back using this class's own keys (foodimage, _menber_price, _nonmember_price), which
 * differ from the keys in the other adapters. Clicking while logged out shows FoodBookFragment's
 * dialog. While logged in, the click stores the dish through FoodsDBManager, disables the button
 * and notifies SelectionFragment's listener with code 3.
 */
package com.lanratra.ordersystem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.ImageLoader;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.model.Foods;
import com.lanratra.ordersystem.utils.FoodsDBManager;
import com.lanratra.ordersystem.utils.Utils;
import com.lanratra.ordersystem.view.FoodBookFragment;
import com.lanratra.ordersystem.view.SelectionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedListViewAdapter extends BaseAdapter {
	
	public ImageLoader imageLoader;
	private Context context;
	/**
	 * Static and replaced whole by addlist. getCount reports zero rows while it is still null.
	 */
	public static ArrayList<Map<String, String>> list;
	private LayoutInflater inflater;
	private FoodsDBManager foodsDBManager;

	/**
	 * Creates the database helper, the inflater and the image loader. Rows come only from addlist,
	 * which must be called before the list is shown.
	 */
	public SelectedListViewAdapter(Context context,List<Foods> foodlists) {
		this.foodsDBManager = new FoodsDBManager(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
        this.context=context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		public  ImageView imageView;
		public  TextView goodsName;
		public  TextView nonmemberPrice;
		public  TextView memberPrice;
		public  Button reduceBtn;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_selectlist, null);
			hold = new ViewHolder();
			hold.imageView = (ImageView) convertView.findViewById(R.id.imgv_goodpicture);
			// Sizes the picture to 30% of the screen width and 15% of its height, rounding to
			// nearest by adding 0.5 before the int cast. On a 1080 by 1920 screen that gives 324.5
			// → 324 wide and 288.5 → 288 tall. This is done once per inflated row, since recycled
			// rows keep their params.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(Utils.screenWidth*0.3f + 0.5f),(int)(Utils.screenHeight*0.15f + 0.5f));
			hold.imageView.setLayoutParams(params);
			hold.goodsName = (TextView) convertView.findViewById(R.id.tv_goodname);
			hold.memberPrice = (TextView) convertView.findViewById(R.id.tv_menberprice);
			hold.nonmemberPrice = (TextView) convertView.findViewById(R.id.tv_nonmenberprice);
			hold.reduceBtn = (Button) convertView.findViewById(R.id.btn_reduce);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// Reads the foodimage key, not _food_image as FoodBookListViewSubAdapter does, and appends
		// it after a slash to Webservice.url.
		String imgUrl = Webservice.url+"/"+ list.get(position).get("foodimage").toString();
		Glide.with(context).load(imgUrl).into(hold.imageView);
		hold.goodsName.setText(list.get(position).get("_food_name").toString());
		hold.memberPrice.setText("会员价:￥"+list.get(position).get("_menber_price").toString());
		hold.nonmemberPrice.setText("非会员价:￥"+list.get(position).get("_nonmember_price").toString());
		
		// When logged in, the button reflects whether queryid finds this food for the current
		// user: 已点 and disabled if found, or 点菜 and enabled if not. When logged out, the label and
		// state are left as they are.
		if(JsonService.loginState){
		  if(foodsDBManager.queryid(Integer.parseInt(list.get(position).get("_id").toString()), JsonService.user.get_user_id())){
		  hold.reduceBtn.setText("已点");
    	  hold.reduceBtn.setEnabled(false);
          }else{
    	  hold.reduceBtn.setText("点菜");
    	  hold.reduceBtn.setEnabled(true);
          }
      }
		final Button btn = hold.reduceBtn;
		hold.reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!JsonService.loginState){//跳出登录
					FoodBookFragment.showDialog();
				}else{
                    addgoods(position);
				    btn.setText("已点");
				    btn.setEnabled(false);
				    if(SelectionFragment.listener!=null){
				      SelectionFragment.listener.onFragmentClickListener(3);
				    }
				}
			 }
		});
		return convertView;
	}
	
	/**
	 * Builds a Foods entry from the row's strings with a count one more than _buynumber, so 0
	 * becomes 1, and adds it for the current user. Any exception is caught and only its stack
	 * trace is printed. Examples are a NumberFormatException from a non-numeric _id, or a
	 * NullPointerException from a missing key or an unset user.
	 */
	private void addgoods(int position){
		try {
			Foods dt_goods=new Foods();
			dt_goods.setId(Integer.parseInt(list.get(position).get("_id").toString()));
	        dt_goods.setFoodsName(list.get(position).get("_food_name").toString());
	        dt_goods.setMemberPrice(list.get(position).get("_menber_price").toString());
	        dt_goods.setNonmemberPrice(list.get(position).get("_nonmember_price").toString());
	        dt_goods.setFoodCounts(Integer.parseInt(list.get(position).get("_buynumber").toString())+1);
       	    foodsDBManager.add(dt_goods,JsonService.user.get_user_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null argument keeps the existing list. Otherwise a new list replaces it, with one map per
	 * Foods in input order.
	 */
	public void addlist(List<Foods> foodlists){
		if(foodlists!=null){
	       list=new ArrayList<Map<String, String>>();
	       for (Foods dt_food: foodlists) {
	    	   HashMap<String, String> map=new HashMap<String, String>();
    	       map.put("_id", String.valueOf(dt_food.getId()));
    	       map.put("foodimage",dt_food.getFoodsImage() );
    	       map.put("_food_name",dt_food.getFoodsName() );
    	       map.put("_menber_price",dt_food.getMemberPrice());
    	       map.put("_nonmember_price",dt_food.getNonmemberPrice() );
    	       map.put("_buynumber",String.valueOf(dt_food.getFoodCounts()) );
    	       map.put("_food_introduce", dt_food.getFoodIntroduces());
    	       list.add(map);
	       }
		}
    }
}
