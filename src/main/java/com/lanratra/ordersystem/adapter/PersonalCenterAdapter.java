/*
 * Backs the personal-centre grid from three parallel arrays, where cell i shows texts[i] and the
 * image pictures[i] over the background colours[i]. The cell count comes from texts alone, so
 * colors and pictures need at least as many entries, or getView fails for the extra positions.
 */
package com.lanratra.ordersystem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratra.ordersystem.R;

/**
 * 个人中心的九宫格：每格由图片、文字和背景色组成
 */
public class PersonalCenterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] texts;
	/**
	 * Colour strings in the form Color.parseColor accepts, such as #RRGGBB; an unparsable one
	 * throws IllegalArgumentException.
	 */
	private String[] colors;
	private int[] pictures;

	public PersonalCenterAdapter(Context context, String[] texts, String[] colors, int[] pictures) {
		this.texts = texts;
		this.colors = colors;
		this.pictures = pictures;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the layout's own params while
			// leaving the grid to attach the view.
			convertView = inflater.inflate(R.layout.item_personalcenter, parent, false);
		}
		convertView.findViewById(R.id.colorlayout).setBackgroundColor(Color.parseColor(colors[position]));
		((ImageView) convertView.findViewById(R.id.imageview)).setImageResource(pictures[position]);
		((TextView) convertView.findViewById(R.id.textview)).setText(texts[position]);
		return convertView;
	}
}
