/*
 * Shows a form for recording a new income or expense entry, or editing an existing one, and sends
 * it to the server. onCreate finds the views, shows today's date, then initParams reads the intent
 * extras, fills the type, subclass and inn spinners and, in edit mode, copies the old entry into
 * the form. Spinner listeners and the date picker keep the chosen ids and date in fields.
 * saveTurnOver packs those fields into a map for TurnOverHandler, whose reply comes back through
 * doMessage. A success alert then closes the screen with result code 200.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.dialog.DialogCustomDatePicker;
import com.alririo.frame.TurnOverFragment;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.TurnOverHandler;
import com.alririo.servicemodel.TurnOverEditRes;
import com.alririo.servicemodel.TurnOverInfo;
import com.alririo.servicemodel.TurnOverSubClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TurnOverManageActivity extends BaseActivity implements DialogCustomDatePicker.OnSelectedDateListener, AbstractHandler.MessageMonitor {
	private ImageButton btnClose ;
	private Spinner spTurnOverType ;
	private RelativeLayout rlTurnOverDate;
	private TextView tvTurnOverDate ;
	private TextView tvTurnOverSelectDate ;
	private RelativeLayout rlTurnOverSource ;
	private TextView tvTurnOverSource ;
	private Spinner spTurnOverSource ;
	private RelativeLayout rlTurnOverSubclass ;
	private Spinner spTurnOverSubclass ;
	private EditText etTurnOverPrice ;
	private EditText etTurnOverComment ;
	private Button btnTurnOverSave ;
	private DialogCustomDatePicker ddp ;
	
	private String type ="1"; //1 =收入 2 = 支出
	private ArrayList<String> turnOverTypeList = new ArrayList<String>();
	private ArrayAdapter<String> userAdapter;
	/**
	 * Date in yyyy-MM-dd form; it seeds the date picker and is sent as "date". initCurrentDate,
	 * the "date" extra, the edited entry and resetDate each overwrite it.
	 */
	private String dateString = "" ;
	/**
	 * typeid and typename are parallel by position. The subclass spinner's adapter wraps typename
	 * itself, so refilling these lists changes what the spinner shows.
	 */
	private ArrayList<String> typeid = new ArrayList<String>();
	private ArrayList<String> typename = new ArrayList<String>();
	private String selectSubtype = "" ;
	private String selectSubtypeName = "" ;
	/**
	 * Inn names and codes share positions, so a spinner position picks the code directly.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	private ArrayAdapter<String> innAdapter;
	private String selectInnid = "" ;
	private TurnOverHandler turnOverHandler ;
	/**
	 * Holds "1" or "2" from the "turnovertype" extra; it is read only in edit mode.
	 */
	private String selectedType ;
	/**
	 * Starts true, and no shown code sets it false, so each exit through exitNeedRefresh reports
	 * 200.
	 */
	private boolean needRefresh = true ;
	private ArrayAdapter<String> typeNameAdapter;
	/**
	 * Non-null only when the caller passed an entry to edit; it also decides whether saveTurnOver
	 * sends an "id".
	 */
	private TurnOverInfo lastTurnOverInfo ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_turnoveredit);
		// initUI must run first, because initCurrentDate and initParams write into the views it
		// finds.
		initUI();
		initCurrentDate();
		initParams();
	}
	
	private void initParams(){
		ddp = new DialogCustomDatePicker(this, R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);
		
		lastTurnOverInfo = (TurnOverInfo)this.getIntent().getSerializableExtra("info");  
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null){
			if(extras.containsKey("date")){
				// Overrides the date set by initCurrentDate. If parsing fails, the shown text
				// stays at today while dateString keeps the extra's value.
				dateString = extras.getString("date");
				//设置页面时间
				SimpleDateFormat sdp = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdd = new SimpleDateFormat("yyyy年MM月dd日");
				Date date;
				try {
					date = sdp.parse(dateString);
					tvTurnOverSelectDate.setText(sdd.format(date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if(extras.containsKey("turnovertype")){
				selectedType = extras.getString("turnovertype");
			}
		}
	
		// Position 0 maps to type "1" and position 1 to type "2" in setupTurnOverType.
		turnOverTypeList.add("记录其他收入");
		turnOverTypeList.add("记录支出");
		userAdapter = new ArrayAdapter<String>(this,R.layout.spinner_innlog_custom,turnOverTypeList);
		userAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		
		spTurnOverType.setAdapter(userAdapter);
		spTurnOverType.setOnItemSelectedListener(spTurnOverTypeListener);
		rlTurnOverDate.setOnClickListener(clickListener);
		
		if(lastTurnOverInfo != null){
			// In edit mode the type is fixed to the entry's own. setSelection takes the code minus
			// one, so "2" selects position 1.
			generateSubClassData(selectedType);
			
			spTurnOverType.setClickable(false);
			spTurnOverType.setSelection(Integer.valueOf(selectedType).intValue()-1);
		}
		else generateSubClassData("1");
	
		// The adapter is built over the typename list just filled above, so it must come after
		// generateSubClassData.
		typeNameAdapter = new ArrayAdapter<String>(this,R.layout.spinner_custom_gray_left,typename);
		typeNameAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);  
		spTurnOverSubclass.setAdapter(typeNameAdapter);
		spTurnOverSubclass.setOnItemSelectedListener(spSubTypeListener);
		
		// 填充客栈名称
		innNameList.add("所有客栈");
		innCodeList.add("");
		innAdapter = new ArrayAdapter<String>(this,R.layout.spinner_custom_gray,innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);  
		spTurnOverSource.setAdapter(innAdapter);
		spTurnOverSource.setOnItemSelectedListener(spTurnOverSourceListener);
		
		turnOverHandler = new TurnOverHandler(this);
		
		// Runs after all adapters are attached, because it selects positions inside them.
		if(lastTurnOverInfo != null)
			resetLastTurnOverInfo();
	}
	
	private void resetLastTurnOverInfo(){
		SimpleDateFormat sdfParams = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfDisplay = new SimpleDateFormat("yyyy年MM月dd日");
		Date lastDate = null ;
		try {
			lastDate = sdfParams.parse(lastTurnOverInfo.waterdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tvTurnOverSelectDate.setText(sdfDisplay.format(lastDate));
		dateString = lastTurnOverInfo.waterdate ;
		
		// Finds the spinner position by looking up the entry's inn code in innCodeList. The
		// subclass below is matched by name in typename.
		spTurnOverSource.setSelection(innCodeList.indexOf(lastTurnOverInfo.innid));
		spTurnOverSubclass.setSelection(typename.indexOf(lastTurnOverInfo.typename));
		etTurnOverPrice.setText(lastTurnOverInfo.money);
		etTurnOverComment.setText(lastTurnOverInfo.remark);
	}
	
	/**
	 * Any value other than "1" loads the expense subclasses. Both branches clear and refill the
	 * same two lists read by the shared adapter.
	 */
	private void generateSubClassData(String type){
		if(type.equals("1")){// 收入
			typeid.clear();
			typename.clear();
			for(int i = 0 ; i < TurnOverFragment.turnOverInfoRes.incomeSubClassList.size() ; i++){
				TurnOverSubClass ts = TurnOverFragment.turnOverInfoRes.incomeSubClassList.get(i);
				typeid.add(ts.id);
				typename.add(ts.name);
			}
		}
		else{
			typeid.clear();
			typename.clear();
			for(int i = 0 ; i < TurnOverFragment.turnOverInfoRes.outcomeSubClassList.size() ; i++){
				TurnOverSubClass ts = TurnOverFragment.turnOverInfoRes.outcomeSubClassList.get(i);
				typeid.add(ts.id);
				typename.add(ts.name);
			}
		}
	}
	
	private void initUI(){
		btnClose = (ImageButton)findViewById(R.id.btnDetailClose);
		spTurnOverType = (Spinner)findViewById(R.id.spTurnOverType);
		rlTurnOverDate = (RelativeLayout)findViewById(R.id.rlTurnOverDate);
		tvTurnOverDate = (TextView)findViewById(R.id.tvTurnOverDate);
		tvTurnOverSelectDate = (TextView)findViewById(R.id.tvTurnOverSelectDate);
		rlTurnOverSource = (RelativeLayout)findViewById(R.id.rlTurnOverSource);
		tvTurnOverSource = (TextView)findViewById(R.id.tvTurnOverSource);
		spTurnOverSource = (Spinner)findViewById(R.id.spTurnOverSource);
		rlTurnOverSubclass = (RelativeLayout)findViewById(R.id.rlTurnOverSubclass);
		spTurnOverSubclass = (Spinner)findViewById(R.id.spTurnOverSubclass);
		etTurnOverPrice = (EditText)findViewById(R.id.etTurnOverPrice);
		etTurnOverComment = (EditText)findViewById(R.id.etTurnOverComment);
		btnTurnOverSave = (Button)findViewById(R.id.btnTurnOverSave);

		btnTurnOverSave.setOnClickListener(clickListener);
		btnClose.setOnClickListener(clickListener);
		rlTurnOverSource.setOnClickListener(clickListener);
		// Taps on these whole rows are forwarded to their spinners so the dropdown opens from
		// anywhere in the row.
		rlTurnOverSubclass.setOnClickListener(clickListener);
	}
	
	private void showDatePicker(){
		// The window is sized after show(). Its width is 95% of the screen, so 1080 px gives 1026
		// px, and the picker starts at the current dateString.
		ddp.show();
		Window win = ddp.getWindow();  
        win.setGravity(Gravity.CENTER);  
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (int)(APPDATA.screenWidth*0.95) ;
        lp.dimAmount = 0.35f ;
        win.setAttributes(lp);  
	
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ddp.setCustomDate(dateString);
	}
	
	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		resetDate(year, monthOfYear, dayOfMonth);
	}
	
	/**
	 * The month goes straight into Calendar.MONTH, which counts from 0. The day is formatted
	 * twice: without padding for display and as yyyy-MM-dd for the request.
	 */
	private void resetDate(int year, int monthOfYear, int dayOfMonth){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
		tvTurnOverSelectDate.setText(sdf.format(cal.getTime()));
		SimpleDateFormat sdfParams = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sdfParams.format(cal.getTime());
	}
	
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnDetailClose:
				finish();
				overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
				break ;
			case R.id.rlTurnOverDate:
				showDatePicker();
				break ;
			case R.id.rlTurnOverSource:
				spTurnOverSource.performClick();
				break ;
			case R.id.rlTurnOverSubclass:
				spTurnOverSubclass.performClick();
				break ;
			case R.id.btnTurnOverSave:
				saveTurnOver();
				break ;
			}
		}
	};
	
	/**
	 * The position indexes typeid and typename together, keeping the sent id and name paired.
	 */
	AdapterView.OnItemSelectedListener spSubTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        	selectSubtype = typeid.get(position);
        	selectSubtypeName = typename.get(position);
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
	
	AdapterView.OnItemSelectedListener spTurnOverTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        	// Runs whenever the type selection is set, including the edit-mode selection, and
        	// reloads the subclass list.
        	setupTurnOverType(position);
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    
    AdapterView.OnItemSelectedListener spTurnOverSourceListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        	selectInnid = innCodeList.get(position);
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    
    
	/**
	 * Values go out as typed. An empty amount is sent as "". "id" is present only in edit mode,
	 * which tells the handler to update rather than create.
	 */
	private void saveTurnOver(){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("innid", selectInnid);
		params.put("date", dateString);
		params.put("typeid", selectSubtype);
		params.put("typename", selectSubtypeName);
		params.put("money", etTurnOverPrice.getText().toString());
		params.put("remark", etTurnOverComment.getText().toString());
		params.put("type", type);
		// The session key comes from the shared APPDATA user and must be set before saving.
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		if(lastTurnOverInfo != null)
			params.put("id", lastTurnOverInfo.id);
		
		turnOverHandler.saveTurnOver(params);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();  
    	if(data == null) return ;    
    	switch(msg.what){
    	case TurnOverHandler.MSGWHAT_SAVETURNINFO:  {
    		TurnOverEditRes baseRes = (TurnOverEditRes)data.getSerializable("Handler");  
    		if(baseRes.status.equals("success")){
    			// This exact title is what showAlertViewWith checks to close the screen, so both
    			// strings must match.
    			showAlertViewWith("记一笔成功","知道了","");
				this.needRefresh = true ;
    		}
    		else{
    			// On failure the server message becomes the title and the form stays open for
    			// another try.
    			showAlertViewWith(baseRes.msg, "知道了", "");
    		}
    		break ;
    	}
    	}
	}
	
	
	private void initCurrentDate(){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat forParams = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat forDisplay = new SimpleDateFormat("yyyy年M月d日");
		dateString = forParams.format(cal.getTime());
		tvTurnOverSelectDate.setText(forDisplay.format(cal.getTime()));
	}
	
	/**
	 * Maps spinner position 0 to type "1" and every other position to "2". It also relabels the
	 * date and source rows.
	 */
	private void setupTurnOverType(int type){
		if(type == 0){//收入
			tvTurnOverDate.setText("收入日期");
			tvTurnOverSource.setText("收入来自");
			this.type = "1";
		}
		else {//支出
			tvTurnOverDate.setText("支出日期");
			tvTurnOverSource.setText("支出来自");
			this.type = "2";
		}
		generateSubClassData(this.type);
		spTurnOverSubclass.setAdapter(typeNameAdapter);
		spTurnOverSubclass.setOnItemSelectedListener(spSubTypeListener);
		// Reattaching starts the list at its first entry; an edited entry keeps its own.
		if(lastTurnOverInfo != null)
			spTurnOverSubclass.setSelection(typename.indexOf(lastTurnOverInfo.typename));
	}
	
	private void showAlertViewWith(final String title,String positiveBtn,String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the success alert closes the screen. Error alerts just dismiss.
				if(title.equals("记一笔成功"))
					exitNeedRefresh(needRefresh);
			}
        });
		builder.show();
	}
	
	private void exitNeedRefresh(boolean needRefresh){
		if(needRefresh){
			// Result code 200 tells the calling screen to reload its data.
			this.setResult(200);
		}
		finish();
		overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key leaves through the same path as a successful save, so the caller also gets
		// 200.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exitNeedRefresh(this.needRefresh);
		}
		return false;
	}
}
