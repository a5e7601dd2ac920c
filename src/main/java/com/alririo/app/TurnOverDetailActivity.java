/*
 * Lists the income or expense records of one inn for one day, where type 1 means income and any
 * other type means expense. The caller supplies type, date and innid. Each fetch and each delete
 * goes through a TurnOverHandler, whose results come back to doMessage, which refills the
 * expandable list or reports the delete. Changing the date through the picker, returning from the
 * edit screen with result 200, or a successful delete all refetch. Closing with the close button
 * returns result 200 to the caller.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.TurnOverListAdapter;
import com.alririo.dialog.DialogDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.TurnOverHandler;
import com.alririo.servicemodel.BaseRes;
import com.alririo.servicemodel.TurnOverInfo;
import com.alririo.servicemodel.TurnOverInfoRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TurnOverDetailActivity extends BaseActivity implements AbstractHandler.MessageMonitor,
	DialogDatePicker.OnSelectedDateListener,TurnOverListAdapter.OnClickTurnOverDetailItemListener{

	private ExpandableListView lvTurnOverDetail;
	private DialogDatePicker ddp;
	private ImageButton btnTurnOverDetailClose;
	private TextView tvTurnOverDate,tvTurnOverDateYear,tvTurnOverMoney,tvTurnOverTitle;
	private RelativeLayout rlTurnOverTopLeft;
	/**
	 * Used for deletes, while turnOverHandler fetches; both report to this activity's doMessage.
	 */
	private TurnOverHandler turnHandler;
	private TurnOverHandler turnOverHandler;
	private TextView tvTurnOverMoneyType;
	private TurnOverListAdapter lvTurnOveradapter;
	private ArrayList<TurnOverInfo> turnInfoList = new ArrayList<TurnOverInfo>();
	/**
	 * Holds one empty string, passed to the list adapter alongside the records.
	 */
	private ArrayList<String> cl = new ArrayList<String>();
	private String selectedInnid = "";
	private String selectedDate = "";
	private String selectedType = "";
	/**
	 * Latest fetch response; the delete dialog reads record ids from its lists.
	 */
	private TurnOverInfoRes turnOverInfoRes;
	/**
	 * Group position of the record awaiting deletion, or -1 when none is pending.
	 */
	private int lastDelPos = -1;
	/**
	 * Starts true and is never set false here, so the close button always sends result 200.
	 */
	private boolean needRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_turnoverdetail);
		// initUI must run first, because initParams writes into the title and date views that
		// initUI looks up.
		initUI();
		initParams();
		getTurnOverInfo();
	}

	private void initParams() {
		turnHandler = new TurnOverHandler(this);
		Intent intent = getIntent();
		Bundle extras=intent.getExtras();
		// type must be present, since equals is called on it below.
		selectedType = extras.getString("type");
		selectedDate = extras.getString("date");
		selectedInnid= extras.getString("innid");
		turnOverHandler = new TurnOverHandler(this);
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// If the date fails to parse, cal keeps the current time and syncDate rewrites
			// selectedDate to today.
			cal.setTime(sdf.parse(selectedDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (selectedType.equals("1")) {
			tvTurnOverTitle.setText("收入详情");
		} else {
			tvTurnOverTitle.setText("支出详情");
		}
		syncDate(cal);
	}
	
	private void initUI() {
		btnTurnOverDetailClose = (ImageButton)findViewById(R.id.btnTurnOverDetailClose);
		lvTurnOverDetail = (ExpandableListView)findViewById(R.id.lvTurnOverDetail);
		tvTurnOverDate = (TextView)findViewById(R.id.tvTurnOverDate);
		tvTurnOverDateYear = (TextView)findViewById(R.id.tvTurnOverDateYear);
		tvTurnOverMoney = (TextView)findViewById(R.id.tvTurnOverMoney);
		tvTurnOverMoneyType = (TextView)findViewById(R.id.tvTurnOverMoneyType);
		cl.add("");
		lvTurnOveradapter = new TurnOverListAdapter(this,turnInfoList,cl,this);
		lvTurnOverDetail.setAdapter(lvTurnOveradapter);
		lvTurnOverDetail.setOnGroupExpandListener(groupExpandListener);
		btnTurnOverDetailClose.setOnClickListener(clickListener);
		ddp = new DialogDatePicker(TurnOverDetailActivity.this,R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);
		tvTurnOverDate.setOnClickListener(clickListener);
		rlTurnOverTopLeft = (RelativeLayout)findViewById(R.id.rlTurnOverTopLeft);
		rlTurnOverTopLeft.setOnClickListener(clickListener);
		tvTurnOverTitle = (TextView)findViewById(R.id.tvTurnOverTitle);
	}

	private void exitNeedRefresh(boolean needRefresh) {
		if (needRefresh) {
			// Set before finish so the calling activity receives it in its onActivityResult.
			setResult(200);
		}
		this.finish();
		overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
	}
	
	/**
	 * 获取收支详情
	 */
	private void getTurnOverInfo() {
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("innid", selectedInnid);
		params.put("date", selectedDate);
		params.put("type", selectedType);
		turnOverHandler.getTurnOver(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; only result 200 from the edit screen triggers a reload.
		if (resultCode == 200) {
			getTurnOverInfo();
		}
	}
	
	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		// Messages without a data bundle are ignored.
		if (data != null) {
			System.out.print("msg.what"+msg.what);
			if (msg.what == TurnOverHandler.MSGWHAT_DELTURNINFO) {
				BaseRes baseRes = (BaseRes) data.getSerializable("Handler");
				if (baseRes.status.equals("success")) {
					showAlert("删除成功", "知道了", "");
					// Collapses the deleted record's group before the refetch changes the list
					// under it.
					if (lastDelPos != -1) {
						lvTurnOverDetail.collapseGroup(lastDelPos);
						getTurnOverInfo();
						lastDelPos = -1;
						needRefresh = true;
					}
				} else {
					showAlert("删除失败", "知道了", baseRes.msg);
				}
			} else if (msg.what == TurnOverHandler.MSGWHAT_GETTURNOVERINFO) {
				System.out.print("aaa");
				TurnOverInfoRes baseRes = (TurnOverInfoRes) data.getSerializable("Handler");
				// Kept even when status is not success; only a success refills the list, and a
				// failed fetch shows nothing.
				turnOverInfoRes = baseRes;
				if (baseRes.status.equals("success")) {
					if (selectedType.equals("1")) {
						// The list is refilled in place because the adapter holds this same list
						// object; notifyDataSetChanged then redraws it.
						turnInfoList.clear();
						turnInfoList.addAll(baseRes.incomeList);
						setupMoneyInfo(baseRes.intotal,selectedType);
					} else {
						turnInfoList.clear();
						turnInfoList.addAll(baseRes.outcomeList);
						setupMoneyInfo(baseRes.outtotal,selectedType);
					}
					lvTurnOveradapter.notifyDataSetChanged();
				}
			}
		}
	}
		
	/**
	 * 删除收支类型
	 */
	private void delTurnOverType(String id) {
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("id", id);
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		turnHandler.delTurnOver(params);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnTurnOverDetailClose:
				exitNeedRefresh(needRefresh);
				break;
			case R.id.rlTurnOverTopLeft:
				showDatePicker();
				break;
			case R.id.tvTurnOverDate:
				showDatePicker();
				break;
			default:
				break;
			}
		}
	};
	
	private void showDatePicker() {
		ddp.show();
		Window win = ddp.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Width is 95% of the stored screen width, 1026 pixels on a 1080-pixel screen; attributes
		// are changed after show so the dialog window exists.
		lp.width = (int) (APPDATA.screenWidth* 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	/**
	 * 选择时间
	 */
	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// monthOfYear goes straight into Calendar.MONTH, which counts from 0 for January.
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		syncDate(cal);
		// Refetches for the new date after syncDate has updated selectedDate.
		getTurnOverInfo();
	}

	private void syncDate(Calendar cal) {
		SimpleDateFormat forParams = new SimpleDateFormat("yyyy-MM-dd");
		// Always yyyy-MM-dd with zero padding, matching the date parameter sent in
		// getTurnOverInfo.
		selectedDate = forParams.format(cal.getTime());
		setupDateInfo(cal);
	}

	/**
	 * 设置日期显示
	 */
	private void setupDateInfo(Calendar cal) {
		// Month and day without zero padding, so the fifth day of the third month shows as 3月5日.
		SimpleDateFormat forDisplayMonth = new SimpleDateFormat("M月d日");
		SimpleDateFormat forDisplayYear = new SimpleDateFormat("yyyy年");
		tvTurnOverDate.setText(forDisplayMonth.format(cal.getTime()));
		tvTurnOverDateYear.setText(forDisplayYear.format(cal.getTime()));
	}
	
	/**
	 * 设置收支信息
	 */
	private void setupMoneyInfo(String money,String type) {
		tvTurnOverMoney.setText(money+"元");
		if (type.equals("1")) {
			tvTurnOverMoneyType.setText("总收入");
		} else {
			tvTurnOverMoneyType.setText("总支出");
		}
		
	}
	
	ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Collapses every other group so at most one record is open; the loop assumes one
			// group per record.
			for (int i = 0; i < turnInfoList.size(); i++) {
				if (groupPosition != i) {
					lvTurnOverDetail.collapseGroup(i);
				}
			}
		}
	};

	@Override
	public void onClickLeftButton(int position) {
		enterTurnOverEditActivity(position);
	}

	@Override
	public void onClickRightButton(int position) {
		showDelAlert(position);
		// Remembered so a successful delete can collapse that group.
		lastDelPos = position;
	}
	
	/**
	 * 编辑收支类型
	 */
	private void enterTurnOverEditActivity(int pos) {
		System.out.print("pos"+pos);
		Intent it = new Intent(TurnOverDetailActivity.this,TurnOverManageActivity.class);
		Bundle mBundle =new Bundle();
		mBundle.putSerializable("info", turnInfoList.get(pos));
		mBundle.putString("turnovertype", selectedType);
		it.putExtras(mBundle);
		// Request code 100 is not checked on return; onActivityResult reacts only to result 200.
		startActivityForResult(it,100);
		overridePendingTransition(R.anim.activity_left, R.anim.activity_right);
	}
	
	/**
	 * 删除记录
	 */
	private void showDelAlert(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle("删除记录");
		builder.setMessage("您确定要删除该条记录吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String id = "";
				if (selectedType.equals("1")) {
					// The id comes from the last response's list at the same position, which
					// matches turnInfoList since that list is filled from it.
					id = turnOverInfoRes.incomeList.get(pos).id;
				} else {
					id = turnOverInfoRes.outcomeList.get(pos).id;
				}
				delTurnOverType(id);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		builder.show();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without setResult, so the caller gets no 200 from this path.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
		}
		return false;
	}
	
}
