/*
 * Holds the update details from the server: the newest version string, the URL of the installer
 * package and the text describing the update, each with a getter and setter.
 */
package com.lanratra.ordersystem.model;

/**
 * 服务器上的软件更新信息
 */
public class UpdateInfo 
{
	private String version;//最新版本号
	private String apkUrl;//安装包的下载地址
	private String description;//更新说明

	public String getVersion() 
	{
		return version;
	}

	public void setVersion(String version) 
	{
		this.version = version;
	}

	public String getApkUrl() 
	{
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) 
	{
		this.apkUrl = apkUrl;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}
}
