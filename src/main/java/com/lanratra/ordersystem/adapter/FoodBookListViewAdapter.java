/*
 * Backs the food-category list: each row shows a FoodsTypes name, and the row at selectedPosition
 * is painted white with orange text while every other row is transparent with dark text.
 */
package com.lanratra.ordersystem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.model.FoodsTypes;

import java.util.List;

/**
 * 菜谱左侧的菜品类别列表，选中的类别高亮显示
 */
public class FoodBookListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FoodsTypes> types;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public FoodBookListViewAdapter(Context context, List<FoodsTypes> types) {
		this.types = types;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only stores the index and does not notify, so the highlight moves only when the list next
	 * calls getView, for example after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mylist, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		text.setText(types.get(position).getFoodstype());
		// Both branches set both colours because a recycled convertView may still carry the
		// previous row's highlight.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.parseColor("#FF6100"));
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
			text.setTextColor(Color.parseColor("#262729"));
		}
		return convertView;
	}
}
