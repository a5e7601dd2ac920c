/*
 * Shows a hotel's monthly analysis reports: a line chart of daily sales, room and income totals, a
 * payment-type breakdown and a pie chart of sales channels with a legend grid. Picking a hotel in
 * the spinner or a month in the date dialog calls getRoomReport, which starts a chain of requests
 * through ReportHandler. Each response arrives in doMessage, which redraws its part of the screen
 * and then asks for the next report: room, then payment types, then channels. The selected hotel
 * index, user id and currency live in the shared APPDATA object, and the hotel's permission flags
 * decide which report sections are visible.
 */
package com.alririo.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.ChartData;
import com.github.mikephil.charting.ColorTemplate;
import com.github.mikephil.charting.DataSet;
import com.github.mikephil.charting.Entry;
import com.github.mikephil.charting.LineChart;
import com.github.mikephil.charting.PieChart;
import com.alririo.R;
import com.alririo.adapter.LegendAdapter;
import com.alririo.controls.MiotGridView;
import com.alririo.controls.NewMenuItem;
import com.alririo.frame.NewMenuFragment;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.ReportHandler;
import com.alririo.push.MiotPushReceiver;
import com.alririo.servicemodel.DateDetailInfo;
import com.alririo.servicemodel.DateInfo;
import com.alririo.servicemodel.HotelInfo;
import com.alririo.servicemodel.Legend;
import com.alririo.servicemodel.NewChannelInfo;
import com.alririo.servicemodel.NewChannelReportRes;
import com.alririo.servicemodel.NewIncomeReportRes;
import com.alririo.servicemodel.NewPayType;
import com.alririo.servicemodel.NewPayTypeRes;
import com.alririo.servicemodel.NewRoomReportRes;
import com.alririo.utils.LogUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的分析报表
 */
