/*
 * Draws a line chart of a month's daily sales or rooms, with summary text underneath. initParams
 * takes range strings of the form "start#end" from DateTimeUtils and selects the first one.
 * onActivityCreated then creates the ReportHandler and requests that range, and doMessage caches
 * the reply and builds the chart. Picking a different spinner entry requests a new range.
 * Switching the radio button only flips showRoomNum and redraws from the cached list, with no new
 * request.
 */
package com.alririo.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.ReportHandler;
import com.alririo.servicemodel.SaleInfo;
import com.alririo.servicemodel.SalesReportRes;
import com.alririo.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 曲线图
 */
public class LineChartFragment extends Fragment implements AbstractHandler.MessageMonitor {
	private View parent;
	private LinearLayout llLineChart;
	private Spinner spLineChart;
	private RadioGroup rgLineChart;
	private RadioButton rbPrice;
	private TextView tvTopLineChart;
	private TextView tvBottonLineChart;

	private XYMultipleSeriesRenderer xyMultipleSeriesRenderer;
	private XYMultipleSeriesDataset xyMultipleSeriesDataset;
	private GraphicalView lineChartView;

	private ArrayList<SaleInfo> saleInfoList = new ArrayList<SaleInfo>();
	/**
	 * When true, the chart plots roomnum; when false, it plots sales. This flag also selects the
	 * titles and the summary text.
	 */
	private boolean showRoomNum = false;
	private ReportHandler reportHandler;
	private SalesReportRes saleResportRes;
	private String startDate;
	private String endDate;

