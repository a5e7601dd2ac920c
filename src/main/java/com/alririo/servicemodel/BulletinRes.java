/*
 * Response listing bulletin groups, starting with an empty list.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class BulletinRes extends BaseRes
{
    public ArrayList<BulletinInfo> bulletinInfoList = new ArrayList<>();
    public String status;
}
