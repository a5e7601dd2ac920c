/*
 * Report figures held as public fields; counts, sales and adr are strings, while checkinrate is a
 * 0-1 fraction.
 */
package com.alririo.servicemodel;

public class ADRInfo {
    public String troomnum;  //面板房间数 （手动设置的总房量）
    public String inroomcount;  //在住面板房间数（在住房剔除可计收房但没有实际收费的房间）
    public String tsales;  //消费总是（所以包含预付费用）
    public String adr;
    public double checkinrate;  // 入住率  (0-1)
    public int days;
}
