/*
 * Mutable bean holding one box table's fields, filled through setters with no validation. Every
 * field except the int id is a String, so callers must parse counts themselves. It has the same
 * fields and accessors as LobbyTable, but the two classes share no type, so code that handles both
 * must handle each separately.
 */
package com.lanratra.ordersystem.model;

public class BoxTable
{
	private int id;
	private String tableNumber;
	private String tableDescribes;
	/**
	 * planNumber and realNumber are kept as text; numeric comparison needs parsing by the caller.
	 */
	private String planNumber;
	private String realNumber;
	
	private String tableRemarks;
	private String tableStation;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTableDescribes() 
	{
		return tableDescribes;
	}

	public void setTableDescribes(String tableDescribes) 
	{
		this.tableDescribes = tableDescribes;
	}

	public String getTableNumber() 
	{
		return tableNumber;
	}

	public void setTableNumber(String tableNumber) 
	{
		this.tableNumber = tableNumber;
	}

	public String getPlanNumber() 
	{
		return planNumber;
	}

	public void setPlanNumber(String planNumber) 
	{
		this.planNumber = planNumber;
	}

	public String getRealNumber() 
	{
		return realNumber;
	}

	public void setRealNumber(String realNumber) 
	{
		this.realNumber = realNumber;
	}

	public String getTableRemarks() 
	{
		return tableRemarks;
	}

	public void setTableRemarks(String tableRemarks) 
	{
		this.tableRemarks = tableRemarks;
	}

	public String getTableStation() 
	{
		return tableStation;
	}

	public void setTableStation(String tableStation) 
	{
		this.tableStation = tableStation;
	}
	

}
