/*
 * Shows a paged list of log entries filtered by operator and date, with a sliding side menu.
 * onCreateView builds the views, sets the date filter to today, then creates the handler and asks
 * for page 1; the handler's result comes back through doMessage. The fields creator, fromdate and
 * index are the shared query state that getInnLog sends. Changing the operator or the date clears
 * the list and restarts at page 1, while the load-more footer asks for the next page and doMessage
 * appends it. doMessage also rebuilds the operator spinner, and it shows the footer only while
 * pages remain.
 */
package com.alririo.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.adapter.InnLogAdapter;
import com.alririo.app.APPDATA;
import com.alririo.dialog.DialogDatePicker;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.RoomViewActivityHandler;
import com.alririo.servicemodel.InnLogInfo;
import com.alririo.servicemodel.InnLogRes;
import com.alririo.servicemodel.Operator;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class InnLogFragment extends Fragment
		implements AbstractHandler.MessageMonitor, DialogDatePicker.OnSelectedDateListener, View.OnClickListener {

	private View parent;
	private ListView lvInnLog;
	private InnLogAdapter logAdapter;
	private ArrayAdapter<String> userAdapter;
	// 当前创建的操作人（默认所有操作人）
	private String creator = "";
	// 当前创建的日期（默认最新日期）
	private String fromdate;
	private RoomViewActivityHandler roomViewHandler;
	private RelativeLayout rlMenu;
	private RelativeLayout rlLogTopSelect;
	private Button btnClose;
	private Spinner spLogUser;
	private TextView tvLogDate;
	private TextView tvNoLogs;
	private DialogDatePicker ddp;
	private ArrayList<String> userList = new ArrayList<String>();
	private ArrayList<InnLogInfo> logs = new ArrayList<InnLogInfo>();
	// 分页下载
	private int index = 1;
	private int maxpage = 10;

	private InnLogRes innLogRes;

	private TextView btnLoadMoreButton;

	private View footerView;

	private SlidingMenu menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_innlog, container, false);
		// The order matters: initCurrentDate writes into tvLogDate, so initUI must run first, and
		// initParams sends fromdate, so it must run last.
		initUI();
		initCurrentDate();
		initParams();
		return parent;
	}

	// 初始化Handler，及一些其他参数并发送Handler请求
	private void initParams() {
		roomViewHandler = new RoomViewActivityHandler(this);
		getInnLog(creator, fromdate, index);
	}

	private void initUI() {
		lvInnLog = (ListView) parent.findViewById(R.id.lvInnLog);
		rlMenu = (RelativeLayout) parent.findViewById(R.id.rlMenu);
		btnClose = (Button) parent.findViewById(R.id.btnCloseLog);
		rlMenu.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		spLogUser = (Spinner) parent.findViewById(R.id.spLogUser);
		tvLogDate = (TextView) parent.findViewById(R.id.tvLogDate);
		tvNoLogs = (TextView) parent.findViewById(R.id.tvNoLogs);
		tvNoLogs.setVisibility(View.GONE);
		ddp = new DialogDatePicker(getActivity(), R.style.dialogStyle);
		ddp.setOnSelectedDateListener(this);
		tvLogDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDatePicker();
			}
		});

		userAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_innlog_custom_black, userList);

		// 设置下拉列表的风格
		userAdapter.setDropDownViewResource(R.layout.simple_list_item_checked);

		spLogUser.setAdapter(userAdapter);

		logAdapter = new InnLogAdapter(logs, getActivity());
		// The footer stays hidden until doMessage learns that more pages exist.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footerview, null);
		btnLoadMoreButton = (TextView) footerView.findViewById(R.id.btnLoadMore);
		btnLoadMoreButton.setOnClickListener(this);
		// 设置按钮隐藏
		footerView.setVisibility(View.GONE);
		lvInnLog.addFooterView(footerView);
		lvInnLog.setAdapter(logAdapter);

		spLogUser.setOnItemSelectedListener(userSelectedListener);

		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// With touch mode NONE a swipe does not open the menu, so only the rlMenu and btnCloseLog
		// clicks open it; its width is the screen width minus 100 pixels.
		menu = new SlidingMenu(getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindWidth(dm.widthPixels - 100);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xFF464646);
		// 设置阴影图片
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置阴影图片的宽度
		menu.setShadowWidth(100);
		// 附加到激活的活动
		menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.newmenu);

		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
			}
		});

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});
		
		// Stored in the shared APPDATA so that other code can reach the menu attached here.
		APPDATA.lastMenu = this.menu;

		rlLogTopSelect = (RelativeLayout) parent.findViewById(R.id.rlLogTopSelect);
		rlLogTopSelect.setOnClickListener(this);
	}

	private void initCurrentDate() {
		Calendar cal = Calendar.getInstance();
		// The yyyy-MM-dd form is the one sent as fromdate; the other form is only for display.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年M月d日");

		fromdate = sdf.format(cal.getTime());
		tvLogDate.setText(displayFormat.format(cal.getTime()));
	}

	/**
	 * Position 0 is the "all operators" entry that doMessage puts first, so position p maps to
	 * operators index p - 1. For example, position 2 picks operators.get(1).userid.
	 */
	AdapterView.OnItemSelectedListener userSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// doMessage appends rather than replaces, so the list must be emptied before page 1 is
			// fetched again.
			logs.clear();
			if (position == 0) {
				creator = "";
			} else {
				// 获取当前操作的操作人userid
				creator = innLogRes.operators.get(position - 1).userid;
			}
			index = 1;
			getInnLog(creator, fromdate, index);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener dateSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	public void doMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null && msg.what == RoomViewActivityHandler.MSGWHAT_GETORDERLOG) {
			innLogRes = (InnLogRes) bundle.getSerializable("Handler");
			// 判断本次查询是否有结果
			if (innLogRes.logs.size() > 0) {
				// 追加到原有列表后
				logs.addAll(innLogRes.logs);
				tvNoLogs.setVisibility(View.GONE);
			} else {
				tvNoLogs.setVisibility(View.VISIBLE);
			}
			logAdapter.notifyDataSetChanged();
			// 有操作人的日志
			if (innLogRes.operators.size() > 0) {
				// The spinner entries are rebuilt only when the reply names operators; otherwise
				// the earlier entries stay.
				userList.clear();
				userList.add("所有操作员");
				for (int i = 0; i < innLogRes.operators.size(); i++) {
					Operator op = innLogRes.operators.get(i);
					userList.add(op.username);
				}
			}
			userAdapter.notifyDataSetChanged();

			// 判断当前页数小于最大页数的话表示具有更多的数据可以查询
			if (index < innLogRes.maxpage) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}

			// The server decides through creatorsearch whether filtering by operator is allowed. A
			// value of 1 enables the spinner, and any other value disables it.
			if (innLogRes.creatorsearch == 1) {
				spLogUser.setClickable(true);
			} else {
				spLogUser.setClickable(false);
			}
		}
	}

	/**
	 * All four values are sent as strings, including the page number. The cookiekey comes from the
	 * logged-in user held in APPDATA.
	 */
	private void getInnLog(String creator, String fromdate, int pageindex) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("creator", creator);
		params.put("fromdate", fromdate);
		params.put("pageindex", String.valueOf(pageindex));
		roomViewHandler.getInnLogs(params);
	}

	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		resetDate(year, monthOfYear, dayOfMonth);
	}

	// 重新设置TextView的日期显示
	private void resetDate(int year, int monthOfYear, int dayOfMonth) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, monthOfYear);
		cal.set(Calendar.DATE, dayOfMonth);

		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年M月d日");
		SimpleDateFormat paramsFormat = new SimpleDateFormat("yyyy-MM-dd");
		tvLogDate.setText(displayFormat.format(cal.getTime()));
		logs.clear();
		fromdate = paramsFormat.format(cal.getTime());
		this.index = 1;
		getInnLog(creator, fromdate, this.index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlMenu:
			menu.showMenu();
			break;
		case R.id.btnCloseLog:
			menu.showMenu();
			break;
		case R.id.rlLogTopSelect:
			showDatePicker();
			break;
		case R.id.btnLoadMore:
			// 分页获取
			index++;
			getInnLog(creator, fromdate, index);
		default:
			break;
		}
	}

	private void showDatePicker() {
		ddp.show();
		// The window's attributes are changed after show(). Its width is set to 95% of
		// APPDATA.screenWidth, and the content behind it is dimmed.
		Window win = ddp.getWindow();
		win.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (APPDATA.screenWidth * 0.95);
		lp.dimAmount = 0.35f;
		win.setAttributes(lp);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
