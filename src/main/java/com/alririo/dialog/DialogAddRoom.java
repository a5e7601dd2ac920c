/*
 * Lets the user enter a room name and two prices and submits them as a new room through a
 * RoomViewActivityHandler, then reports the result. The confirm click calls addRoom, which sends
 * the request and shows a wait dialog. The handler later delivers a Message to doMessage, which
 * hides the wait dialog, dismisses on success and alerts the outcome. Each start resets the title,
 * hides the delete area and empties both price fields, while the room name keeps its last text.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.BaseRes;

public class DialogAddRoom extends BaseDialog implements AbstractHandler.MessageMonitor{

    private View.OnClickListener clickListener;
    private RoomViewActivityHandler roomActivityHandler;
    private Button btnConfirm;
    private TextView txttitle;
    private EditText txtroomname;
    private EditText txtdjpsj;
    private EditText txtdjzmj;
    private LinearLayout deleteRoomHolder;
    public DialogAddRoom(Context context) {
        super(context, R.style.dialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updateroom);
        // initParam must run before initUI, because initUI attaches clickListener and would
        // otherwise attach null.
        initParam();
        initUI();

    }
        @Override
        protected void onStart(){
            super.onStart();
            deleteRoomHolder.setVisibility(View.INVISIBLE);
            txttitle.setText("添加房间");
            txtdjpsj.setText("");
            txtdjzmj.setText("");

        }
    private void initParam(){
        // The handler is given this dialog as its MessageMonitor, which is how results reach
        // doMessage.
        roomActivityHandler = new RoomViewActivityHandler(this);
        clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()== R.id.dialog_updateroom_btn_confirm){
                    Log.v("roy", "confirm");
                    addRoom();
                }else if(v.getId()==R.id.dialog_updateroom_btn_delete){
                }else if(v.getId()==R.id.dialog_updateroom_btn_repair){
                }
            }
        };
    }

    private void initUI(){
        deleteRoomHolder = (LinearLayout)findViewById(R.id.deleteRoomHolder);
        txttitle = (TextView)findViewById(R.id.dialog_updateroom_title);
        txtroomname = (EditText)findViewById(R.id.dialog_updateroom_etxt_roomname);
        txtdjpsj = (EditText)findViewById(R.id.dialog_updateroom_etxt_djpsj);
        txtdjzmj = (EditText)findViewById(R.id.dialog_updateroom_etxt_djzmj);
        btnConfirm=(Button)findViewById(R.id.dialog_updateroom_btn_confirm);
        btnConfirm.setOnClickListener(clickListener);
    }

    private void addRoom() {
        String roomname = txtroomname.getText().toString();
        String price = txtdjpsj.getText().toString();
        String weekendprice = txtdjzmj.getText().toString();
        // The three entered values are sent as raw strings, together with the logged-in user's
        // cookiekey.
        roomActivityHandler.updateRoom(APPDATA._appUser.cookiekey,"",roomname,price,weekendprice);
        showWaitDialog("", "正在添加房间...");
    }

    @Override
    public void doMessage(Message msg) {
        hideWaitDialog();
        final Bundle data = msg.getData();
        if(data!=null){
            // Only the update-room and error codes are handled; any other message just hides the
            // wait dialog.
            if(msg.what==RoomViewActivityHandler.MSGWHAT_UPDATEROOM){
                // The result arrives as a serialized BaseRes under the key "Handler", and its
                // status must equal "success" exactly to count as a success.
                BaseRes res=(BaseRes) data.getSerializable("Handler");
                if(res.status.equals("success")){
                    this.dismiss();
                    // The dialog is dismissed on success either way, but the success alert appears
                    // only while APPDATA._roomActivity is set.
                    if(APPDATA._roomActivity!=null){
                        showAlert("添加房间信息成功", "知道了", " ");
                    }
                }else{
                    showAlert("添加房间信息失败", "知道了", " ");
                }
            }else if(msg.what==RoomViewActivityHandler.MSGWHAT_ERROR){
                showAlert("添加房间信息失败", "知道了", "");
            }
        }
    }
}
