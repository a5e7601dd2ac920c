/*
 * Runs each OTA request on its own background thread through one shared OtaService and reports the
 * outcome as an android.os.Message passed to sendMessage from AbstractHandler. Every public method
 * follows the same path. It binds the parameter map, starts a Thread and calls the service. It
 * then sends either a message whose what is 0, because the call threw or returned null, or one
 * carrying that method's MSGWHAT code with the result stored under the Bundle key "Handler". Calls
 * are not queued, so several requests can run at once and their replies may arrive in any order.
 */
package com.alririo.handler;

import android.os.Bundle;
import android.os.Message;

import com.alririo.dataservice.OtaService;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.OtaConnectRes;
import com.alririo.servicemodel.OtaDisplayOrderRes;
import com.alririo.servicemodel.OtaOrderDetailRes;
import com.alririo.servicemodel.OtaStatusRes;

import java.util.HashMap;

public class OtaActivityHandler extends AbstractHandler{

    public static final String OTA = "OTA";
    
    /**
     * These codes are not final (MSGWHAT_GETOTADISPLAYORDER is, as a receiver uses it as a case
     * label), so any assignment elsewhere changes what receivers get; none may be 0, because 0 is
     * the failure code.
     */
    public static int MSGWHAT_GETOTASTATUS = 1;
    public static int MSGWHAT_CONNECTOTA = 2;
    public static int MSGWHAT_DISCONNECTOTA = 3;
    public static final int MSGWHAT_GETOTADISPLAYORDER = 4;
    public static int MSGWHAT_GETOTAORDERDETAIL = 5;
    
    /**
     * One service instance serves all five kinds of worker thread this handler starts, so
     * overlapping calls reach it from several threads at once.
     */
    private OtaService otaService = new OtaService();
    
    public OtaActivityHandler(MessageMonitor monitor) {
        super(monitor);
    }
    
    /**
     * Returns at once. The result comes later as a message: what MSGWHAT_GETOTASTATUS with an
     * OtaStatusRes under "Handler", or what 0 on failure.
     */
    public void getOtaStatus(HashMap<String,String> params){
        // The anonymous Thread reads the map through this final local. The map is shared, not
        // copied, so the caller should leave it unchanged until the reply arrives.
        final HashMap<String,String> temparams = params;
        new Thread(){
            @Override
            public void run() {
                OtaStatusRes res = null;
                // Any Exception from the service becomes a bare failure message, and the exception
                // itself is not passed on. The return keeps run from reaching the null check and
                // sending a second message.
                try {
                    res = otaService.getOtaStatus(temparams);
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                    return;
                }
                // A null result is treated like a thrown exception, so a receiver sees what 0 in
                // both cases and no Bundle is attached.
                if(res == null){
                    Message message = new Message();
                    message.what = 0;
                    sendMessage(message);
                }else{
                    Message message = new Message();
                    Bundle bundle = new Bundle();  
                    // putSerializable accepts only Serializable values, so every result type sent
                    // this way must stay Serializable. A receiver reads it back with
                    // getSerializable("Handler") and casts it by what.
                    bundle.putSerializable("Handler",res);
                    message.setData(bundle);
                    message.what = MSGWHAT_GETOTASTATUS;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Same flow as getOtaStatus. Success carries an OtaConnectRes with what MSGWHAT_CONNECTOTA, 2
     * unless reassigned.
     */
    public void connectOta(HashMap<String,String> params){
        final HashMap<String,String> temparams = params;
        new Thread(){
            @Override
            public void run() {
                OtaConnectRes res = null;
                try {
                    res = otaService.connectOta(temparams);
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
                    message.what = MSGWHAT_CONNECTOTA;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Success carries a plain BaseRes with what MSGWHAT_DISCONNECTOTA, so only the what value
     * tells it apart from other BaseRes replies.
     */
    public void disconnectOta(HashMap<String,String> params){
        final HashMap<String,String> temparams = params;
        new Thread(){
            @Override
            public void run() {
                BaseRes res = null;
                try {
                    res = otaService.disconnectOta(temparams);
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
                    message.what = MSGWHAT_DISCONNECTOTA;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * The service method called here is getOtaDisplayList, and its OtaDisplayOrderRes is sent with
     * what MSGWHAT_GETOTADISPLAYORDER (4).
     */
    public void getOtaDisplayOrder(HashMap<String,String> params){
        final HashMap<String,String> temparams = params;
        new Thread(){
            @Override
            public void run() {
                OtaDisplayOrderRes res = null;
                try {
                    res = otaService.getOtaDisplayList(temparams);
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
                    message.what = MSGWHAT_GETOTADISPLAYORDER;
                    sendMessage(message);
                }
            }
        }.start();
    }
    
    /**
     * Success sends an OtaOrderDetailRes with what MSGWHAT_GETOTAORDERDETAIL.
     */
    public void getOtaOrderDetail(HashMap<String,String> params){
        final HashMap<String,String> temparams = params;
        new Thread(){
            @Override
            public void run() {
                OtaOrderDetailRes res = null;
                try {
                    res = otaService.getOtaOrderDetail(temparams);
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
                    message.what = MSGWHAT_GETOTAORDERDETAIL;
                    sendMessage(message);
                }
            }
        }.start();
    }
}
