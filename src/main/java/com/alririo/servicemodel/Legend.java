/*
 * Plain holder of two strings and an int color, with no methods.
 */
package com.alririo.servicemodel;

//画图时的图例，比如“宾客：10%”、“订金：10%”类似这样的信息，里面的内容就是用这个类，搞个循环，把已经做好的图例画到画布上。
public class Legend {
	
	public String channelName;//渠道名
	public int color;//上图例上的点的颜色
	public String percent;//占总数的百分比

}
