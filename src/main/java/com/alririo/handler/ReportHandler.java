/*
 * Fetches seven kinds of report through one ReportService, each on a fresh background thread, and
 * reports back through sendMessage from AbstractHandler. Each method sends one Message. It is
 * MSG_ERROR when the service throws or returns null; otherwise it is the method's own MSGWHAT code
 * with the result stored under "Handler" in the message's Bundle. Method names and codes do not
 * always line up; for example, getPayType replies with MSGWHAT_GETPAYMENTS. Requests are not
 * queued or cancelled, so replies can come back in any order.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.ReportService;
import com.alririo.servicemodel.ChannelReportRes;
import com.alririo.servicemodel.CityReportRes;
import com.alririo.servicemodel.NewChannelReportRes;
import com.alririo.servicemodel.NewIncomeReportRes;
import com.alririo.servicemodel.NewPayTypeRes;
import com.alririo.servicemodel.NewRoomReportRes;
import com.alririo.servicemodel.SalesReportRes;

import java.util.HashMap;

public class ReportHandler extends AbstractHandler{

    /**
     * This failure code is shared by all seven methods. It is public and not final, so an
     * assignment anywhere changes what failures carry. It must not equal any MSGWHAT value below,
     * or an error could not be told from a result.
     */
    public static int MSG_ERROR = 0;
   
    /**
     * These codes are public, and final where a receiver uses them as case labels; changing one
     * changes what every receiver must switch on.
     */
    public static final int MSGWHAT_GETCHANNEL = 1;
    public static int MSGWHAT_GETCITY = 2;
    public static int MSGWHAT_GETSALES = 3;
    public static int MSGWHAT_GETROOM = 4;
    public static int MSGWHAT_GETINCOME = 5;
    public static int MSGWHAT_GETNEWCHANNEL = 6;
    public static int MSGWHAT_GETPAYMENTS = 7;
    
    /**
     * One instance serves every worker thread, so overlapping requests use it concurrently.
     */
    private ReportService reportService = new ReportService();
    
    public ReportHandler(MessageMonitor monitor) {
        super(monitor);
    }

    /**
     * Success carries a ChannelReportRes with what MSGWHAT_GETCHANNEL (1).
     */
    public void getChannleReport(HashMap<String, String> params){
        // The map is bound to a final local for the anonymous Thread. It is not copied, so the
        // caller must not change it until the reply arrives.
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                ChannelReportRes res = null;
                // Exceptions from the service are caught as Exception and reduced to what
                // MSG_ERROR. The return keeps the null check below from sending a second message.
                try {
                    res = reportService.getChannelReport(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                // A null result takes the same path as an exception: what MSG_ERROR and no Bundle
                // set, so the message's data holds no "Handler" entry.
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    // The Bundle holds only the result object, and receivers choose the cast by
                    // what; for example, what 2 means a CityReportRes from getCityReport.
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    // Most codes here are not final, and each is read at send time, so a value
                    // changed while the thread runs is the one the reply carries.
                    message.what = MSGWHAT_GETCHANNEL;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    public void getCityReport(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                CityReportRes res = null;
                try {
                    res = reportService.getCityReport(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETCITY;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Success carries a SalesReportRes with what MSGWHAT_GETSALES (3).
     */
    public void getSalesReport(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                SalesReportRes res = null;
                try {
                    res = reportService.getSalesReport(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETSALES;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    
    /**
     * Calls getNewChannelReport and replies with a NewChannelReportRes under what
     * MSGWHAT_GETNEWCHANNEL (6). This is distinct from code 1 used by getChannleReport.
     */
    public void getNewChannleReport(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                NewChannelReportRes res = null;
                try {
                    res = reportService.getNewChannelReport(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETNEWCHANNEL;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Replies with a NewRoomReportRes under what MSGWHAT_GETROOM (4). It prints once when called
     * and once more only on the success path.
     */
    public void getRoomReport(HashMap<String, String> params){
        System.out.println("getRoomReport");
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                NewRoomReportRes res = null;
                try {
                    res = reportService.getRoomReport(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETROOM;
                    // Printed after what is set, so the output shows MSGWHAT_GETROOM as it is at
                    // send time: 4 unless it has been reassigned.
                    System.out.println("getRoomRepor 111  msg.what="+message.what);
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    
    /**
     * Success carries a NewIncomeReportRes with what MSGWHAT_GETINCOME (5).
     */
    public void getIncomeReport(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                NewIncomeReportRes res = null;
                try {
                    res = reportService.getIncomeReport(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETINCOME;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Calls the service's getPayType and replies with a NewPayTypeRes under what
     * MSGWHAT_GETPAYMENTS (7).
     */
    public void getPayType(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                NewPayTypeRes res = null;
                try {
                    res = reportService.getPayType(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSG_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETPAYMENTS;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    
}
