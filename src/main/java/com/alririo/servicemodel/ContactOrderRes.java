/*
 * Response listing a contact's orders; the list starts empty rather than null.
 */
package com.alririo.servicemodel;

import java.util.ArrayList;

public class ContactOrderRes extends BaseRes
{
    public ArrayList<ContactOrderInfo> contactOrderInfos = new ArrayList<>();
}
