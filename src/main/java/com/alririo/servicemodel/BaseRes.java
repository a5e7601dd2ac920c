/*
 * Serializable base that the response types extend: a status string and a message text.
 */
package com.alririo.servicemodel;

import java.io.Serializable;

public class BaseRes implements Serializable
{
    public String status;
    public String msg;
}
