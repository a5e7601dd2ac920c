/*
 * One page of log entries, with maxpage, a creatorsearch int and an operator list; the lists start
 * empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class InnLogRes extends BaseRes
{
    public ArrayList<InnLogInfo> logs = new ArrayList<>();
    public int maxpage;
    public int creatorsearch;
    public ArrayList<Operator> operators = new ArrayList<>();
}
