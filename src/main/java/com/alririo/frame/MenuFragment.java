/*
 * Builds the side menu that shows the signed-in account and the app version, offers a date-range
 * spinner, opens the analysis view and logs out. A date pick writes the range into shared APPDATA
 * fields and resets VHScrollActivity.currentDayPos. A store pick sets the user's innid and asks
 * LoginActivityHandler for channel data. The reply comes back through doMessage, which stores the
 * channel list in APPDATA and hides the top menu of the screen that APPDATA.lastOpenActivity
 * names. initUI runs from onActivityCreated after onCreateView has inflated parent, and onResume
 * relies on the views it found.
 */
package com.alririo.frame;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.app.LoginMainActivity;
import com.alririo.app.VHScrollActivity;
import com.alririo.controls.InnItem;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.LoginActivityHandler;
import com.alririo.servicemodel.InnChannelRes;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends Fragment implements InnItem.InnItemClickListener,
		AbstractHandler.MessageMonitor {
	private Spinner spMenuDate, spInn;
	private RelativeLayout rlMenuTop, rlMenuInn;
	private Button btnMenuLogout, btnMenuGraph;
	private TextView tvMenuInnId, tvVersion;
	private View parent;
	private LoginActivityHandler loginActivityHandler;
	/**
	 * Kept index-aligned with innCodeList, so a spinner position over these names picks the
	 * matching store code.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>(); // 所有门店名称
	private LinearLayout llMenuInn;
	private Button btn;

	private ArrayList<String> innCodeList = new ArrayList<String>(); // 所有门店标识

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in parent because initUI, called later from onActivityCreated, looks up every view
		// through it.
		parent = inflater.inflate(R.layout.fragment_menu, null);
		System.out.println("CreateView");
		return parent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("ActivityCreated");

		super.onActivityCreated(savedInstanceState);
		initUI();
		// The handler is given this fragment as its MessageMonitor, so its replies arrive in
		// doMessage.
		loginActivityHandler = new LoginActivityHandler(this);
	}

	private void initInnData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Resume");

		// Set on each resume so the label reflects the current APPDATA user, shown as "帐号
		// username(rolename)".
		tvMenuInnId.setText("帐号 " + APPDATA._appUser.username + "("
				+ APPDATA._appUser.rolename + ")");
		tvVersion.setText(getAppVersionName());
	}

	private void initUI() {
		spMenuDate = (Spinner) parent.findViewById(R.id.spMenuDate);

		llMenuInn = (LinearLayout) parent.findViewById(R.id.llMenuInn);
		tvMenuInnId = (TextView) parent.findViewById(R.id.tvMenuInnId);

		// 退出按钮
		btnMenuLogout = (Button) parent.findViewById(R.id.btnMenuLogout);
		btnMenuLogout.setOnClickListener(clickListener);
		
		// 设置日期滚动条
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_menu_custom, APPDATA.menuDateDisplayArray);
		adapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuDate.setAdapter(adapter);
		// The saved position is restored before the listener is attached. If the spinner still
		// reports this position, onItemSelected only rewrites the dates because lastMenuDatePos
		// already matches.
		spMenuDate.setSelection(APPDATA.lastMenuDatePos);
		spMenuDate.setOnItemSelectedListener(spDateSelectedListener);
		rlMenuTop = (RelativeLayout) parent.findViewById(R.id.rlMenuTop);
		// Tapping the whole row opens the date spinner's dropdown through performClick in
		// clickListener.
		rlMenuTop.setOnClickListener(clickListener);

		// 设置门店滚动条
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.spinner_menu_custom, innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		rlMenuInn = (RelativeLayout) parent.findViewById(R.id.rlMenuRoom);
		rlMenuInn.setOnClickListener(clickListener);

		btnMenuGraph = (Button) parent.findViewById(R.id.btnMenuGraph);
		btnMenuGraph.setOnClickListener(clickListener);

		// 1 等级可看分析
		// 0 等级看数字
		if (APPDATA._appUser.reportvisit.equals("1")) {
			btnMenuGraph.setVisibility(View.VISIBLE);
		} else {
			btnMenuGraph.setVisibility(View.INVISIBLE);
		}
		tvVersion = (TextView) parent.findViewById(R.id.tvVersion);

		addInnItem();
	}

	// 点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlMenuTop:
				// spMenuDate 响应点击事件
				spMenuDate.performClick();

				break;
			case R.id.rlMenuRoom:
				// spInn 响应点击事件
				if (spInn != null) {
					spInn.performClick();
				}

				break;

			case R.id.btnMenuGraph:
				onClickBottom();
				break;
				
			case R.id.btnMenuLogout:
				// 退出登录
				getActivity().finish();
				APPDATA.lastActivity.finish();
				Intent it = new Intent(getActivity(), LoginMainActivity.class);
				getActivity().startActivity(it);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reads versionName from the PackageManager entry for this app's own package; any lookup
	 * exception is swallowed.
	 */
	private String getAppVersionName() {
		PackageInfo pInfo = null;

		try {
			// ---get the package info---
			PackageManager pm = getActivity().getPackageManager();
			pInfo = pm.getPackageInfo(getActivity().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
		}
		String versionName = pInfo.versionName;
		return versionName;
	}

	// 日期下拉监听事件
	AdapterView.OnItemSelectedListener spDateSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int pos, long id) {

			// menuDateParamsArray is indexed like menuDateDisplayArray, and each entry holds
			// "start~end"; for example "a~b" gives startDateStr "a" and endDateStr "b".
			APPDATA.startDateStr = APPDATA.menuDateParamsArray.get(pos).split(
					"~")[0];
			APPDATA.endDateStr = APPDATA.menuDateParamsArray.get(pos).split(
					"~")[1];

			// 以前日期点和现在不一样
			if (APPDATA.lastMenuDatePos != pos) {

				APPDATA.lastMenuDatePos = pos;
				// 其他位置
				if (pos != 5) {
					VHScrollActivity.currentDayPos = 0;
				}
				else {
					VHScrollActivity.currentDayPos = 7;

				}
				// 如果不在网页访问页

				if (!APPDATA.lastOpenActivity.equals("VHS")) {
					// 隐藏网页菜单
					APPDATA._webAnalysisActivity.hideTopMenu();
				}

			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	// 门店选择监听事件
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int pos, long id) {
			// innid is set before onClickTop because getChannelData sends it in the request.
			APPDATA._appUser.innid = innCodeList.get(pos);
			onClickTop();

		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	private void addInnItem() {

	}

	@Override
	public void onClickBottom() {
		// 在访问页面
		if(APPDATA.lastOpenActivity.equals("VHS")){
			APPDATA.lastOpenActivity = "ANA";
		}
		// 不在访问页底菜单响应点击事件
		else{
			APPDATA._webAnalysisActivity.hideBottomMenu();
		}

	}

	@Override
	public void onClickTop() {
		getChannelData();
	}

	private void getChannelData() {

		HashMap<String, String> params = new HashMap<String, String>();

		// The request carries the user's session cookie key and the currently chosen store.
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("innid", APPDATA._appUser.innid);

		loginActivityHandler.getChannelDate(params);
	}

	@Override
	public void doMessage(Message msg) {

		final Bundle data = msg.getData();

		if (data != null) {
			// Only message code 30 is handled. Its bundle holds an InnChannelRes under the key
			// "Handler".
			switch (msg.what) {
			case 30:

				InnChannelRes innChannelRes = (InnChannelRes) data
						.getSerializable("Handler");

				if (innChannelRes.status.equals("success")) {

					// The top menu hidden depends on lastOpenActivity: the room screen for "VHS",
					// otherwise the web analysis screen.
					APPDATA.syncChannelDate(innChannelRes.channelList);

					if (APPDATA.lastOpenActivity.equals("VHS")) {
						
						//在房台分析页面
						APPDATA._roomActivity.hideTopMenu();
						System.out.println("getChannelDate");
						
					} else {
						APPDATA._webAnalysisActivity.hideTopMenu();
					}

				} else {
					// Duration 0 equals Toast.LENGTH_SHORT.
					Toast.makeText(getActivity(), "初始化客栈信息失败", 0).show();
				}

				break;
			default:
				break;
			}
		}
	}

}