public class NewAnalysisChartActivity extends BaseActivity implements
		AbstractHandler.MessageMonitor {

    private LineChart lineChart;
	private MiotGridView gvLengend;
	private LegendAdapter legendAdapter;
	private PieChart pieChart;
	private TextView tvLineChartDesp;
	private TextView tvRoomNums;
	private TextView tvYingShou;
	private TextView tvZongJi;
	private TextView tvCheckInRate;
    private ColorTemplate colorTemplatePie;
    private ColorTemplate colorTemplateLine;

	/**
	 * Holds the sample channel percentages that only testData fills and reads.
	 */
	private ArrayList<Float> channelInfoList = new ArrayList<Float>();

	/**
	 * Parallel lists indexed by spinner position: name, code and currency of the same hotel share
	 * an index, filled in user hotel-list order by initInnData.
	 */
	private ArrayList<String> hotelNameList = new ArrayList<String>();
	private ArrayList<String> hotelCodeList = new ArrayList<String>();
	/**
	 * Parallel lists of month display names and the matching request codes, rebuilt by
	 * setupDateSpinner from each successful room report.
	 */
	private ArrayList<String> dateNameList = new ArrayList<String>();
	private ArrayList<String> dateCodeList = new ArrayList<String>();
	private ArrayList<String> innCurrencyList = new ArrayList<String>();
	private ReportHandler reportHandler;
	/**
	 * Entries shown in the legend grid; resyncChannelChart clears and refills this list in place
	 * and then notifies legendAdapter.
	 */
	private ArrayList<Legend> legends = new ArrayList<Legend>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newanlysischart);
		// The order matters: the hotel lists must be filled before initUI builds the spinner
		// adapter from them, and the chart views must be found by initUI before setupChart
		// configures them.
		initParams();
		initInnData();
		initUI();
		setupChart();
		
		APPDATA.allActivity.add(this);
		APPDATA.isTestlActivity = false;
	}

	private void initParams() {
		reportHandler = new ReportHandler(this);
	}

	/**
	 * Fills both charts and the legend with fixed sample values: five channel shares and a
	 * 30-point line rising from 50 to 79 (i + 50 for i = 0..29). colorTemplatePie must already be
	 * set, because the legend reads its colors.
	 */
	private void testData() {
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("携程");
		xVals.add("艺龙");
		xVals.add("去哪儿");
		xVals.add("同程");
		xVals.add("自来客");

		channelInfoList.add(5.55f);
		channelInfoList.add(4.45f);
		channelInfoList.add(50f);
		channelInfoList.add(28f);
		channelInfoList.add(12f);
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < channelInfoList.size(); i++)
			yVals.add(new Entry(channelInfoList.get(i), i));
		DataSet set1 = new DataSet(yVals, 0);
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1);
		ChartData data = new ChartData(xVals, dataSets);

		pieChart.setData(data);
		pieChart.invalidate();

		ArrayList<String> xVal = new ArrayList<String>();
		// 正常情况下，是30，31，28，29
		for (int i = 0; i < 30; i++)
			xVal.add(String.valueOf(i + 1));
		ArrayList<Entry> yVal = new ArrayList<Entry>();
		for (int i = 0; i < 30; i++) {
			float val = i + 50;
			yVal.add(new Entry(val, i));
		}
		DataSet set2 = new DataSet(yVal, 0);
		ArrayList<DataSet> dataSets1 = new ArrayList<DataSet>();
		dataSets1.add(set2);
		ChartData data2 = new ChartData(xVal, dataSets1);
		lineChart.setData(data2);
		lineChart.invalidate();

		legends = new ArrayList<Legend>();
		for (int i = 0; i < 5; i++) {
			Legend temp = new Legend();
			temp.channelName = xVals.get(i);
			temp.percent = String.valueOf(channelInfoList.get(i)) + "%";
			// Takes the i-th color of the first data set's color list, so the pie template needs
			// at least five colors here.
			temp.color = (int) colorTemplatePie.getColors().get(0).get(i);
			legends.add(temp);
		}

		// Builds a separate local adapter over the new legends list instead of reusing the field
		// adapter.
		LegendAdapter legendAdapter = new LegendAdapter(
				NewAnalysisChartActivity.this, legends);
		gvLengend.setExpanded(true);
		gvLengend.setAdapter(legendAdapter);
	}

	private ImageView ivLeftMenuBtn;
	private ImageView ivRightMenuBtn;

	private Spinner spMenuBtn;
	private AlertDialog dialog;
	private SlidingMenu menu;
	private void initUI() {
		tvLineChartDesp = (TextView) findViewById(R.id.tvLineChartDesp);
		scChart = (ScrollView) findViewById(R.id.scChart);
		pieChart = (PieChart) findViewById(R.id.pieChart);
		lineChart = (LineChart) findViewById(R.id.lineChart);

		tvRoomNums = (TextView) findViewById(R.id.tvRoomNums);
		tvYingShou = (TextView) findViewById(R.id.tvYingShou);
		tvZongJi = (TextView) findViewById(R.id.tvZongJi);
		tvCheckInRate = (TextView) findViewById(R.id.tvCheckInRate);

		totalBalance=(TextView) findViewById(R.id.ac_newanalysischart_totalBalance);
		gvLengend = (MiotGridView) findViewById(R.id.gvLegend);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		currency=(TextView) findViewById(R.id.ac_newanalysischart_currency);
		currency1=(TextView) findViewById(R.id.ac_newanalysischart_currency1);
		currency2=(TextView) findViewById(R.id.ac_newanalysischart_currency2);

		ivLeftMenuBtn = (ImageView) findViewById(R.id.ivLeftMenuBtn);
		ivRightMenuBtn = (ImageView) findViewById(R.id.ivRightMenuBtn);
		spMenuBtn = (Spinner) findViewById(R.id.spMenuBtn);
		ArrayAdapter<String> innAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_innlog_custom_black, hotelNameList);
		innAdapter
				.setDropDownViewResource(R.layout.simple_list_item_checked);
		spMenuBtn.setAdapter(innAdapter);
		spMenuBtn
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Stores the chosen hotel globally; the currency gets a trailing space so
						// it reads as a prefix in the three currency labels.
						APPDATA._appUser.innid = hotelCodeList.get(position);
						APPDATA.lastSelectedInnIndex = position;
						APPDATA._appUser.currency=innCurrencyList.get(position)+" ";
						currency.setText(APPDATA._appUser.currency);
						currency1.setText(APPDATA._appUser.currency);
						currency2.setText(APPDATA._appUser.currency);
						// Starts the room, payment-type, channel request chain for the newly
						// chosen hotel, then reapplies that hotel's section visibility.
						getRoomReport();
						initCompetence();
						NewMenuFragment.reSetMenu();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		// Restores the last chosen hotel. Android spinners normally report the initial selection
		// once laid out, so this also starts the first report load.
		spMenuBtn.setSelection(APPDATA.lastSelectedInnIndex);

		ivRightMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog();
			}

		});
		ivLeftMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showMenu();
			}

		});

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		// With TOUCHMODE_NONE the menu cannot be swiped open and only opens through the left
		// button's showMenu call.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// Leaves a 100-pixel strip of the content visible when the menu is open, e.g. 980 px wide
		// on a 1080-pixel-wide screen.
		menu.setBehindWidth(dm.widthPixels - 100);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(100);
		menu.setFadeDegree(0.35f);
		menu.setBackgroundColor(0xff464646);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

		menu.setMenu(R.layout.newmenu);

		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {

				// Each time the menu opens, the notify item switches between the new-message
				// background and the empty background, depending on the push receiver's flag.
				if (MiotPushReceiver.hasNewPush)
					((NewMenuItem) menu.getMenu().findViewById(
							R.id.fragment_miNotify))
							.setCustomButtonBackground(R.drawable.menu_news);
				else
					((NewMenuItem) menu.getMenu().findViewById(
							R.id.fragment_miNotify))
							.setCustomButtonEmptyBackground();
			}

		});
		
		// The field adapter starts over the still-empty legends list and is refreshed later by
		// resyncChannelChart.
		legendAdapter = new LegendAdapter(
				NewAnalysisChartActivity.this, legends);
		gvLengend.setExpanded(true);
		gvLengend.setAdapter(legendAdapter);
		
		incomeSpendingDetail=(TextView) findViewById(R.id.ac_newanalysischart_IncomeSpendingDetail);
	
		textReportchannel=(TextView) findViewById(R.id.newanlysischart_text_reportchannel);
		reportchannel=(LinearLayout) findViewById(R.id.newanlysischart_layout_reportchannel);
		reportincome=(LinearLayout) findViewById(R.id.newanlysischart_layout_reportincome);
		reportsummary=(LinearLayout) findViewById(R.id.newanlysischart_layout_reportsummary);
		totalLayout=(LinearLayout) findViewById(R.id.newanalysischart_layout_total);
		
		// Runs after every section view has been looked up, because it toggles their visibility.
		initCompetence();
		}
	private HotelInfo hotelInfo;
	private TextView incomeSpendingDetail;
	private TextView totalBalance;
	private TextView currency;
	private TextView currency1;
	private TextView currency2;
	private LinearLayout reportchannel;
	private LinearLayout reportincome;
	private LinearLayout reportsummary;
	private TextView textReportchannel;
	private ScrollView scChart;
	private LinearLayout totalLayout;
	
	private void initCompetence()
	{
		// Reads permission flags from the hotel at the stored selection index, so
		// lastSelectedInnIndex must be a valid index into hotellist.
		hotelInfo=APPDATA._appUser.hotellist.get(APPDATA.lastSelectedInnIndex);
		// A value of "0" hides the channel section and its title; any other value shows them.
		if(hotelInfo.reportsummary.equals("0"))
		{
			reportchannel.setVisibility(View.GONE);
			textReportchannel.setVisibility(View.GONE);
			// totalLayout is hidden here and made visible again in the else branch.
			totalLayout.setVisibility(View.GONE);
		}
		else {
			reportchannel.setVisibility(View.VISIBLE);
			textReportchannel.setVisibility(View.VISIBLE);
			totalLayout.setVisibility(View.VISIBLE);
		}
		//收支明细
		if(hotelInfo.logaccountvisit.equals("0"))
		{
			reportincome.setVisibility(View.GONE);
		}
		else {
			reportincome.setVisibility(View.VISIBLE);
		}
		//经营概况
		if(hotelInfo.reportincome.equals("0"))
		{
			reportsummary.setVisibility(View.GONE);
			tvLineChartDesp.setVisibility(View.GONE);
		}
		else {
			reportsummary.setVisibility(View.VISIBLE);
			tvLineChartDesp.setVisibility(View.VISIBLE);
		}
		
	}
	private void initInnData() {
		for (int i = 0; i < APPDATA._appUser.hotellist.size(); i++) {
			HotelInfo hotelInfo = APPDATA._appUser.hotellist.get(i);
			hotelNameList.add(hotelInfo.getHotelname());
			hotelCodeList.add(hotelInfo.getHid());
			innCurrencyList.add(hotelInfo.currency);
		}

	}

	private ArrayList<Integer> pieChartColorList = new ArrayList<Integer>();

	private void setupChart() {
		// Loads the first ten template colors; resyncChannelChart pads this list with gray when
		// there are more channels.
		for (int i = 0; i < 10; i++)
			pieChartColorList.add(getResources().getColor(
					ColorTemplate.COLORFUL_COLORS[i]));
		pieChart.setDrawHoleEnabled(false);// true 中心为空(甜甜圈效果)
		pieChart.setDrawXValues(false);
		pieChart.setTouchEnabled(false);
		// The pie shows each slice as a percentage of the total, not as raw values.
		pieChart.setUsePercentValues(true);
		pieChart.setDrawCenterText(false);
		pieChart.setDescription("");

		colorTemplateLine = new ColorTemplate();
		// The line chart uses one fixed color for its single data set.
		colorTemplateLine.addDataSetColors(new int[] { R.color.colorful_1 },
				NewAnalysisChartActivity.this);
		lineChart.setColorTemplate(colorTemplateLine);
		lineChart.setDrawYValues(true);
		lineChart.setLineWidth(4f);
		lineChart.setCircleSize(4f);
		lineChart.setYLegendCount(6);
		lineChart.setHighlightEnabled(true);
		lineChart.setDescription("");
	}

	private void generateLegend() {

	}

	/**
	 * Empty until a month is picked in the dialog; every report request sends it as the datecode
	 * parameter.
	 */
	private String datecode = "";
	/**
	 * Index of the month preselected in the date dialog.
	 */
	private int lastSeletedIndex = 0;
	
	/**
	 * 获取房量数据
	 */
	private void getRoomReport() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("datecode", datecode);
		reportHandler.getRoomReport(params);
		// Each request opens a wait dialog, which doMessage closes as soon as any response
		// arrives.
		showWaitDialog("", "");
	}

	private void getIncomeReport() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("datecode", datecode);
		reportHandler.getIncomeReport(params);
		showWaitDialog("", "");
	}

	private void getChannelReport() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("datecode", datecode);
		reportHandler.getNewChannleReport(params);
		showWaitDialog("", "");
	}
	
	private void getPayType() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("datecode", datecode);
		reportHandler.getPayType(params);
		showWaitDialog("", "");
	}


	@Override
	public void doMessage(Message msg) {
		// Closes the wait dialog first, so it goes away even when the response is not a success.
		hideWaitDialog();
		Bundle data = msg.getData();
		if (data != null) {
			System.out.println("NewAnalysisChartActivity  msg.what=" + msg.what);
			// The room response redraws the line chart and month list, then requests payment types
			// whatever its status was, keeping the chain going.
			if (msg.what == ReportHandler.MSGWHAT_GETROOM) {
				NewRoomReportRes res = (NewRoomReportRes) data
						.getSerializable("Handler");
				if (res.status.equals("success")) {
					resyncLineChart(res);
					setupDateSpinner(res.dateList);
				}
				getPayType(); 
			} else if(msg.what==ReportHandler.MSGWHAT_GETPAYMENTS) {
				NewPayTypeRes res=(NewPayTypeRes) data.getSerializable("Handler");
				// Payment data is applied only when it succeeded and has at least one entry; the
				// channel report is requested in either case.
				if(res.status.equals("success") &&res.payTypes.size()>0){
					LogUtils.log("res.payTypes.get(0).paytypename", res.payTypes.get(0).paytypename);
					resyncPayData(res);
					
				}
				getChannelReport();
			}else{
				NewChannelReportRes res = (NewChannelReportRes) data
						.getSerializable("Handler");
				if (res != null && "success".equals(res.status)) {
					resyncChannelChart(res);
				}
			}

		}
	}


	
	private void resyncPayData(NewPayTypeRes res){
		List<NewPayType> list = res.payTypes;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// Writes one line per payment type, e.g. name "Cash", currency "USD", money 120 gives
			// "Cash：USD 120".
			sb.append(list.get(i).paytypename).append("：").append(res.currency).append(" ").append(list.get(i).money).append("\n");
		}
		incomeSpendingDetail.setText(sb.toString());
		totalBalance.setText(res.toatlsurplus);
	}

	private void resyncChannelChart(NewChannelReportRes res) {

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<NewChannelInfo> channelInfos = res.channelInfosList;
		// An empty channel list gets one placeholder entry with rate 0 and an empty name, so the
		// chart and legend still receive data.
		if (channelInfos.size() == 0) {
			NewChannelInfo newChannelInfo = new NewChannelInfo();
			newChannelInfo.rate = 0d;
			newChannelInfo.name = "";
			channelInfos.add(newChannelInfo);
		}
		for (int i = 0; i < channelInfos.size(); i++) {
			xVals.add(channelInfos.get(i).name);
		}
		// Pads the color list with gray for channels past the tenth; with 13 channels, three grays
		// are added after the ten template colors.
		if(channelInfos.size()>10) {
			for (int i = 0; i < channelInfos.size()-10; i++) 
				pieChartColorList.add(getResources().getColor(android.R.color.darker_gray));
		}
		// A new template is built from the padded list for every redraw, and the legend colors are
		// read from it below.
		colorTemplatePie = new ColorTemplate();
		colorTemplatePie.addDataSetColors(pieChartColorList);
		pieChart.setColorTemplate(colorTemplatePie);

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < channelInfos.size(); i++) {
			// Converts the double rate to float through its string form, e.g. 12.5 becomes 12.5f.
			float val=Float.valueOf(String.valueOf(channelInfos.get(i).rate));
			LogUtils.log("val", ""+val);
			yVals.add(new Entry(val, i));
		}
		
		DataSet set1 = new DataSet(yVals, 0);
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1);
		ChartData data = new ChartData(xVals, dataSets);

		pieChart.setData(data);
		pieChart.invalidate();
		legends.clear();
		for (int i = 0; i < channelInfos.size(); i++) {
			Legend temp = new Legend();
			temp.channelName = xVals.get(i);
			// The legend's percent field shows the channel's sales value, while the slice sizes
			// come from rate.
			temp.percent = String.valueOf(channelInfos.get(i).sales);
			temp.color = (int) colorTemplatePie.getColors().get(0).get(i);
			legends.add(temp);
		}
		legendAdapter.notifyDataSetChanged();
		// After the last report of the chain, the view scrolls back to the top.
		lineChart.invalidate();
		lineChart.requestFocus();
		scChart.scrollTo(0, 0);
	}

	private void resyncIncomeData(NewIncomeReportRes res) {

	}

	private void resyncLineChart(NewRoomReportRes data) {

		ArrayList<DateDetailInfo> dateDetailInfos=new ArrayList<DateDetailInfo>();
		dateDetailInfos=data.dateDetailList;
		
		
		ArrayList<String> xVal = new ArrayList<String>();
		// Each day's shortdate becomes an x label and its sales value, passed through
		// Float.valueOf, becomes the point at the same index.
		for (int i = 0; i < dateDetailInfos.size(); i++)
			xVal.add(String.valueOf(dateDetailInfos.get(i).shortdate));
		ArrayList<Entry> yVal = new ArrayList<Entry>();
		for (int i = 0; i < dateDetailInfos.size(); i++) {
			float val = Float.valueOf(dateDetailInfos.get(i).sales);
			yVal.add(new Entry(val, i));
		}
		DataSet set2 = new DataSet(yVal, 0);
		ArrayList<DataSet> dataSets1 = new ArrayList<DataSet>();
		dataSets1.add(set2);
		ChartData data1 = new ChartData(xVal, dataSets1);
		lineChart.setData(data1);
		lineChart.invalidate();

		// Fills the summary numbers; both the revenue and total labels show totalprice.
		tvRoomNums.setText(String.valueOf(data.totalnights));
		tvYingShou.setText(String.valueOf(data.totalprice));
		tvCheckInRate.setText(String.valueOf(data.rates));
		tvZongJi.setText(String.valueOf(data.totalprice));
	
	}

	/**
	 * 显示多语言的月份
	 *  
	 * @param date
	 */
	private void setupDateSpinner(ArrayList<DateInfo> date) {
		// Old months are cleared only when new ones arrived, so an empty list keeps the previous
		// choices.
		if(date.size()>0){
			dateNameList.clear();
			dateCodeList.clear();
		}
		for (int i = 0; i < date.size(); i++) {
			DateInfo di=date.get(i);
			dateNameList.add(di.name);
			dateCodeList.add(di.code);
			// Until a month has been picked, the entry whose name matches the localized "this
			// month" string becomes the dialog's default selection.
			if(datecode.equals("") && getString(R.string.ac_newanalysischart_thismonth).equals(di.name))
				lastSeletedIndex=i;
		}
	}

	/**
	 * 选择多语言的月份 的dialog
	 */
	private void showDateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_selectDate));
		String[] array = dateNameList.toArray(new String[dateNameList.size()]);
		// Preselects the last chosen month, or the default from setupDateSpinner.
		builder.setSingleChoiceItems(array, lastSeletedIndex,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking a month stores its code and index, reloads the whole report
						// chain for that month and labels the line chart description with the
						// month name.
						datecode = dateCodeList.get(which);
						lastSeletedIndex=which;
						getRoomReport();
						dialog.dismiss();
						tvLineChartDesp.setText(dateNameList.get(which)
								+ getString(R.string.dialog_OperatingTheOverview));
					}
				});

		dialog = builder.create();
		dialog.show();
	}
	
}
