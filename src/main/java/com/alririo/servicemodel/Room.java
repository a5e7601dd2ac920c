/*
 * Serializable room with a workday price and a weekend price; getTotalPrice walks the stay one day
 * at a time and adds whichever price applies to that day.
 */
package com.alririo.servicemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Room implements Serializable{

	public int id;
	public String roomname;
	public String roomtypeid;
	public int price;
	public int weekendprice;
	public String weekenddays;

	public ArrayList<RoomStatus>roomStatusList;
	
	//此方法实现价格计算，逐天累加
	public float getTotalPrice(Date checkinDate, int nights)
	{
		float price = 0;
		Calendar c = Calendar.getInstance();
		c.setTime(checkinDate);
		// weekenddays is a comma list of day numbers 0 to 6, where 0 is Sunday because DAY_OF_WEEK
		// minus 1 is compared. A null value throws NullPointerException, and a token with spaces
		// or other text throws NumberFormatException.
		String[] arr = this.weekenddays.split(",");
		
		// Example: price 200, weekendprice 300, weekenddays "5,6" and a Thursday check-in for 3
		// nights give 200 + 300 + 300 = 800. A nights value of 0 or less returns 0.
		for(int i=0;i<nights;i++)
		{
			// 不是0-6，而是1-7  
	        int row_day = c.get(Calendar.DAY_OF_WEEK); 
	        int day = row_day -1;
	        
	        boolean weekend = false;
	        for(int j=0;j<arr.length;j++)
	        {
	        	int w = Integer.valueOf(arr[j]);
	        	if(w == day)
	        	{
	        		weekend = true;
	        		break;
	        	}
	        }
	        if(weekend)
	        {
	        	price += this.weekendprice;
	        }
	        else
	        {
	        	price += this.price;
	        }
	        
	        c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return price;
	}
}
