package com.alririo.servicemodel;

public class NewChannelInfo {

	public String channelcode;//渠道代码，按此分类
	public String name;//名称
	public String color;//像素值，暂时不用
	/**
	 * Room-night count for this channel, used to size its chart share.
	 */
	public int sales;//间夜数
	public String nights;

	/**
	 * Share of the total; it can be recomputed from sales.
	 */
	public Double rate;//用于计算百分比，这个其实再数量中也有
}
