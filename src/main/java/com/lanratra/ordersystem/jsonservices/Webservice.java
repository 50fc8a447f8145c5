/*
 * Static helpers for the ordering app's server calls: most methods call one remote SOAP operation
 * through ksoap2, and two others fetch a URL with a plain HTTP GET. Each SOAP wrapper builds a
 * SoapObject named after its remote operation, adds positional arguments named arg0 and arg1, and
 * passes it to requestWebservice. requestWebservice posts the request to wsUrl and returns the
 * first property of the reply as a string. It returns "" on any exception, so callers get "" for a
 * failure as well as for an empty reply. The class holds no mutable state; every field is a
 * constant fixed when the class loads.
 */
package com.lanratra.ordersystem.jsonservices;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Webservice 
{
	/**
	 * The host and port come from the system property "ordersystem.server", read once at class
	 * initialization, with the default used when the property is unset; setting the property
	 * afterwards does not change url or wsUrl.
	 */
	public static final String url = "https://" + System.getProperty("ordersystem.server", "203.0.113.5:8889");
	/**
	 * Endpoint every SOAP call is posted to, including the "?wsdl" query string.
	 */
	public static final String wsUrl = url + "/InteractiveServiceImplPort?wsdl";
	/**
	 * Used both as the SoapObject namespace and as the SOAPAction prefix, so the namespace in both
	 * places always matches.
	 */
	public static final String namespace = "http://entrance.ap.com/";
	private static final String loginMethodName = "login";
	/**
	 * Each operation name is used twice, as the SoapObject name and as the SOAPAction suffix, and
	 * must match the remote operation exactly.
	 */
	private static final String registerMethodName = "registerBymobile";
	private static final String foodTypesMethodName = "dishesShow";
	private static final String selectedMethodName = "foodsReferrals";
	private static final String foodMethodName = "foodsShowByDish";
	private static final String addHistoryOrderMethodName = "increasedBill";
	private static final String queryHistoryOrderNumberMethodName = "queryBillNumberByuserId";
	private static final String queryHistoryOrderMethodName = "queryBillByuserId";
	private static final String updatePsdMethodName = "changePassword";
	private static final String checkAccountMethodName = "checkBymobile";
	private static final String queryLobbyTableMethodName = "queryDeskByLobby";
	private static final String queryBoxTableMethodName = "queryDeskByBox";
	private static final String queryTableUsingStateMethodName = "queryByDeskId";

	/**
	 * Builds a SOAP 1.1 envelope around soapObject, posts it, and converts property 0 of the reply
	 * body to a string. Network errors, timeouts, a reply that is not a SoapObject and a reply
	 * with no properties all land in the catch and yield "".
	 */
	public static String requestWebservice(SoapObject soapObject,String MethodName)
	{
		String SOAP_ACTION = namespace+MethodName;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;  
        envelope.encodingStyle="UTF-8";
        envelope.dotNet = false;
		envelope.setOutputSoapObject(soapObject);
		//和webservice进行连接
		HttpTransportSE androidHttpTransport = new HttpTransportSE(wsUrl,2000);
		androidHttpTransport.debug = true;
		String result="";
		try 
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// This cast fails for any body that is not a SoapObject; the failure goes to the catch
			// below.
			SoapObject soapObject2= (SoapObject) envelope.bodyIn; 
			// Only the first property is read; any later properties in the reply are ignored.
			Object object =  soapObject2.getProperty(0); 
			result=object.toString();
		} catch (Exception e) 
		{
			Log.e("LoginActiviry", "ERRO:" + e);
		}
		return result;
	}
	
	/**
	 * 用户登陆
	 * @param username 用户输入的用户名
	 * @param psd 用户输入的密码
	 * @return
	 */
	public static String login(String username,String psd)
	{
        // Arguments are positional: arg0 is the username and arg1 is the password, in the order
        // the remote operation expects.
        SoapObject entity = new SoapObject(namespace, loginMethodName);
        entity.addProperty("arg0", username); 
        entity.addProperty("arg1", psd); 
		return requestWebservice(entity, loginMethodName);
		
	}
	
	/**
	 * 用户注册
	 * @param phonenumber 用户手机号
	 * @param psd 用户输入的密码
	 * @return
	 */
	public static String register(String phonenumber,String psd)
	{
        // Same shape as login, with the phone number as arg0 and the password as arg1.
        SoapObject entity = new SoapObject(namespace, registerMethodName);
        entity.addProperty("arg0", phonenumber); 
        entity.addProperty("arg1", psd); 
        return requestWebservice(entity, registerMethodName);
	}
	
	/**
	 * 查询菜系
	 * @return
	 */
	public static String queryFoodTypes() 
	{
		// Sends no arguments; the raw reply string goes back to the caller unparsed.
		SoapObject entity = new SoapObject(namespace, foodTypesMethodName);
		return requestWebservice(entity, foodTypesMethodName);
	}
	
	/**
	 * 查询推荐的菜品
	 * @return
	 */
	public static String querySelectedFoods() 
	{
		SoapObject entity = new SoapObject(namespace, selectedMethodName);
		return requestWebservice(entity, selectedMethodName);
	}
	
	/**
	 * 查询菜品信息
	 * @return
	 */
	public static String queryFoods() 
	{
		// Sends no arguments, the same as queryFoodTypes and querySelectedFoods.
		SoapObject entity = new SoapObject(namespace, foodMethodName);
		return requestWebservice(entity, foodMethodName);
	}
	
	/**
	 * 获得用户头像
	 * 
	 * @param path
	 *            获取图片的路径
	 * @return
	 * @throws IOException
	 */
	public static byte[] getUserImage(String path) throws IOException 
	{
		// Unlike the SOAP wrappers, this method lets IOException (including a malformed path)
		// propagate to the caller instead of returning an empty value.
		byte[] data = null;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		// Only the read timeout is set to 5 seconds; the connect phase keeps the connection's
		// default timeout.
		conn.setReadTimeout(5000);
		InputStream is = conn.getInputStream();
		conn.getResponseMessage();
		// The stream is handed to ImageLoader.readInputStream, and its byte array is returned as
		// is.
		data = ImageLoader.readInputStream(is);
		return data;

	}
	
	/**
	 * 增加历史订单
	 * @param jsonstr 订单的json字符串
	 *  
	 * @return
	 */
	public static String addHistoryOrder(String jsonstr)
	{
		SoapObject entity = new SoapObject(namespace, addHistoryOrderMethodName);
		// The whole order travels as a single string argument; the service side does the parsing.
		entity.addProperty("arg0", jsonstr);
		return requestWebservice(entity, addHistoryOrderMethodName);
	}
	
	/**
	 * 查询历史订单中的历史购买次数
	 * @param user_id 用户的id
	 * @return
	 */
	public static String queryOrdersNumberOfHistoryOrder(int user_id)
	{
		SoapObject entity = new SoapObject(namespace, queryHistoryOrderNumberMethodName);
		// user_id is added as an int, so ksoap2 serializes it as an int rather than as text.
		entity.addProperty("arg0", user_id);
		return requestWebservice(entity, queryHistoryOrderNumberMethodName);
	}
	
	/**
	 * 查询用户的历史订单
	 * @param user_id 用户的id
	 * @return
	 */
	public static String queryOrdersOfHistoryOrder(int user_id)
	{
		SoapObject entity = new SoapObject(namespace, queryHistoryOrderMethodName);
		entity.addProperty("arg0", user_id);
		return requestWebservice(entity, queryHistoryOrderMethodName);
	}
	
	/**
	 * 修改密码
	 * @param phonenumber 用户登陆帐号，即手机号
	 * @param newpasswprd 修改后的密码
	 * @return
	 */
	public static String updatePsd(String phonenumber,String newpasswprd)
	{
		SoapObject entity = new SoapObject(namespace, updatePsdMethodName);
		entity.addProperty("arg0", phonenumber);
		entity.addProperty("arg1", newpasswprd);
		return requestWebservice(entity, updatePsdMethodName);
	}
	
	/**
	 * 检查手机号是否注册过
	 * @param phonenumber 手机号
	 * @return
	 */
	public static String checkAccount(String phonenumber)
	{
		SoapObject entity = new SoapObject(namespace, checkAccountMethodName);
		entity.addProperty("arg0", phonenumber);
		return requestWebservice(entity, checkAccountMethodName);
	}
	
	/**
	 * 查询大厅桌号的信息
	 * @return
	 */
	public static String queryLobbyTables()
	{
		SoapObject entity = new SoapObject(namespace, queryLobbyTableMethodName);
		return requestWebservice(entity, queryLobbyTableMethodName);
	}
	
	/**
	 * 查询包厢桌号的信息
	 * @return
	 */
	public static String queryBoxTables()
	{
		SoapObject entity = new SoapObject(namespace, queryBoxTableMethodName);
		return requestWebservice(entity, queryBoxTableMethodName);
	}
	
	/**
	 * 查询餐桌的状态
	 * @return
	 */
	public static String queryTableUsingState(String deshId)
	{
		SoapObject entity = new SoapObject(namespace, queryTableUsingStateMethodName);
		// The table id is sent as a string in arg0.
		entity.addProperty("arg0", deshId);
		return requestWebservice(entity, queryTableUsingStateMethodName);
	}
	
	/**
	 * 获取系统更新信息
	 * @param path
	 * @return
	 */
	public static String getSystemUpdateInfo(String path)
	{
		// Stays "" if the URL is malformed (MalformedURLException is an IOException) or if any
		// read fails.
		String result = "";
		URL url;
		try
		{
			url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5000);
			InputStream is = conn.getInputStream();
			// InputStream2String closes the stream, so nothing else here needs to close it.
			result = InputStream2String(is);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 把InputStream转换为String
	 * @param is
	 * @return
	 */
	private static String InputStream2String(InputStream is)
	{
		// No charset is given, so the bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb =new StringBuilder();
		try
		{
			// readLine strips line terminators and lines are joined with no separator, so a body
			// of "a\nb" comes back as "ab".
			for(String line = reader.readLine();line != null; line = reader.readLine())
			{
				sb.append(line);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			// On a read error any partial text is dropped and "" is returned.
			sb.setLength(0);
		}
		finally
		{
			try
			{
				// Runs in every case; closing the underlying stream is the only cleanup done.
				is.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	
}
