/*
 * Loads push alert lists and the previous day's summary on background threads through one
 * PushsService, and reports each outcome as a Message passed to sendMessage. A reply's what is 0
 * when the service throws or returns null. Otherwise it is the method's code, with the result
 * stored under the Bundle key "Handler".
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.PushsService;
import com.alririo.servicemodel.PushAlertRes;
import com.alririo.servicemodel.SummaryInfo;

import java.util.HashMap;

public class PushHandler extends AbstractHandler{

    public static final String NOTIFICATION = "Push";
    
    /**
     * The values 1 and 2 repeat codes used by the other handlers, so what alone cannot tell a
     * PushHandler reply from another handler's reply with the same number.
     */
    public static final int MSGWHAT_GETALERTLIST = 1;
    public static int MSGWHAT_GETLASTSUMMARY = 2;
    private PushsService pushsService = new PushsService();
    
    public PushHandler(MessageMonitor monitor) {
        super(monitor);
    }
    /**
     * Success carries a PushAlertRes with what MSGWHAT_GETALERTLIST (1).
     */
    public void getPushAlertList(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                PushAlertRes res = null;
                try {
                    res = pushsService.getPushAlertList(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETALERTLIST;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Success carries a SummaryInfo with what MSGWHAT_GETLASTSUMMARY (2). That field is not final,
     * and its value is read when the reply is built, not when the call starts.
     */
    public void getLastDaySummary(HashMap<String,String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                SummaryInfo res = null;
                try {
                    res = pushsService.getLastDaySummary(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                    // The return keeps the exception path from falling through to the null check
                    // and sending two messages.
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETLASTSUMMARY;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
}
