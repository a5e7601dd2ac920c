/*
 * Shows a two-line summary of the previous day for one inn chosen from a spinner. onCreate builds
 * the PushHandler, seeds the spinner lists with a single entry whose code is empty, then wires the
 * views. Picking a spinner item copies the matching code into innid and sends a request through
 * the handler. The handler hands the reply back through doMessage, which stores the SummaryInfo
 * and writes its two lines into the text views.
 */
package com.alririo.app;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.PushHandler;
import com.alririo.servicemodel.SummaryInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class YesterdayDetailActivity extends BaseActivity implements AbstractHandler.MessageMonitor{
	private ImageButton btnClose;
	private Spinner spYesterdayInnName;
	private TextView tvYesterdayTop,tvYesterdayBottom;
	
	private SummaryInfo summaryInfo;
	/**
	 * Code sent as the "innid" request parameter; it stays empty while the first entry from
	 * initParams is selected.
	 */
	private String innid = "";
	/**
	 * innNameList and innCodeList are parallel: index i of the names, as shown by the spinner,
	 * pairs with index i of the codes.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	
	private PushHandler pushHandler;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btnYesterdayClose:
				finish();
				// Called right after finish() so the exit uses these slide animations instead of
				// the default transition.
				overridePendingTransition(R.anim.activity_rightshow, R.anim.activity_lefthide);
				break;
			}
		}
	};
	
	AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The list index is the spinner position, which relies on the two lists staying the
			// same length.
			innid = innCodeList.get(spYesterdayInnName.getSelectedItemPosition());
			getLastSummary();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yesterday);
		
		// initService runs first so pushHandler exists before any spinner selection can call
		// getLastSummary.
		initService();
		initParams();
		initUI();
	}
	
	private void initParams(){
		innNameList.add("所有客栈");
		innCodeList.add("");
	}
	
	private void initService(){
		pushHandler = new PushHandler(this);
	}
	
	private void initUI(){
		btnClose = (ImageButton)findViewById(R.id.btnYesterdayClose);
		spYesterdayInnName = (Spinner)findViewById(R.id.spYesterdayInnName);
		tvYesterdayTop = (TextView)findViewById(R.id.tvYesterdayTop);
		tvYesterdayBottom = (TextView)findViewById(R.id.tvYesterdayBottom);
		
		btnClose.setOnClickListener(clickListener);
		spYesterdayInnName.setOnItemSelectedListener(selectedListener);
		
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this, R.layout.spinner_innlog_custom, innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spYesterdayInnName.setAdapter(innAdapter);
	}

	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if(data != null){
			// Only the summary reply is handled; any other message code is ignored.
			if(msg.what == PushHandler.MSGWHAT_GETLASTSUMMARY){
				// The reply is read from the Bundle key "Handler".
				summaryInfo = (SummaryInfo)data.getSerializable("Handler");
				setupSummaryInfo();
			}
		}
	}
	
	private void getLastSummary(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the cookie key from the shared app user, so a logged-in user must be set before
		// this screen requests data.
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("innid", innid);
		pushHandler.getLastDaySummary(params);
	}
	
	/**
	 * Assumes doMessage has just stored a non-null summaryInfo.
	 */
	private void setupSummaryInfo(){
		tvYesterdayTop.setText(summaryInfo.topWord);
		tvYesterdayBottom.setText(summaryInfo.bottomWord);
	}
}
