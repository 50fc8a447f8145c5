/*
 * Holds one dish-type name; the no-argument constructor leaves it null until setFoodstype is
 * called.
 */
package com.lanratra.ordersystem.model;

public class FoodsTypes 
{
	private String foodstype;//菜品类型的名称

	public FoodsTypes() 
	{
		
	}

	public FoodsTypes(String foodstype)
	{
		this.foodstype = foodstype;
	}

	public String getFoodstype() 
	{
		return foodstype;
	}

	public void setFoodstype(String foodstype) 
	{
		this.foodstype = foodstype;
	}
	
	
}
