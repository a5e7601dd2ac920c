/*
 * Response listing an inn's channels; the list starts empty rather than null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class InnChannelRes extends BaseRes
{
    public ArrayList<InnChannel> channelList = new ArrayList<InnChannel>();
}