	private ArrayList<String> spDateArrayList;
	private ArrayList<String> spDisplayArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_linechart, container, false);
		// initParams must run first, because initUI hands spDisplayArrayList to the spinner
		// adapter.
		initParams();
		initUI();
		return parent;
	}

	private void initParams() {
		// 取得前6个月的日期
		spDateArrayList = DateTimeUtils.getDateStringArrayBefore(6);
		spDisplayArrayList = DateTimeUtils.getDateDisplayArrayBefore(6);
		String temp = spDateArrayList.get(0);
		// Each entry is split at "#" into the fromdate and enddate that are sent to the report
		// request.
		startDate = temp.split("#")[0];
		endDate = temp.split("#")[1];
	}

	private void initUI() {
		llLineChart = (LinearLayout) parent.findViewById(R.id.llLineChart);
		spLineChart = (Spinner) parent.findViewById(R.id.spLineChart);
		rgLineChart = (RadioGroup) parent.findViewById(R.id.rgLineChart);
		spLineChart.setOnItemSelectedListener(itemSelectedListener);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
				R.layout.spinner_custom, spDisplayArrayList);
		spLineChart.setAdapter(adapter);
		rgLineChart.setOnCheckedChangeListener(checkedChangeListener);
		tvTopLineChart = (TextView) parent.findViewById(R.id.tvTopLineChart);
		tvBottonLineChart = (TextView) parent.findViewById(R.id.tvBottomLineChart);
		rbPrice = (RadioButton) parent.findViewById(R.id.rbPrice);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reportHandler = new ReportHandler(this);
		getSalesReport();
	}

	/**
	 * 获取曲线图数据
	 */
	private void getSalesReport() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("fromdate", startDate);
		params.put("enddate", endDate);
		this.reportHandler.getSalesReport(params);
	}

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// spDateArrayList and spDisplayArrayList are parallel lists, so the spinner position
			// indexes both of them.
			String temp = spDateArrayList.get(pos);
			startDate = temp.split("#")[0];
			endDate = temp.split("#")[1];
			// 根据当前选中的项目重新获取数据
			getSalesReport();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbPrice:
				showRoomNum = false;
				// Redraws from the last successful saleInfoList. Before any reply arrives, that
				// list is empty, and the chart has no points.
				initChart();
				break;
			case R.id.rbNum:
				showRoomNum = true;
				initChart();
				break;
			}
		}
	};

	@Override
	public void doMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null && msg.what == ReportHandler.MSGWHAT_GETSALES) {
			SalesReportRes res = (SalesReportRes) bundle.getSerializable("Handler");
			// Only a "success" status replaces the data; any other status leaves the previous
			// chart and text in place.
			if (res.status.equals("success")) {
				saleInfoList = res.salesInfoList;
				saleResportRes = res;
				initChart();
			}
		}
	}

	/**
	 * 初始化/刷新GraphicalView
	 */
	private void initChart() {
		// A new renderer, dataset and chart view are built on every call. The old view is removed,
		// and the new one is added at a fixed height of 600 pixels.
		xyMultipleSeriesRenderer = buildRenderer(R.color.red);
		xyMultipleSeriesDataset = buildDataSet(saleInfoList);
		this.lineChartView = ChartFactory.getLineChartView(getActivity().getBaseContext(),
				xyMultipleSeriesDataset, xyMultipleSeriesRenderer);
		llLineChart.removeAllViews();
		llLineChart.setBackgroundColor(Color.WHITE);
		llLineChart.addView(lineChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				600));
		// 设置表格描述
		setDescription();
	}

	/**
	 * 构建DataSet
	 */
	private XYMultipleSeriesDataset buildDataSet(ArrayList<SaleInfo> saleList) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series = new XYSeries("销售额", 0);
		for (int i = 0; i < saleList.size(); i++) {
			SaleInfo si = saleList.get(i);
			if (this.showRoomNum) {
				series.add(i, Double.valueOf(si.roomnum));
			} else {
				series.add(i, Double.valueOf(si.sales));
			}
		}
		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * 创建Renderer
	 */
	private XYMultipleSeriesRenderer buildRenderer(int color) {
		final XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
		setRenderer(xyMultipleSeriesRenderer, color);
		return xyMultipleSeriesRenderer;
	}

	/**
	 * 设置Renderer的样式
	 */
	private void setRenderer(XYMultipleSeriesRenderer xyMultipleSeriesRenderer, int color) {
		xyMultipleSeriesRenderer.setAxisTitleTextSize(16);
		xyMultipleSeriesRenderer.setChartTitleTextSize(20);
		xyMultipleSeriesRenderer.setLabelsTextSize(15);
		xyMultipleSeriesRenderer.setLegendTextSize(15);
		xyMultipleSeriesRenderer.setPointSize(5f);
		xyMultipleSeriesRenderer.setShowLabels(true);
		// The margins are given in top, left, bottom, right order.
		xyMultipleSeriesRenderer.setMargins(new int[] { 20, 30, 15, 20 });
		xyMultipleSeriesRenderer.setMarginsColor(Color.WHITE);
		
		xyMultipleSeriesRenderer.setBackgroundColor(Color.WHITE);
		xyMultipleSeriesRenderer.setApplyBackgroundColor(true);
		xyMultipleSeriesRenderer.setGridColor(0xFFFF7200);
		xyMultipleSeriesRenderer.setAxesColor(0xFF999999);
		xyMultipleSeriesRenderer.setLabelsColor(Color.BLACK);
		
		
		// These calls come after the earlier title and label sizes, so the last values set, 30 and
		// 20, are the ones that take effect.
		xyMultipleSeriesRenderer.setChartTitleTextSize(30);
		xyMultipleSeriesRenderer.setLabelsTextSize(20);
		xyMultipleSeriesRenderer.setXLabelsColor(0xFF535353);
				xyMultipleSeriesRenderer.setYLabelsColor(0, 0xFF535353);

		XYSeriesRenderer xyseriesRenderer = new XYSeriesRenderer();
		xyseriesRenderer.setColor(0xFF144F91);
		xyseriesRenderer.setPointStyle(PointStyle.CIRCLE);
		xyseriesRenderer.setLineWidth(3f);
		xyseriesRenderer.setFillPoints(true);
		xyMultipleSeriesRenderer.addSeriesRenderer(xyseriesRenderer);
		if (this.showRoomNum) {
			xyMultipleSeriesRenderer.setChartTitle("业绩趋势(入住)");
			xyMultipleSeriesRenderer.setXTitle("日期");
			xyMultipleSeriesRenderer.setYTitle("间");
		} else {
			xyMultipleSeriesRenderer.setChartTitle("业绩趋势(营业额)");
			xyMultipleSeriesRenderer.setXTitle("日期");
			xyMultipleSeriesRenderer.setYTitle("ADR");
		}
		// The axes start fixed at x 0 to 10 and y 0 to 100. Points outside that window lie beyond
		// the first view no matter what data arrives.
		xyMultipleSeriesRenderer.setXAxisMin(0);
		xyMultipleSeriesRenderer.setXAxisMax(10);
		xyMultipleSeriesRenderer.setYAxisMin(0);
		xyMultipleSeriesRenderer.setYAxisMax(100);
		xyMultipleSeriesRenderer.setScale(0.8f);
		xyMultipleSeriesRenderer.setShowGrid(true);
	}

	/**
	 * 设置曲线图表格描述
	 */
	private void setDescription() {
		// Nothing is written until a successful reply has set saleResportRes.
		if (saleResportRes == null) {
			return;
		}
		String top = "";
		String bottom = "";
		if (this.showRoomNum == true) {
			// The label of the selected spinner entry is combined with the period totals from
			// periodADR. Room mode shows troomnum and checkinrate, and price mode shows tsales and
			// adr.
			top = this.spDisplayArrayList.get(this.spLineChart.getSelectedItemPosition()) + "份共入住"
					+ saleResportRes.periodADR.troomnum + "间房";
			bottom = "入住率为" + saleResportRes.periodADR.checkinrate + "%";
		} else {
			top = this.spDisplayArrayList.get(this.spLineChart.getSelectedItemPosition()) + "份营业额￥"
					+ saleResportRes.periodADR.tsales;
			bottom = "月均ADR为" + saleResportRes.periodADR.adr;
		}
		tvTopLineChart.setText(top);
		tvBottonLineChart.setText(bottom);
	}
}
