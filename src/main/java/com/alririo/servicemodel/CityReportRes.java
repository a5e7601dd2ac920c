/*
 * Response listing per-city report rows; the list starts empty.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class CityReportRes extends BaseRes
{
    public ArrayList<CityInfo> cityReportList = new ArrayList<>();
}
