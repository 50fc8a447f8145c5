/*
 * Shows the user's avatar, name, membership type and points above a nine-cell menu grid, and sends
 * each grid tap to a host callback, another activity, a toast or a logout dialog. Login state and
 * the user record are read from static members of JsonService. query() fills the header from them
 * and is public, so a host can refresh it later. The avatar is fetched off the UI thread by
 * DownLoadImageTask, which shows a bundled image when no bitmap comes back. Taps on cells 0 and 4
 * go to the OnButtonClick listener set by the host and are dropped when none is set.
 */
package com.lanratra.ordersystem.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratra.ordersystem.R;
import com.lanratra.ordersystem.adapter.PersonalCenterAdapter;
import com.lanratra.ordersystem.jsonservices.JsonService;
import com.lanratra.ordersystem.jsonservices.Webservice;
import com.lanratra.ordersystem.utils.UsersDBManager;

import java.io.IOException;

public class PersonalCenterFragment extends Fragment implements View.OnClickListener {
	
	private ImageView mUserImg;   			                           //用户图像头像
	private TextView  mUserNameShow,mMemberShow,mIntegralShow;		   //用户名显示、会员名显示、积分值显示
	private LinearLayout mLinearLayout;								   //头像，用户名积分值的总布局
	private GridView mGridCiew;										   //gridview控件
	private PersonalCenterAdapter mPersonalCenterAdapter;			   //适配器
	
	/**
	 * Null until the host calls setOnButtonClick; onItemClick checks for null before each use.
	 */
	private OnButtonClick mOnButtonClick;								//回调接口
	
	/**
	 * Created in onCreateView; the exit dialog uses it to clear the stored login record.
	 */
	private UsersDBManager usersDBManager;
	
	/**
	 * Grid positions handled in onItemClick; each value is also an index into pictures, texts and
	 * colors, so those three arrays must keep this order and hold nine entries each.
	 */
	private static final int mFoodsBook=0;
	private static final int mSelectTable=1;
	private static final int mDiscountCard=2;
	private static final int mMemberCenter=3;
	private static final int mMyFoodsOrder=4;
	private static final int mHistoryOrders=5;
	private static final int mUpadatePsd=6;
	private static final int mSetting=7;
	private static final int mExit=8;
	
	/**
	 * Index i of pictures, texts and colors together describes grid cell i; all three go to the
	 * adapter as a set.
	 */
	int[] pictures ={R.drawable.middle_1, R.drawable.middle_2,R.drawable.middle_3, R.drawable.middle_4,
			R.drawable.middle_5,R.drawable.middle_6,R.drawable.middle_7, R.drawable.middle_8,R.drawable.middle_9};

	String[] texts = { "点菜", "选桌", "优惠券","会员中心","我的订单","历史订单",
			"修改密码","设置","退出登陆"};
	
	/**
	 * Hex colour strings, one per cell, in the same order as texts.
	 */
	String[] colors = { "#fd6071", "#21ac37", "#747ae8","#fe9f07","#5dbe00","#cb00b8",
			"#ffdf00","#84d016","#ff3cd3"};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//数据库管理
		usersDBManager=new UsersDBManager(getActivity());
		
		View view = inflater.inflate(R.layout.fragment_personalcentrol,
				container, false);
		
		mUserImg=(ImageView)view.findViewById(R.id.img_uesrimage);
		mUserNameShow=(TextView)view.findViewById(R.id.tv_centrol_username);
		mMemberShow=(TextView)view.findViewById(R.id.tv_control_member);
		mIntegralShow=(TextView)view.findViewById(R.id.tv_control_integral);
		mLinearLayout=(LinearLayout)view.findViewById(R.id.linearlayout);
		mGridCiew=(GridView)view.findViewById(R.id.gridview);
		
		// Built as the service base URL, a slash, then the logo path stored on the current user
		// record.
		String imgUrl=Webservice.url+"/"+JsonService.user.get_user_logo();
		
		//Gridview设置适配器
		mPersonalCenterAdapter=new PersonalCenterAdapter(getActivity(), texts, colors, pictures);
		mGridCiew.setAdapter(mPersonalCenterAdapter);
		// A transparent selector stops the grid drawing its default highlight behind a pressed
		// cell.
		mGridCiew.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The download runs in the background; query() below fills the header text at once without
		// waiting for the image.
		new DownLoadImageTask().execute(imgUrl);
		
		query();
		//为头像添加监听器，点击用户名进入登陆界面
		mLinearLayout.setOnClickListener(this);
		
