/*
 * Shows one food's details: the name in the title, an image loaded through ImageLoader, and the
 * introduction text, all taken from the intent extras that FoodBookFragment.switchActivity puts.
 * The image path is joined to the server base URL before loading. The back button plays a slide
 * transition and closes the screen.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.jsonservices.ImageLoader;
import com.lanratra.ordersystem.jsonservices.Webservice;

/**
 * 菜品介绍Activity
 */
public class FoodIntroduceActivity extends Activity {

	private ImageView mImageView;
	private TextView mFoodIntroduceContent, mTitle, mBack;
	private ImageLoader imageLoader;
	private String mCurrentImageUrl;
	private String mCurrentFoodContents, mCurrentFoodname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodintroduce);
		imageLoader = new ImageLoader(this);

		// 读取intent中的数据
		Intent intent = getIntent();
		// The extra is a path relative to the server. For example, "img/a.jpg" becomes
		// Webservice.url + "/img/a.jpg". A missing extra is concatenated as the text "null".
		mCurrentImageUrl = Webservice.url + "/" + intent.getStringExtra("url");
		mCurrentFoodContents = intent.getStringExtra("introduce");
		mCurrentFoodname = intent.getStringExtra("foodname");

		mTitle = (TextView) findViewById(R.id.tv_title);
		mBack = (TextView) findViewById(R.id.tv_back);
		mImageView = (ImageView) findViewById(R.id.iv_foodintroduce_foodimage);
		mFoodIntroduceContent = (TextView) findViewById(R.id.tv_foodintroduce_foodcontent);

		// 加载菜品名称
		mTitle.setText(mCurrentFoodname);
		// 加载相应的图片菜品地址
		imageLoader.DisplayImage(mCurrentImageUrl, mImageView);

		// 加载相应的菜品介绍
		mFoodIntroduceContent.setText("\u3000\u3000" + mCurrentFoodContents);

		// 返回点击效果实现
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transition is set before finish so the closing screen slides with the same
				// animations used elsewhere.
				FoodIntroduceActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
				FoodIntroduceActivity.this.finish();
			}

		});

	}

}
