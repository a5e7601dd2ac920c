/*
 * Fetches phone tip information on a background thread through PhoneTipInfoService and reports it
 * as a Message. On success what is MSGWHAT_GETPHONETIPINFO with a PhoneTipRes under "Handler";
 * when the service throws or returns null, what is 0.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.PhoneTipInfoService;
import com.alririo.servicemodel.PhoneTipRes;

import java.util.HashMap;

public class PhoneTipHandler extends AbstractHandler{

    public static final String NOTIFICATION = "PhoneTip";
    
    /**
     * Not final, so an assignment anywhere changes the code that later replies carry. It must stay
     * nonzero, since 0 marks failure.
     */
    public static int MSGWHAT_GETPHONETIPINFO = 15;
    
    private PhoneTipInfoService phoneTipInfoService = new PhoneTipInfoService();
    
    public PhoneTipHandler(MessageMonitor monitor) {
        super(monitor);
    }
    /**
     * Although named getPushAlertList, it calls getPhoneInfoRes. Each call starts its own thread.
     */
    public void getPushAlertList(HashMap<String, String> params){
        final HashMap<String, String> temp_params = params;
        new Thread(){
            @Override
            public void run() {
                PhoneTipRes res = null;
                try {
                    res = phoneTipInfoService.getPhoneInfoRes(temp_params);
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
                    message.what = MSGWHAT_GETPHONETIPINFO;
                    sendMessage(message);
                }
            }
        }.start();
    }
}
