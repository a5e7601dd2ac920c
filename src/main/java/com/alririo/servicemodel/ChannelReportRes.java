/*
 * Response listing per-channel report rows; the list is initially empty rather than null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class ChannelReportRes extends BaseRes
{
    public ArrayList<ChannelInfo> channelList = new ArrayList<>();
}
