/*
 * Mutable bean for one user record. Fields carry an underscore prefix, and the accessors follow it
 * (get_user_id, set_phone), so the accessor names do not follow the usual bean naming. It can be
 * built empty, leaving _user_id at 0 and every String null, or built whole through the
 * eleven-argument constructor. Every field except _user_id is a String, including _integral.
 */
package com.lanratra.ordersystem.model;

public class UserInfor 
{
	private int _user_id;
	private String _email;
	private String _integral;
	private String _user_name;
	private String _user_password;
	private String _phone;
	private String _real_name;
	private String _sex;
	private String _user_logo;
	private String _user_member;
	private String _user_type;

	public UserInfor()
	{

	}

	/**
	 * Ten String parameters follow the int, so swapped arguments still compile; callers must
	 * follow this exact order.
	 */
	public UserInfor(int user_id, String email, String integral, String user_name, String user_password, String phone, String real_name,
			String sex, String user_logo, String user_member, String user_type) 
	{
		// The explicit super() call has the same effect as the implicit one.
		super();
		this._user_id = user_id;
		this._email = email;
		this._integral = integral;
		this._user_name = user_name;
		this._user_password = user_password;
		this._phone = phone;
		this._real_name = real_name;
		this._sex = sex;
		this._user_logo = user_logo;
		this._user_member = user_member;
		this._user_type = user_type;
	}

	public int get_user_id() 
	{
		return _user_id;
	}

	public void set_user_id(int _user_id)
	{
		this._user_id = _user_id;
	}

	public String get_email() 
	{
		return _email;
	}

	public void set_email(String _email) 
	{
		this._email = _email;
	}

	/**
	 * Returns the value as stored text; any numeric use requires parsing by the caller.
	 */
	public String get_integral() 
	{
		return _integral;
	}

	public void set_integral(String _integral) 
	{
		this._integral = _integral;
	}

	public String get_user_name() 
	{
		return _user_name;
	}

	public void set_user_name(String _user_name) 
	{
		this._user_name = _user_name;
	}

	public String get_user_password() 
	{
		return _user_password;
	}

	public void set_user_password(String _user_password) 
	{
		this._user_password = _user_password;
	}

	public String get_phone() 
	{
		return _phone;
	}

	public void set_phone(String _phone) 
	{
		this._phone = _phone;
	}

	public String get_real_name() 
	{
		return _real_name;
	}

	public void set_real_name(String _real_name) 
	{
		this._real_name = _real_name;
	}

	public String get_sex() 
	{
		return _sex;
	}

	public void set_sex(String _sex) 
	{
		this._sex = _sex;
	}

	public String get_user_logo()
	{
		return _user_logo;
	}

	public void set_user_logo(String _user_logo) 
	{
		this._user_logo = _user_logo;
	}

	public String get_user_member() 
	{
		return _user_member;
	}

	public void set_user_member(String _user_member) 
	{
		this._user_member = _user_member;
	}

	public String get_user_type() 
	{
		return _user_type;
	}

	public void set_user_type(String _user_type) 
	{
		this._user_type = _user_type;
	}


}
