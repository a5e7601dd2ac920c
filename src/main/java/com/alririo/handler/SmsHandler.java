/*
 * Runs SMS template lookup, last-record lookup and SMS sending on background threads through an
 * SmsService, and reports each outcome to sendMessage as a Message. The reply's what is
 * MSGWHAT_ERROR when the service throws or returns null. Otherwise it is the method's code, with
 * the result under the Bundle key "Handler".
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.SmsService;
import com.alririo.servicemodel.SmsLastRecordRes;
import com.alririo.servicemodel.SmsSendRes;
import com.alririo.servicemodel.SmsTemplateRes;

import java.util.HashMap;

public class SmsHandler extends AbstractHandler{

    public static final String SMS_ACTION = "smsaction";

    /**
     * All four codes are public and not final, so an assignment anywhere changes later replies.
     * MSGWHAT_ERROR must stay different from the other three for failures to be recognisable.
     */
    public static int MSGWHAT_ERROR = 0;
    public static int MSGWHAT_GETSMSTEMPLATES = 1;
    public static int MSGWHAT_GETSMSLASTRECORDS = 2;
    public static int MSGWHAT_SENDSMS = 3;
    
    private SmsService smsService = new SmsService();

    /**
     * The field initializer has already made one SmsService, and this line assigns a new one, so
     * the instance the handler uses is the one created here.
     */
    public SmsHandler(MessageMonitor monitor) {
        super(monitor);
        smsService = new SmsService();
    }
    
    /**
     * Success carries an SmsTemplateRes with what MSGWHAT_GETSMSTEMPLATES (1).
     */
    public void getSmsTemplates(HashMap<String,String> params){
        final HashMap<String,String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                SmsTemplateRes res = null;
                try {
                    res = smsService.getSmsTemplates(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSGWHAT_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSGWHAT_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETSMSTEMPLATES;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Success carries an SmsLastRecordRes with what MSGWHAT_GETSMSLASTRECORDS (2).
     */
    public void getSmsLastRecord(HashMap<String,String> params){
        final HashMap<String,String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                SmsLastRecordRes res = null;
                try {
                    res = smsService.getSmsLastRecord(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSGWHAT_ERROR;
                    sendMessage(message);
                    return;
                }
                if(res == null){
                    Message message = new Message();
                    message.what = MSGWHAT_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETSMSLASTRECORDS;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Calls sendSmsMessage. Each call starts its own thread without checking for one already in
     * progress, so calling this twice makes two service calls and yields two replies.
     */
    public void sendSms(HashMap<String,String> params){
        final HashMap<String,String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                SmsSendRes res = null;
                try {
                    res = smsService.sendSmsMessage(temp_params);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = MSGWHAT_ERROR;
                    sendMessage(message);
                    return;
                }
                // A null result reports MSGWHAT_ERROR just as an exception does, so a receiver
                // cannot tell the two cases apart.
                if(res == null){
                    Message message = new Message();
                    message.what = MSGWHAT_ERROR;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_SENDSMS;
                    sendMessage(message);
                }
            }
        }.start();
    }
}
