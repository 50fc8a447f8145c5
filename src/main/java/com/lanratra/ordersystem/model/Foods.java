/*
 * Mutable bean for one dish, built either empty and filled through setters, or in one step through
 * the seven-argument constructor. Both prices are Strings, so any arithmetic on them requires
 * parsing first. foodCounts is an int that starts at 0 when the no-argument constructor is used.
 */
package com.lanratra.ordersystem.model;

public class Foods 
{
	private int id;// 菜品的id
	private String foodsImage;// 菜品的图片
	private String foodsName;// 菜品的名字
	private String memberPrice;// 菜品的会员价格
	private String nonmemberPrice;// 菜品的非会员价格
	/**
	 * An int, unlike the other fields, so counting up or down needs no parsing.
	 */
	private int foodCounts;//菜的数量
	private String foodIntroduces;//菜的介绍
	
	public String getFoodIntroduces()
	{
		return foodIntroduces;
	}

	public void setFoodIntroduces(String foodIntroduces) 
	{
		this.foodIntroduces = foodIntroduces;
	}

	public Foods()
	{
		
	}
	
	/**
	 * Arguments are assigned in declaration order; the four adjacent String parameters compile
	 * even if swapped, so call sites must keep this order.
	 */
	public Foods(int id, String foodsImage, String foodsName, String memberPrice, String nonmemberPrice,
			int foodCounts, String foodIntroduces) 
	{
		this.id = id;
		this.foodsImage = foodsImage;
		this.foodsName = foodsName;
		this.memberPrice = memberPrice;
		this.nonmemberPrice = nonmemberPrice;
		this.foodCounts = foodCounts;
		this.foodIntroduces = foodIntroduces;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFoodCounts() 
	{
		return foodCounts;
	}

	public void setFoodCounts(int foodCounts) 
	{
		this.foodCounts = foodCounts;
	}

	public String getFoodsImage() 
	{
		return foodsImage;
	}

	public void setFoodsImage(String foodsImage) 
	{
		this.foodsImage = foodsImage;
	}

	public String getFoodsName() 
	{
		return foodsName;
	}

	public void setFoodsName(String foodsName) 
	{
		this.foodsName = foodsName;
	}

	public String getMemberPrice() 
	{
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice)
	{
		this.memberPrice = memberPrice;
	}

	public String getNonmemberPrice()
	{
		return nonmemberPrice;
	}

	public void setNonmemberPrice(String nonmemberPrice) 
	{
		this.nonmemberPrice = nonmemberPrice;
	}
	
	
}
