/*
 * One ID type option, stored as a display name and code pair.
 */
package com.alririo.servicemodel;

public class IDTypeInfo
{
    public String name;
    public String code;
}
