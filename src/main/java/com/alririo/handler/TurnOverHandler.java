/*
 * Saves, deletes and fetches turnover information through one TurnOverService, each call on a new
 * background thread, and reports the outcome to sendMessage as a Message. Failure, meaning the
 * service threw or returned null, is sent as what 0 with no Bundle. Success carries the method's
 * code and the result under the key "Handler".
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.TurnOverService;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.TurnOverEditRes;
import com.alririo.servicemodel.TurnOverInfoRes;

import java.util.HashMap;

public class TurnOverHandler extends AbstractHandler{

    /**
     * Codes 1 to 3 stand for get, save and delete. Only MSGWHAT_SAVETURNINFO is final, so the
     * other two can be reassigned and are read each time a reply is built. All three must stay
     * nonzero, since 0 marks failure.
     */
    public static int MSGWHAT_GETTURNOVERINFO = 1;
    public static final int MSGWHAT_SAVETURNINFO = 2;
    public static int MSGWHAT_DELTURNINFO = 3;
    /**
     * Shared by all three methods' threads, so a save, delete and get started close together run
     * against it concurrently and may finish in any order.
     */
    private TurnOverService turnOverService = new TurnOverService();
    
    public TurnOverHandler(MessageMonitor monitor) {
        super(monitor);
    }
    
    /**
     * Success carries a TurnOverEditRes with what MSGWHAT_SAVETURNINFO (2).
     */
    public void saveTurnOver(HashMap<String,String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                TurnOverEditRes res = null;
                try {
                    res = turnOverService.saveTurnOver(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                    // Without this return the thread would go on to the null check and send a
                    // second message.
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
                    message.what = MSGWHAT_SAVETURNINFO;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Success carries only a BaseRes with what MSGWHAT_DELTURNINFO (3). No field of the result is
     * checked here, so any non-null reply is sent as success.
     */
    public void delTurnOver(HashMap<String,String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                BaseRes res = null;
                try {
                    res = turnOverService.delTurnOver(temp_params);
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
                    message.what = MSGWHAT_DELTURNINFO;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Calls getTurnOverInfo and sends its TurnOverInfoRes with what MSGWHAT_GETTURNOVERINFO (1).
     */
    public void getTurnOver(HashMap<String,String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                TurnOverInfoRes res = null;
                try {
                    res = turnOverService.getTurnOverInfo(temp_params);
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
                    message.what = MSGWHAT_GETTURNOVERINFO;
                    sendMessage(message);
                }
            }
        }.start();
    }

}
