/*
 * Turns server JSON replies into model objects, lists of string maps or plain status codes, and
 * builds the JSON body for submitting an order. Every method is static. The class holds the
 * logged-in user and the login flag as shared static state: parseUserInforJson sets both,
 * exitLogin clears the flag, and parseHistoryOrdersContentsJson reads the stored user's type to
 * choose which price to show. Most parsers return null when the reply is null or empty, and an
 * empty list when the status field is not "1". The status-only parsers return the raw status
 * string or a fixed fallback code.
 */
package com.lanratra.ordersystem.jsonservices;

import android.content.Context;

import com.lanratra.ordersystem.model.Foods;
import com.lanratra.ordersystem.model.FoodsTypes;
import com.lanratra.ordersystem.model.UpdateInfo;
import com.lanratra.ordersystem.model.UserInfor;
import com.lanratra.ordersystem.view.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class JsonService {
	/**
	 * Replaced on each successful login; before any login it is a default-constructed UserInfor.
	 */
	public static UserInfor user = new UserInfor();  // 存放用户登录后的个人信息
	public static Boolean loginState = false; // 定义用户登录状态
	/**
	 * 功能:用于创建历史订单的接口使用时传递的json
	 * 
	 * @param userid
	 * @param nlist  // 存放点餐的信息,用于post传值
	 * @param AllFoodsPrice  // 点餐的总价
	 * @param deskid // 餐桌id
	 * @param realCount  // 点餐的人数
	 * @param remark  // 点餐的备注
	 * @return
	 * @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	public static String buildHistoryOrdersJson(String userid,
			List<Map<String, String>> nlist, String AllFoodsPrice, String deskid, String realCount,
			String remark)
			throws JSONException {
		JSONObject jo = new JSONObject();
		// Each map in nlist becomes one JSON object in the bill array, with its keys and values as
		// they stand.
		JSONArray ja = JSONArray.fromObject(nlist);
		jo.put("userId", userid);
		jo.put("bill", ja);
		jo.put("AllFoodsPrice", AllFoodsPrice);
		jo.put("deskId", deskid);
		jo.put("realCount", realCount);
		jo.put("remark", remark);
		return jo.toString();
	}

	// AllFoodsPrice 总金额;deskId 餐桌id;realCount 点餐人数;
	/**
	 * 功能:解析有关用户的信息
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 * @return List<UserInfor>
	 */
	public static List<UserInfor> parseUserInforJson(String result)
			throws JSONException {
		List<UserInfor> userList = new ArrayList<UserInfor>();
		// A null or empty reply shows the server-error tip and returns null rather than a list.
		if (result != null && !"".equals(result)) {

			JSONObject object = JSONObject.fromObject(result);

			// The status is read before anything else; getString throws JSONException if the reply
			// has no status key.
			String loginStation = object.getString("status");
			if ("2".equals(loginStation)) { // 用户名或者密码错误
				LoginActivity.showTip("用户名或者密码错误！");
				userList = null;
			} else if ("4".equals(loginStation)) { // 服务器异常，请与管理员联系
				LoginActivity.showTip("服务器异常！请稍后再尝试登录");
				userList = null;
			} else {

				// Any status other than "2" or "4" is treated as a successful login and sets the
				// shared flag.
				JsonService.loginState = true;
				JSONArray resultArray = object.getJSONArray("user");
				// Only the first element of the user array is read, so in this branch the returned
				// list holds that single user.
				JSONObject resultObj = resultArray.optJSONObject(0);
				// userId arrives as a string and is parsed to int; a non-numeric value throws
				// NumberFormatException.
				int _user_id = Integer.parseInt(resultObj.getString("userId"));
				String _email = resultObj.getString("email");
				String _integral = resultObj.getString("integral");
				String _user_name = resultObj.getString("loginName");
				String _user_password = resultObj.getString("loginPassword");
				String _phone = resultObj.getString("phone");
				String _real_name = resultObj.getString("realName");
				String _sex = resultObj.getString("sex");
				String _user_logo = resultObj.getString("userLogo");
				String _user_member = resultObj.getString("userMembers");// 是否是会员
				String _user_type = resultObj.getString("userType");// 账户状态
				user = new UserInfor(_user_id, _email, _integral, _user_name,
						_user_password, _phone, _real_name, _sex, _user_logo,
						 _user_member, _user_type);
				userList.add(user);
			}
		} else {
			LoginActivity.showTip("服务器异常！请稍后再尝试登录");
			userList = null;
		}
		return userList;
	}
	public static void exitLogin(){
		JsonService.loginState = false;
	}
	/**
	 * 功能:注册
	 * 
	 * @param context
	 * @param result
	 * @return
	 * @return String
	 */
	public static String parseRegisterJson(Context context, String result) {
		// The initial "2" is always overwritten: by the reply's status, or by "4" when the reply
		// is null or empty.
		String loginState = "2";
		if (result != null && !"".equals(result)) {

			JSONObject object = JSONObject.fromObject(result);
			loginState = object.getString("status");
		} else {
			loginState = "4";
			// 服务器异常，请与管理员联系
		}
		return loginState;
	}

	/**
	 * 功能:解析精选列表里面的菜单
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 * @return List<Foods>
	 */
	public static List<Foods> parseSelectedFoodsJson(String result)
			throws JSONException {

		List<Foods> selectedFoodsList;

		// "".equals(null) is false, so a null result still reaches the null check and takes the
		// else branch.
		if (!"".equals(result) && result != null) {

			selectedFoodsList = new ArrayList<Foods>();

			JSONObject object = JSONObject.fromObject(result);
			String loginStation = object.getString("status");
			// A status other than "1" returns the empty list, not null, so an empty list and null
			// mean different outcomes.
			if ("1".equals(loginStation)) {

				JSONArray resultArray = object.getJSONArray("精选");

				for (int i = 0; i < resultArray.size(); i++) {
					JSONObject resultObj = resultArray.optJSONObject(i);
					int _food_id = resultObj.getInt("foodId");
					String _food_image = resultObj.getString("foodImage");
					String _food_name = resultObj.getString("foodName");
					String _food_member_price = resultObj
							.getString("foodMprice");
					String _food_nonmember_price = resultObj
							.getString("foodPrice");
					String _food_introduce = resultObj
							.getString("foodIntroduce");

					// The member price comes from foodMprice and the non-member price from
					// foodPrice; the sixth argument is passed as 0 for every item.
					selectedFoodsList.add(new Foods(_food_id, _food_image,
							_food_name, _food_member_price,
							_food_nonmember_price, 0, _food_introduce));

				}

			}

		} else {
			selectedFoodsList = null;
		}
		return selectedFoodsList;
	}

	/**
	 * 功能:返回食物的类别 用在adapter传值时使用
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 * @return List<FoodsTypes>
	 */
	public static List<FoodsTypes> parseFoodstypesJson(String result)
			throws JSONException {

		List<FoodsTypes> foodTypesList;

		if (!"".equals(result) && result != null) {

			foodTypesList = new ArrayList<FoodsTypes>();

			JSONObject object = JSONObject.fromObject(result);
			String loginStation = object.getString("status");
			if ("1".equals(loginStation)) {

				JSONArray resultArray = object.getJSONArray("菜品类别列表");
				for (int i = 0; i < resultArray.size(); i++) {

					// Each element is stringified, so the category list keeps the server's order
					// and one entry per element, duplicates included.
					String _food_type = resultArray.get(i).toString();
					
					foodTypesList
							.add(new FoodsTypes(_food_type));

				}

			}

		} else {
			foodTypesList = null;
		}

		return foodTypesList;
	}

	/**
	 * 功能:解析菜系的菜单
	 * 
	 * @param foodtypesResult
	 * @param foodResult
	 * @param position
	 * @return
	 * @throws JSONException
	 * @return List<Foods>
	 */
	public static List<Foods> parseFoodsJson(String foodtypesResult,
			String foodResult, int position) throws JSONException {

		List<Foods> foodsList;

		if (!"".equals(foodtypesResult) && !"".equals(foodResult)
				&& foodResult != null && foodtypesResult != null) {

			foodsList = new ArrayList<Foods>();

			JSONObject typesObject = JSONObject.fromObject(foodtypesResult);
			JSONObject foodsObject = JSONObject.fromObject(foodResult);
			String typeLoginStation = typesObject.getString("status");

			if ("1".equals(typeLoginStation)) {
				JSONArray typeResultArray = typesObject
						.getJSONArray("菜品类别列表");
				// position selects a category name, and that name is the key of the food array in
				// the second reply. For example, categories ["A","B"] with position 1 read
				// foodResult's "B" array. The category reply must also have status "1", or an
				// empty list is returned.
				String _food_type = typeResultArray.get(position).toString();
				String loginStation = foodsObject.getString("status");
				if ("1".equals(loginStation)) {

					JSONArray resultArray = foodsObject
							.getJSONArray(_food_type);

					for (int j = 0; j < resultArray.size(); j++) {
						JSONObject resultObj = resultArray.optJSONObject(j);
						int _food_id = resultObj.getInt("foodId");
						String _food_image = resultObj.getString("foodImage");
						String _food_name = resultObj.getString("foodName");
						String _food_member_price = resultObj
								.getString("foodMprice");
						String _food_nonmember_price = resultObj
								.getString("foodPrice");
						String _food_introduce = resultObj
								.getString("foodIntroduce");

						foodsList.add(new Foods(_food_id, _food_image,
								_food_name, _food_member_price,
								_food_nonmember_price, 0, _food_introduce));

					}

				}

			}

		} else {
			foodsList = null;
		}

		return foodsList;

	}

	/**
	 * 功能:创建订单成功与失败
	 * 
	 * @param result
	 * @return
	 * @return String
	 */
	public static String parseAddOrdersResultJson(String result) {
		// There is no null or empty check here, so the reply must be JSON object text with a
		// status field.
		JSONObject object = JSONObject.fromObject(result);
		String station = object.getString("status");
		return station;
	}

	/**
	 * 功能:查找历史订单
	 * 
	 * @param result
	 * @return
	 * @return List<Map<String,String>>
	 */
	public static List<Map<String, String>> parseHistoryOrderJson(String result) {

		List<Map<String, String>> historyOrderList;

		if (result != null && !"".equals(result)) {

			historyOrderList = new ArrayList<Map<String, String>>();

			JSONObject object = JSONObject.fromObject(result);

			String station = object.getString("status");

			if ("1".equals(station)) {

				JSONArray resultArray = object.getJSONArray("bills");

				for (int i = 0; i < resultArray.size(); i++) {

					Map<String, String> groupMap = new HashMap<String, String>();

					JSONObject resultObj = resultArray.optJSONObject(i);

					groupMap.put("submitnum", resultObj.getString("billNumber"));
					groupMap.put("adddate", resultObj.getString("billTime"));
					// The bill price gets the 元 suffix here, so the map value is display text, not
					// a number.
					groupMap.put("totalmoney", resultObj.getString("billPrice")
							+ "元");

					historyOrderList.add(groupMap);
				}
			}

		} else {
			historyOrderList = null;
		}

		return historyOrderList;
	}

	/**
	 * 功能:解析历史订单子listview
	 * 
	 * @param groupResult
	 * @param childResult
	 * @return
	 * @return List<List<HashMap<String,String>>>
	 */
	@SuppressWarnings("unchecked")
	public static List<List<HashMap<String, String>>> parseHistoryOrdersContentsJson(
			String groupResult, String childResult) {

		List<List<HashMap<String, String>>> historyOrderContentList;

		// Both replies must be non-empty. The first lists bills; the second maps each billId to
		// that bill's order entries.
		if (!"".equals(childResult) && !"".equals(groupResult)
				&& childResult != null && groupResult != null) {

			historyOrderContentList = new ArrayList<List<HashMap<String, String>>>();

			JSONObject groupObject = JSONObject.fromObject(groupResult);

			JSONObject childObject = JSONObject.fromObject(childResult);

			String groupStation = groupObject.getString("status");

			if ("1".equals(groupStation)) {
				JSONArray resultArray = groupObject.getJSONArray("bills");

				for (int i = 0; i < resultArray.size(); i++) {

					JSONObject resultObj = resultArray.optJSONObject(i);

					String bill_id = resultObj.getString("billId");

					// The child status is checked once per bill. When it is not "1", no list is
					// added for that bill, so the result no longer lines up index by index with
					// the bills.
					String childStation = childObject.getString("status");

					if ("1".equals(childStation)) {

						// Looks up the entries using the bill's id as the key; for example, billId
						// "7" reads childResult's "7" array.
						JSONArray childArray = childObject.getJSONArray(bill_id);

						List<HashMap<String, String>> children = new ArrayList<HashMap<String, String>>();

						for (int j = 0; j < childArray.size(); j++) {
							JSONObject resultObjOfChild = childArray
									.optJSONObject(j);
							JSONArray foodArrayOfChild = resultObjOfChild
									.getJSONArray("food");
							JSONArray itemQuantityArrayOfChild = resultObjOfChild
									.getJSONArray("itemQuantity");

							// Each food of an entry becomes its own row, so an entry with three
							// foods adds three maps to this bill's list.
							for (int k = 0; k < foodArrayOfChild.size(); k++) {
								HashMap<String, String> map = new HashMap<String, String>();
								JSONObject oj = foodArrayOfChild
										.getJSONObject(k);
								map.put("foodname", oj.getString("foodName"));
								// User type "0" shows foodPrice; any other value, null included,
								// shows foodMprice.
								if ("0".equals(user.get_user_type())) {
									map.put("price", "￥"
											+ oj.getString("foodPrice"));
								} else {
									map.put("price", "￥"
											+ oj.getString("foodMprice"));
								}
								// The quantity text is built from the first element of the entry's
								// itemQuantity array and is shared by every food in that entry,
								// e.g. " X 2".
								map.put("buynum", " X "
										+ itemQuantityArrayOfChild
												.getString(0));
								children.add(map);
							}
						}
						historyOrderContentList.add(children);
					}
				}

			}

		} else {
			historyOrderContentList = null;
		}

		return historyOrderContentList;
	}

	/**
	 * 功能:解析忘记密码查询后的json数据
	 * 
	 * @param result
	 * @return
	 * @return String
	 */
	public static String parseUpdatePsdJson(String result) {
		// The fallback for a null or empty reply is "3" here, unlike the "4" used by the
		// neighbouring status parsers.
		String loginState = "3";
		if (result != null && !"".equals(result)) {

			JSONObject object = JSONObject.fromObject(result);
			loginState = object.getString("status");
		} else {
			loginState = "3";
			// 服务器异常，请与管理员联系
		}
		return loginState;
	}

	/**
	 * 功能:验证提交的订单信息
	 * 
	 * @param result
	 * @return
	 * @return String
	 */
	public static String parseCheckNumberJson(String result) {
		String loginState = "4";
		if (result != null && !"".equals(result)) {

			JSONObject object = JSONObject.fromObject(result);
			loginState = object.getString("status");
		} else {
			loginState = "4";
			// 服务器异常，请与管理员联系
		}
		return loginState;
	}

	/**
	 * 功能:解析大厅餐桌信息
	 * 
	 * @param result
	 * @return
	 * @return List<Map<String,String>>
	 */
	public static List<Map<String, String>> parseLobbyTableJson(String result) {
		List<Map<String, String>> lobbyTableLists;

		if (!"".equals(result) && result != null) {
			lobbyTableLists = new ArrayList<Map<String, String>>();
			JSONObject oj = JSONObject.fromObject(result);
			String state = oj.getString("status");
			if ("1".equals(state)) {
				// Each desk becomes a map of five string fields copied by name; a missing field
				// makes getString throw JSONException.
				JSONArray array = oj.getJSONArray("lobbyDesks");
				for (int i = 0; i < array.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject resultObj = array.optJSONObject(i);
					map.put("deskId", resultObj.getString("deskId"));
					map.put("deskNumber", resultObj.getString("deskNumber"));
					map.put("planCount", resultObj.getString("planCount"));
					map.put("realCount", resultObj.getString("realCount"));
					map.put("state", resultObj.getString("state"));
					lobbyTableLists.add(map);
				}

			}

		} else {
			lobbyTableLists = null;
		}
		return lobbyTableLists;
	}

	/**
	 * 功能:解析包房餐桌信息
	 * 
	 * @param result
	 * @return
	 * @return List<Map<String,String>>
	 */
	public static List<Map<String, String>> parseBoxTableJson(String result) {
		List<Map<String, String>> boxTableLists;

		if (!"".equals(result) && result != null) {
			boxTableLists = new ArrayList<Map<String, String>>();
			JSONObject oj = JSONObject.fromObject(result);
			String state = oj.getString("status");
			if ("1".equals(state)) {
				JSONArray array = oj.getJSONArray("boxDesks");
				for (int i = 0; i < array.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					JSONObject resultObj = array.optJSONObject(i);
					// The box field is read as a string and parsed again as a JSON array; only its
					// first object's boxName is kept.
					JSONObject boxObj = JSONArray.fromObject(resultObj.getString("box")).optJSONObject(0);
					map.put("deskId", resultObj.getString("deskId"));
					map.put("deskNumber", resultObj.getString("deskNumber"));
					map.put("planCount", resultObj.getString("planCount"));
					map.put("realCount", resultObj.getString("realCount"));
					map.put("remark", resultObj.getString("remark"));
					map.put("state", resultObj.getString("state"));
					map.put("boxName", boxObj.getString("boxName"));
					boxTableLists.add(map);
				}

			}

		} else {
			boxTableLists = null;
		}
		return boxTableLists;
	}

	/**
	 * 功能:解析餐桌在网上订餐的状态信息
	 * 
	 * @param result
	 * @return
	 * @return String
	 */
	public static String parseTableUsingStateJson(String result) {
		String loginState = "4";
		if (result != null && !"".equals(result)) {

			JSONObject object = JSONObject.fromObject(result);
			loginState = object.getString("status");
		} else {
			loginState = "4";
			// 服务器异常，请与管理员联系
		}
		return loginState;
	}

	/**
	 * 功能:解析更新版本号信息
	 * 
	 * @param result
	 * @return
	 * @return UpdateInfo
	 */
	public static UpdateInfo parseSystemUpdateInfoJson(String result) {
		UpdateInfo info = new UpdateInfo();
		if (result != null && !"".equals(result)) {

			JSONObject obj = JSONObject.fromObject(result);

			info.setVersion(obj.getString("version"));
			// The reply's apkUrl is appended to Webservice.url to form the download address.
			info.setApkUrl(Webservice.url +obj.getString("apkUrl"));
			info.setDescription(obj.getString("describe"));
		} else {
			// Null signals there was no usable reply, so callers must check for it before reading
			// the version.
			info = null;
		}

		return info;
	}

}
