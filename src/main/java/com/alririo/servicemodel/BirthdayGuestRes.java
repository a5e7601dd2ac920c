/*
 * Response holding a list of guest records, initialised empty rather than null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class BirthdayGuestRes extends BaseRes
{
    public ArrayList<GuestInfo> guestInfos = new ArrayList<>();
}
