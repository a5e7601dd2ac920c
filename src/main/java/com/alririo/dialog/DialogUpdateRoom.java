/*
 * A dialog that edits or deletes one room from the shared APPDATA._roomlist, selected by index.
 * showWith stores the index and shows the dialog, and onStart copies that room's name, price and
 * weekend price into the fields. Confirm sends an update, and the delete icon or text sends a
 * delete. Both go through RoomViewActivityHandler with the user's cookiekey and show a wait
 * dialog. doMessage hides the wait dialog and reports the outcome with alerts, dismissing the
 * editor on success.
 */
package com.alririo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.Room;

public class DialogUpdateRoom extends BaseDialog implements AbstractHandler.MessageMonitor{
	private EditText txtroomname;
	private EditText txtdjpsj;
	private EditText txtdjzmj;
	private Button btnConfirm;
	private ImageButton btnDelete;
	private TextView txtDeleteRoom;
	private ImageButton btnRepair;
	private TextView txtRepairRoom;
	
	/**
	 * Index into APPDATA._roomlist; it is read both when filling the fields and when sending
	 * requests.
	 */
	private int roomOffset;
	private RoomViewActivityHandler roomActivityHandler;
	private View.OnClickListener clickListener;
	
	public DialogUpdateRoom(Context context) {
		super(context, R.style.dialogStyle);
	}
	
	/**
	 * The offset is stored before show() because show runs onStart, which reads it to fill the
	 * fields.
	 */
	public void showWith(int roomOffset){
		this.roomOffset = roomOffset;
		this.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_updateroom);
		initParam();
		initUI();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// An offset outside the list leaves the fields as they were. For example, offset 5 with a
		// three-room list shows whatever text was there before.
		if(APPDATA._roomlist != null){
			if(roomOffset>=0 && roomOffset < APPDATA._roomlist.size()){
				Room r = APPDATA._roomlist.get(roomOffset);
				txtroomname.setText(r.roomname);
				// Prices are turned into text with +"" so setText gets a string rather than a
				// resource id.
				txtdjpsj.setText(r.price+"");
				txtdjzmj.setText(r.weekendprice+"");
			}
		}
	}
	
	private void initParam(){
		roomActivityHandler = new RoomViewActivityHandler(this);
		
		clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The image button and its label share an action, so each pair is matched by
				// either id.
				if(v.getId() == R.id.dialog_updateroom_btn_confirm){
					updateRoom();
				}
				else if(v.getId() == R.id.dialog_updateroom_btn_delete || 
						v.getId() == R.id.txtDeleteRoom){
					deleteRoom();
				}
				else if(v.getId() == R.id.dialog_updateroom_btn_repair ||
						v.getId() == R.id.txtRepairRoom){
					// repair has no action
				}
			}
		};
	}
	
	private void initUI(){
		txtroomname = (EditText) findViewById(R.id.dialog_updateroom_etxt_roomname);
		txtdjpsj = (EditText) findViewById(R.id.dialog_updateroom_etxt_djpsj);
		txtdjzmj = (EditText) findViewById(R.id.dialog_updateroom_etxt_djzmj);
		btnConfirm = (Button) findViewById(R.id.dialog_updateroom_btn_confirm);
		btnConfirm.setOnClickListener(clickListener);
		btnDelete = (ImageButton) findViewById(R.id.dialog_updateroom_btn_delete);
		btnDelete.setOnClickListener(clickListener);
		txtDeleteRoom = (TextView) findViewById(R.id.txtDeleteRoom);
		txtDeleteRoom.setOnClickListener(clickListener);
		btnRepair = (ImageButton) findViewById(R.id.dialog_updateroom_btn_repair);
		btnRepair.setOnClickListener(clickListener);
		txtRepairRoom = (TextView) findViewById(R.id.txtRepairRoom);
		txtRepairRoom.setOnClickListener(clickListener);
		
	}
	
	private void updateRoom(){
		// The room id comes from the entry at roomOffset at click time. The name and both prices
		// are sent as raw text.
		Room r = APPDATA._roomlist.get(roomOffset);
		String price = txtdjpsj.getText().toString();
		String weekendprice = txtdjzmj.getText().toString();
		String roomname = txtroomname.getText().toString();
		
		roomActivityHandler.updateRoom(APPDATA._appUser.cookiekey, 
				String.valueOf(r.id), roomname, price, weekendprice);
		// The wait dialog stays up until doMessage receives any reply.
		showWaitDialog("", "正在提交修改...");
	}
	
	private void deleteRoom(){
		Room r = APPDATA._roomlist.get(roomOffset);
		roomActivityHandler.deleteRoom(APPDATA._appUser.cookiekey, String.valueOf(r.id));
		showWaitDialog("", "正在删除房间...");
	}
	
	@Override
	public void doMessage(Message msg) {
		// Hidden first, so every reply clears the wait dialog, including codes not handled below.
		hideWaitDialog();
		Bundle data = msg.getData();
		if(data != null){
			if(msg.what == RoomViewActivityHandler.MSGWHAT_UPDATEROOM){
				BaseRes res = (BaseRes) data.getSerializable("Handler");
				if(res.status.equals("success")){
					this.dismiss();
					// The success alert appears only while APPDATA._roomActivity is non-null; the
					// editor is dismissed either way.
					if(APPDATA._roomActivity != null)
						showAlert("更新房间成功", "知道了", " ");
				}else{
					showAlert("更新房间失败", "知道了", " ");
				}
			}else if(msg.what == RoomViewActivityHandler.MSGWHAT_DELETEROOM){
				BaseRes res = (BaseRes) data.getSerializable("Handler");
				if(res.status.equals("success")){
					this.dismiss();
					if(APPDATA._roomActivity != null)
						showAlert("删除房间成功", "知道了", " ");
				}else{
					showAlert("删除房间失败", "知道了", " ");
				}
			}else if(msg.what == RoomViewActivityHandler.MSGWHAT_ERROR){
				// A handler error code gets the delete-failure alert and leaves the editor open.
				showAlert("删除房间失败", "知道了", "");
			}
		}
	}
}
