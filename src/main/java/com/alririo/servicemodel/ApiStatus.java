/*
 * String constants for status values and room status codes. Several pairs share one value: Success
 * and STATUS_SUCCESS both equal "success", so either may be used in a comparison with equals.
 */
package com.alririo.servicemodel;

public class ApiStatus
{
    /**
     * Room status codes are digit strings, so compare the text with equals, for example
     * "2".equals(status).
     */
    public final static String ROOMSTATUS_TYPE_ORDERED = "1";
    public final static String ROOMSTATUS_TYPE_CHECKEDIN = "2";
    public final static String ROOMSTATUS_TYPE_CHECKEDOUT = "3";
    public final static String ROOMSTATUS_TYPE_CHECKEDHOUR = "4";
    public final static String NotValid = "notvalid";
    public final static String Success = "success";
    public final static String NotLogin = "notlogin";
    public final static String Fail = "fail";
    public final static String Default = "default";
    public final static String STATUS_SUCCESS = "success";
    public final static String STATUS_FAIL = "fail";
    public final static String STATUS_INVALID = "notvalid";
    public final static String STATUS_ERROR = "error";

    public final static String userType_user = "user";
    public final static String userType_manager = "admin";

}
