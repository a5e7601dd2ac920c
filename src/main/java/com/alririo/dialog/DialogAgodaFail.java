/*
 * Shows a title and a message in a two-button dialog. Either button dismisses it, and the OK
 * button also switches the app to the inn in innid and opens the notification center. Callers set
 * title, content and innid before the first show, because onCreate copies title and content into
 * the views only once. The OK path selects the matching hotel, finishes every tracked activity and
 * the last activity, starts TNotificationsCenterActivity, then finishes the last fragment.
 */
package com.alririo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.TNotificationsCenterActivity;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.utils.LogUtils;

public class DialogAgodaFail extends BaseDialog {

    private TextView tvHeadrer;
    private TextView tvContent;

    private Button btnOk;
    private Button btnNotLook;

    private View.OnClickListener clickListener;



    private String title;
    private String content;
    private String innid = "";
    private Context con;

    private boolean refresh = true;

    public DialogAgodaFail(Context context) {
        super(context, R.style.OtadialogStyle);
        con = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otadetail);
        initUI();
        initData();

    }

    public void setInnid(String innid){
        this.innid = innid;
    }


    private void initData(){
        tvHeadrer.setText(title);
        tvContent.setText(content);

    }

    /**
     * This String overload only stores the text for onCreate and does not change the window title
     * the way Dialog's CharSequence version does.
     */
    public void setTitle(String title){
        this.title = title;
    }
    public void setContent(String content){
        this.content = content;
    }
    private void initUI() {
        tvHeadrer = (TextView)findViewById(R.id.tvOtaDetailTop);
        tvContent = (TextView)findViewById(R.id.tvOtaDetailBottom);
        btnOk = (Button)findViewById(R.id.btnOtaOk);
        btnNotLook = (Button)findViewById(R.id.btnOtaNotLook);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first; the not-look button does nothing more.
                DialogAgodaFail.this.dismiss();
                if (v.getId() == R.id.btnOtaOk){
                    // Stores the index of the first hotel whose hid equals innid; if none matches,
                    // lastSelectedInnIndex keeps its old value.
                    for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
                        HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
                        if (innid.equals(hotelInfo.getHid())) {
                            APPDATA.lastSelectedInnIndex = i;
                            break;
                        }
                    }
                    APPDATA._appUser.innid = innid;
                    LogUtils.log("APPDATA.allActivity",APPDATA.allActivity.size()+"");
                    for (Activity ac : APPDATA.allActivity) {
                        LogUtils.log("ac.getLocalClassName()",ac.getLocalClassName());
                        ac.finish();
                    }
                    // The list is emptied after its activities are finished, so it holds no
                    // finished activities afterwards.
                    APPDATA.allActivity.clear();

                    if (APPDATA.lastActivity != null) {
                        APPDATA.lastActivity.finish();
                    }
                    Intent intent = new Intent(con, TNotificationsCenterActivity.class);
                    intent.putExtra("type", 1);
                    // The hid extra comes from MiotPushReceiver.wkzInnid, not from innid.
                    intent.putExtra("hid", MiotPushReceiver.wkzInnid);
                    con.startActivity(intent);
                    if (APPDATA.lastFragment != null) {
                        APPDATA.lastFragment.finish();
                    }
                    return;
                }
            }
        };

        btnOk.setOnClickListener(clickListener);
        btnNotLook.setOnClickListener(clickListener);
    }
}
