/*
 * Lists hotel guests for one inn at a time, keeping a local contact database in step with the
 * server. Choosing an inn in the spinner resets the sync time and calls getLatestGuestInfo, which
 * sends the inn id and the stored sync time through CRMHandler, clears the list and shows a wait
 * dialog. doMessage then writes the returned guests into the contact database or reports the
 * failure, and for each reply with data it refills the list from that database for the current
 * inn. A search mode swaps the list for local name or phone matches and restores it on cancel.
 */
package com.alririo.frame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.adapter.GuestListAdapter;
import com.alririo.app.APPDATA;
import com.alririo.app.AddGuestActivity;
import com.alririo.app.BaseActivity;
import com.alririo.app.EditGuestActivity;
import com.alririo.controls.NewMenuItem;
import com.alririo.db.ContactDbHelper;
import com.alririo.db.LastTimeDbHelper;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.CRMHandler;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.GuestInfo;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.NewContactRes;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CRMFragmant extends BaseActivity implements AbstractHandler.MessageMonitor
{
	private CRMHandler crmHandler;
	private View parent;
	private Button btnCRMRefresh;
	private Button btnCRMAdd;
	private Button btnOK;
	private Button btnCancel;
	private ImageView ivCRMLeftMenuBtn;
	private ImageView ivCRMRightMenuBtn;
	private EditText etSearch;
	private RelativeLayout rlNavi;
	private RelativeLayout rlSearch;
	private LinearLayout llBottomButton;
	private Spinner spCRMMenuBtn;
	private ProgressDialog waitDialog;
	private SlidingMenu menu;
	private ListView lvCrm;
	private GuestListAdapter ga;
	private ArrayList<GuestInfo> guestInfoArrayList = new ArrayList<GuestInfo>();
	private ArrayList<GuestInfo> tempList = new ArrayList<GuestInfo>();
	/**
	 * Hotel id of the inn picked in the spinner; it scopes the server request, the sync-time
	 * record and every contact database query.
	 */
	private String innid = "";
	/**
	 * innNameList and innCodeList are parallel: the spinner shows names, and a selected position
	 * is looked up in innCodeList to get the id.
	 */
	private ArrayList<String> innNameList = new ArrayList<String>();
	private ArrayList<String> innCodeList = new ArrayList<String>();
	private Context context;
	/**
	 * Sync time sent with the next request. It is overwritten from the LastTime database when a
	 * record exists for the inn; otherwise whatever it holds is sent.
	 */
	private String lasttime = "";
	/**
	 * When set, the next onResume clears it and refetches the guest list.
	 */
	public static boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_crm);
		context = this;
		// initInn must fill the inn lists before initUI builds the spinner adapter from them, and
		// crmHandler must exist before any inn selection sends a request.
		initParams();
		initInn();
		initUI();
		APPDATA.lastOpenActivity = "CRM";
		APPDATA.allActivity.add(this);
		APPDATA.lastActivity = this;
	}
	
	private void initParams()
	{
		crmHandler = new CRMHandler(this);
	}
	
	private void initInn()
	{
		for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++)
		{
			HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
			innNameList.add(hotelInfo.getHotelname());
			innCodeList.add(hotelInfo.getHid());
		}
	}

	private void initUI()
	{
		ivCRMLeftMenuBtn = (ImageView) findViewById(R.id.ivCRMLeftMenuBtn);
		spCRMMenuBtn = (Spinner) findViewById(R.id.spCRMMenuBtn);
		ivCRMRightMenuBtn = (ImageView) findViewById(R.id.ivCRMRightMenuBtn);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		rlNavi = (RelativeLayout) findViewById(R.id.rlNavi);
		rlSearch = (RelativeLayout) findViewById(R.id.rlSearch);
		btnOK.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);
		llBottomButton = (LinearLayout) findViewById(R.id.llBottomButton);
		lvCrm = (ListView) findViewById(R.id.lvCrm);
		btnCRMRefresh = (Button) findViewById(R.id.btnCrmRefresh);
		btnCRMAdd = (Button) findViewById(R.id.btnCrmAdd);
		btnCRMAdd.setOnClickListener(clickListener);
		btnCRMRefresh.setOnClickListener(clickListener);
		ivCRMRightMenuBtn.setOnClickListener(clickListener);
		// slide
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		menu = new SlidingMenu(context);
		menu.setMode(SlidingMenu.LEFT);
		// With no touch mode above, swiping does not open the menu; only the left button's
		// showMenu call does. The menu is 100 px narrower than the screen, for example 980 px on a
		// 1080 px wide display.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
		{
			@Override
			public void onOpened()
			{
				// Each time the menu opens, the notify item's background reflects the current push
				// flag, so a push received while the menu was closed shows on the next open.
				if(MiotPushReceiver.hasNewPush)
				{
					((NewMenuItem)menu.getMenu().findViewById(R.id.fragment_miNotify)).setCustomButtonBackground(R.drawable.menu_news);
				}
				else
				{
					((NewMenuItem)menu.getMenu().findViewById(R.id.fragment_miNotify)).setCustomButtonEmptyBackground();
				}
			}
		});
		ivCRMLeftMenuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menu.showMenu();
			}
		});
		lvCrm.setOnItemClickListener(itemClickListener);
		ga = new GuestListAdapter(context, guestInfoArrayList);
		lvCrm.setAdapter(ga);
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(context, R.layout.spinner_innlog_custom_black, innNameList);
		innAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);
		spCRMMenuBtn.setAdapter(innAdapter);
		spCRMMenuBtn.setOnItemSelectedListener(spInnSelectedListener);
	}
	
	private void searchContact()
	{
		ContactDbHelper dbHelper = new ContactDbHelper(context, "ContactDB.db", null, 1);
		dbHelper.getWritableDatabase();
		// Search is limited to the current inn and replaces the displayed list; an empty result
		// leaves the list empty.
		ArrayList<GuestInfo> temp = dbHelper.queryContactInfoByPhoneOrName(innid, etSearch.getText().toString());
		guestInfoArrayList.clear();
		if (temp.size() > 0)
		{
			guestInfoArrayList.addAll(temp);
		}
		ga.notifyDataSetChanged();
	}

	private void hideSearchView()
	{
		rlNavi.setVisibility(View.VISIBLE);
		rlSearch.setVisibility(View.GONE);
		llBottomButton.setVisibility(View.VISIBLE);
		guestInfoArrayList.clear();
		// Restores the list saved by showSearchView, so search results are dropped on cancel.
		guestInfoArrayList.addAll(tempList);
		ga.notifyDataSetChanged();
	}

	private void showSearchView()
	{
		rlNavi.setVisibility(View.GONE);
		llBottomButton.setVisibility(View.GONE);
		rlSearch.setVisibility(View.VISIBLE);
		// Saves the displayed list before clearing it, so hideSearchView can put it back.
		tempList.clear();
		tempList.addAll(guestInfoArrayList);
		guestInfoArrayList.clear();
		ga.notifyDataSetChanged();
	}

	private void addGuest()
	{
		Intent intent = new Intent(context, AddGuestActivity.class);
		startActivity(intent);
	}

	private void test()
	{
		tempList = new ArrayList<GuestInfo>();
		GuestInfo gi = new GuestInfo();
		gi.name = "张三";
		gi.lastDate = "2014.01.01";
		gi.lastMoney = "300";
		gi.phonenum = "10010";
		GuestInfo gi1 = new GuestInfo();
		gi1.name = "王五";
		gi1.lastDate = "2014.01.01";
		gi1.lastMoney = "300";
		gi1.level = "VIP1";
		gi1.phonenum = "13900000000";
		tempList.add(gi);
		tempList.add(gi1);
		ga = new GuestListAdapter(context, tempList);
		lvCrm.setAdapter(ga);
	}

	private void getLatestGuestInfo()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("hid", innid);
		LastTimeDbHelper dbHelper = new LastTimeDbHelper(context, "LastTime.db", null, 1);
		dbHelper.getWritableDatabase();
		// When the inn has a stored sync time, it replaces lasttime. Otherwise the value set by
		// the caller is sent, which is empty right after an inn change.
		if (dbHelper.queryLastTimeInfoByInnId(innid) != null)
		{
			lasttime = dbHelper.queryLastTimeInfoByInnId(innid).lasttime;
		}
		params.put("lasttime", lasttime);
		crmHandler.getLatestGuestInfo(params);
		showWaitDialog("","");
		// The list is emptied before the reply arrives, so doMessage, which appends database rows,
		// does not duplicate entries already shown.
		guestInfoArrayList.clear();
		ga.notifyDataSetChanged();
	}
	
	AdapterView.OnItemSelectedListener spInnSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3)
		{
			innid = innCodeList.get(pos);
			APPDATA._appUser.innid = innid;
			// Resetting lasttime keeps the previous inn's sync time from being sent when the new
			// inn has no stored record.
			lasttime = "";
			guestInfoArrayList.clear();
			ga.notifyDataSetChanged();
			getLatestGuestInfo();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent it = new Intent(context, EditGuestActivity.class);
			Bundle bundle = new Bundle();
			// position indexes guestInfoArrayList, the list backing ga, so the guest opened
			// matches the row tapped, including during search.
			bundle.putSerializable("guest", (Serializable) guestInfoArrayList.get(position));
			it.putExtras(bundle);
			startActivity(it);
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnCrmRefresh:
				getLatestGuestInfo();
				break;
			case R.id.btnCrmAdd:
				addGuest();
				break;
			case R.id.ivCRMRightMenuBtn:
				showSearchView();
				break;
			case R.id.btnCancel:
				hideSearchView();
				break;
			case R.id.btnOK:
				searchContact();
				break;
			}
		}
	};

	@Override
	public void doMessage(Message msg)
	{
		// The wait dialog is hidden on any reply, even one that carries no data and so leaves the
		// list empty.
		hideWaitDialog();
		Bundle data = msg.getData();
		if (data != null)
		{
			if (msg.what == CRMHandler.MSGWHAT_GETLATESTGUEST)
			{
				NewContactRes res = (NewContactRes) data.getSerializable("Handler");
				if (res.status.equals("success"))
				{
					// The sync time is advanced only when the server returned guests; an empty
					// reply keeps the old time for the next request.
					if (res.guestInfos.size() > 0)
					{
						saveLastTime(String.valueOf(res.lasttime));
					}
					updateDB(res.guestInfos);
				}
				else
				{
					showAlert("更新失败", "知道了", res.msg);
					// On a failed update the cached rows for the inn are shown, so the list still
					// fills from the local database.
					guestInfoArrayList.addAll(getGuestInfosFromDB(innid));
					ga.notifyDataSetChanged();
				}
			}
			else
			{
				showAlert("网络错误", "知道了", "网络不给力，请稍后重试");
				guestInfoArrayList.addAll(getGuestInfosFromDB(innid));
				ga.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes the server's guests into the contact database, then appends every row stored for the
	 * inn, not just the returned ones.
	 */
	private void updateDB(ArrayList<GuestInfo> infos)
	{
		ContactDbHelper dbHelper = new ContactDbHelper(context, "ContactDB.db", null, 1);
		dbHelper.getWritableDatabase();
		dbHelper.updateContactDB(infos);
		guestInfoArrayList.addAll(getGuestInfosFromDB(innid));
		ga.notifyDataSetChanged();
	}
	
	private ArrayList<GuestInfo> getGuestInfosFromDB(String innid)
	{
		ContactDbHelper dbHelper = new ContactDbHelper(context, "ContactDB.db", null, 1);
		dbHelper.getWritableDatabase();
		return dbHelper.queryContactInfoByInn(innid);
	}

	@Override
	protected void showAlert(String title, String positiveBtn, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtn, null);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(msg);
		builder.show();
	}

	@Override
	protected void showWaitDialog(String title, String msg)
	{
		// One ProgressDialog is created lazily and reused. It cannot be cancelled, so it stays up
		// until doMessage calls hideWaitDialog.
		if (waitDialog == null)
			waitDialog = new ProgressDialog(context, R.style.WaitDialogCustom);
		waitDialog.setTitle(title);
		waitDialog.setMessage(msg);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	@Override
	protected void hideWaitDialog()
	{
		if (waitDialog != null)
			waitDialog.dismiss();
	}
	
	private void saveLastTime(String lasttime)
	{
		LastTimeDbHelper dbHelper = new LastTimeDbHelper(context,"LastTime.db", null, 1);
		dbHelper.getWritableDatabase();
		// Records the reply's sync time under the current inn; getLatestGuestInfo reads it on the
		// next request.
		dbHelper.insertNewLastTime(innid, lasttime);
	}
	
	@Override
	public void onResume()
	{
		if(needRefresh)
		{
			needRefresh = false;
			getLatestGuestInfo();
		}
		super.onResume();
	}
}