		//为gridview添加监听器,实现点击的反应
		mGridCiew.setOnItemClickListener(new AdapterView.OnItemClickListener() {        		
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        		// Positions match the constants above; any position outside 0–8 falls through and
        		// does nothing.
        		switch (position) {
        		// Ordering is one of two cells handed to the host, and the only one passed on
        		// without a login check.
        		case mFoodsBook://点菜
        			if(mOnButtonClick!=null){
        				mOnButtonClick.onClick(view, position);
        			}
        			break;
        		case mSelectTable://选桌
        			Intent intent1=new Intent(getActivity(),SelectTableActivity.class);
        			startActivity(intent1);
        			//Activity间的顺序切换的动画：前一个from右边进，后一个to左边出
        			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        			break;
        			
        		case mDiscountCard://优惠券
        			Toast.makeText(getActivity(), "功能需求有待确定",Toast.LENGTH_SHORT).show();
        			break;
        		case mMemberCenter://会员中心
        			Toast.makeText(getActivity(), "功能需求有待确定",Toast.LENGTH_SHORT).show();
        			break;
        		// Logged-out users get a toast; logged-in users have the tap handed to the host
        		// callback like the ordering cell.
        		case mMyFoodsOrder://我的订单
        			if(!JsonService.loginState){
        				Toast.makeText(getActivity(), "请您先登陆！",Toast.LENGTH_SHORT).show();
        			}else{
        				if(mOnButtonClick!=null){
            				mOnButtonClick.onClick(view, position);
            			}
        			}
        			break;
        		case mHistoryOrders://历史订单
        			if(!JsonService.loginState){
        				Toast.makeText(getActivity(), "请您先登陆！",Toast.LENGTH_SHORT).show();
        			}else{
        				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        				Intent intent2=new Intent(getActivity(),HistoryOrdersActivity.class);
        				startActivity(intent2);
        			}
        			break;
        		case mUpadatePsd://修改密码
        			if(!JsonService.loginState){
        				Toast.makeText(getActivity(), "请您先登陆！",Toast.LENGTH_SHORT).show();
        			}else{
        				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        				Intent intent3=new Intent(getActivity(),UpdatePasswordActivity.class);
        				startActivity(intent3);
        			}
        			break;
        		case mSetting://设置
        			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        			Intent intent4=new Intent(getActivity(),SettingActivity.class);
        			startActivity(intent4);
        			break;
        		// The logout dialog only opens for a logged-in user; otherwise a toast asks them
        		// to log in.
        		case mExit://退出登陆
    				if(!JsonService.loginState){
        				Toast.makeText(getActivity(), "请您先登陆！",Toast.LENGTH_SHORT).show();
        			}else{
        				showExitDialog();
        			}
        			break;
        		}
        		
        	}
        });
		
		return view;
	}
	
	//下载头像图片
	private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Runs on a worker thread and returns null when the download throws IOException.
		 * BitmapFactory.decodeByteArray also returns null when the bytes are not a decodable
		 * image.
		 */
		@Override  
		protected Bitmap doInBackground(String... params) {  
			
			Bitmap bitmap=null;
            try {  
            	byte[] data=Webservice.getUserImage(params[0]);
            	bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (IOException e) {  
                e.printStackTrace();  
            }
            return bitmap;  
		} 
		
		@Override  
        protected void onPostExecute(Bitmap result) { 
			// A null result from either failure shows the bundled user_logo drawable, so the
			// avatar is never left blank.
			if(result!=null){
				mUserImg.setImageBitmap(result);
			}else{
				// The view's resources stay reachable after the fragment is detached.
				Bitmap bitmap = BitmapFactory.decodeResource(
						mUserImg.getResources(), R.drawable.user_logo);
				mUserImg.setImageBitmap(bitmap);
			}
            super.onPostExecute(result);  
		} 
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Only the header layout is registered with this listener. A logged-out tap opens
		// LoginActivity and finishes the host activity, so back does not return here; a logged-in
		// tap does nothing.
		switch (v.getId()) {
		case R.id.linearlayout:
			if(!JsonService.loginState){
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				Intent intent=new Intent(getActivity(),LoginActivity.class);
		        startActivity(intent);
		        getActivity().finish();
			}
			break;
		}
		
	}

	//退出登陆的对话框
	private void showExitDialog(){
		// The button labelled "取消" does nothing but close the dialog. Logout happens only through
		// the "退出" button.
		AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
		builder.setTitle("提示").setMessage("确认退出当前用户吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//跳转进入主页
				usersDBManager.quit();
				
				// The stored login is cleared first, then the in-memory session; only then is
				// MainActivity started and the current activity finished.
				JsonService.exitLogin();
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		        Intent intent=new Intent(getActivity(),MainActivity.class);
		        startActivity(intent);
		        getActivity().finish();
			}
		});
		builder.show();
	}
	
	//查询更新用户信息
	public void query(){
		// Logged in: show name and points, and set membership from the type code, where "0" is
		// non-member and "1" is regular member. Any other code leaves the previous membership text
		// in place. The name view is disabled here and re-enabled in the logged-out branch.
		if(JsonService.loginState){
			mUserNameShow.setText("用户名：\n"+JsonService.user.get_user_name());
			mUserNameShow.setEnabled(false);
			mUserNameShow.setClickable(false);
			mIntegralShow.setText(JsonService.user.get_integral());
			//设置会员类型：0代表非会员，1代表普通会员
			if("0".equals(JsonService.user.get_user_type())){
				mMemberShow.setText("非会员");
			}
			if("1".equals(JsonService.user.get_user_type())){
				mMemberShow.setText("普通会员");
			}
			
		}else{
			mUserNameShow.setText("请先登录/注册！");
			mIntegralShow.setText("---");
			mMemberShow.setText("---");
			mUserNameShow.setEnabled(true);
		}
	}
	
	//回调接口
		public interface OnButtonClick{
			/**
			 * Receives the tapped cell view and its grid position; this fragment only calls it
			 * with 0 or 4.
			 */
			public void onClick(View view , int position);
		}

		public OnButtonClick getOnButtonClick() {
			return mOnButtonClick;
		}

		/**
		 * Replaces any earlier listener; passing null turns both forwarded grid cells into no-ops.
		 */
		public void setOnButtonClick(OnButtonClick mOnButtonClick) {
			this.mOnButtonClick = mOnButtonClick;
		}
}
