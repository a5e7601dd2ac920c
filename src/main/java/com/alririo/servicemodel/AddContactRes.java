/*
 * Response adding one guest record, created non-null, to the BaseRes status and message.
 */
package com.alririo.servicemodel;

public class AddContactRes extends BaseRes
{
    public GuestInfo guestInfo = new GuestInfo();
}
