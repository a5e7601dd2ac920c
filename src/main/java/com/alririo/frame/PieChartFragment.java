/*
 * Shows a pie chart of booking share per sales channel for a date range picked from a spinner,
 * with a text summary under it. onCreateView builds the spinner's value and label lists and sets
 * the first range as the default. onActivityCreated creates the ReportHandler and sends the first
 * request. Each later spinner pick sends a new request over the same handler. Replies come back
 * through doMessage, which stores the channel list and then rebuilds both the chart and the text
 * from it.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.ReportHandler;
import com.alririo.servicemodel.ChannelInfo;
import com.alririo.servicemodel.ChannelReportRes;
import com.alririo.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 渠道报表
 */
public class PieChartFragment extends Fragment implements AbstractHandler.MessageMonitor {

	// 统计时间段
	private String startDate;
	/**
	 * Both dates are set together, from one spinner value, and are sent unchanged as the request's
	 * from and end dates.
	 */
	private String endDate;

	// 图表的主体和提示区
	private LinearLayout llChart;
	private Spinner spPieChart;
	private TextView tvSelf, tvElong, tvCtrip, tvQunar;

	// 数据Handler及数据
	private ReportHandler reportHandler;
	/**
	 * Starts empty and is replaced as a whole by each successful reply. Position i in this list
	 * pairs with channelName[i] and color[i].
	 */
	private ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();

	// Chart对象
	private GraphicalView mPieChartView;
	private CategorySeries categorySeries;
	private DefaultRenderer defaultRenderer;

	// 颜色信息
	private int[] color = { 0xFFF9BD00, 0xFF9AB324, 0xFF3FB2D0, 0xFFDB4C48 };
	/**
	 * Index order must match the order of the server's list, because the chart, colors and text
	 * all map entries by position, and only four names and colors exist.
	 */
	private String[] channelName = { "携程", "艺龙", "去哪儿", "自主" };

	private View parent;
	
	// 日期选择框显示和传值用值 下拉框
	private ArrayList<String> spDateArray;
	private ArrayList<String> spDisplayArray;

	/**
	 * 日期选择监听
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Each value has the form "start#end". The display list comes from the same helper
			// family with the same count, so pos picks the matching range.
			String temp = spDateArray.get(pos);
			startDate = temp.split("#")[0];
			endDate =temp.split("#")[1];
			
			getChannelReport();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * 获得Fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parent = inflater.inflate(R.layout.fragment_piechart, container, false);
		initParam();
		initUI();
		return parent;
	}

	/**
	 * 参数初始化
	 */
	private void initParam() {
		// 日期选择框显示和传值用值
		spDateArray = DateTimeUtils.getDateStringArrayBefore(6);
		spDisplayArray = DateTimeUtils.getDateDisplayArrayBefore(6);
		
		// Gives the dates a value before any spinner event, so the first request in
		// onActivityCreated has a range.
		String temp = spDateArray.get(0);
		startDate = temp.split("#")[0];
		endDate = temp.split("#")[1];
	}

	/**
	 * 界面初始化
	 */
	private void initUI() {
		llChart = (LinearLayout) parent.findViewById(R.id.llChart);
		spPieChart = (Spinner) parent.findViewById(R.id.spPieChart);

		tvSelf = (TextView) parent.findViewById(R.id.tvSelf);
		tvElong = (TextView) parent.findViewById(R.id.tvElong);
		tvCtrip = (TextView) parent.findViewById(R.id.tvCtrip);
		tvQunar = (TextView) parent.findViewById(R.id.tvQunar);
		
		ArrayAdapter<String> aa = new ArrayAdapter<String>(
					getActivity().getBaseContext(),
					R.layout.spinner_custom, spDisplayArray);
		spPieChart.setAdapter(aa);

		spPieChart.setOnItemSelectedListener(itemSelectedListener);
	}

	/**
	 * 后续处理
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be created before any call to getChannelReport, which calls this handler without a
		// null check.
		reportHandler = new ReportHandler(this);
		getChannelReport();
	}

	/**
	 * 查询渠道信息
	 */
	private void getChannelReport() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		params.put("fromdate", startDate);
		params.put("enddate", endDate);
		reportHandler.getChannleReport(params);
	}

	/**
	 * 结果处理
	 */
	@Override
	public void doMessage(Message msg) {
		Bundle data = msg.getData();
		if (data != null) {
			switch (msg.what) {
			case ReportHandler.MSGWHAT_GETCHANNEL:
				ChannelReportRes res = (ChannelReportRes) data.getSerializable("Handler");
				// A reply can arrive after the fragment is detached. initChart needs
				// getActivity(), so such replies are dropped.
				if (res.status.equals("success") && getActivity() != null) {
					channelInfoList = res.channelList;
					// The chart is built before the text, but both read the same freshly stored
					// list.
					initChart();
					setDescription();
				}
				break;
			}
		}
	}

	/**
	 * 初始化该饼图
	 */
	private void initChart() {
		categorySeries = buildCategoryDataset("渠道分布", channelInfoList);
		defaultRenderer = buildCategoryRenderer(channelInfoList, color);

		mPieChartView = ChartFactory.getPieChartView(getActivity()
				.getBaseContext(), categorySeries, defaultRenderer);

		// Without this, each reply would add another chart under the old one.
		llChart.removeAllViews();
		llChart.setBackgroundColor(Color.WHITE);
		llChart.addView(mPieChartView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置描述
	 */
	private void setDescription() {
		String self = "0%";
		String elong = "0%";
		String ctrip = "0%";
		String qunar = "0%";
		// Each label is filled only if the list reaches its position. An empty or short list
		// leaves the rest at "0%", e.g. two entries fill only the first two rates.
		if (channelInfoList.size() > 0) {
			ctrip = channelInfoList.get(0).rate + "%";
		}
		if (channelInfoList.size() > 1) {
			elong = channelInfoList.get(1).rate + "%";
		}
		if (channelInfoList.size() > 2) {
			qunar = channelInfoList.get(2).rate + "%";
		}
		if (channelInfoList.size() > 3) {
			self = channelInfoList.get(3).rate + "%";
		}
		// Starts with the selected spinner label, so the summary names the period it covers.
		tvSelf.setText(spDisplayArray.get(spPieChart.getSelectedItemPosition()) + "份自主占比" + self);
		tvElong.setText("艺龙占比" + elong);
		tvCtrip.setText("，携程" + ctrip);
		tvQunar.setText("，去哪儿" + qunar);
	}

	/**
	 * 建立CategorySeries
	 */
	private CategorySeries buildCategoryDataset(String title,
			ArrayList<ChannelInfo> values) {
		CategorySeries series = new CategorySeries(title);
		for (int i = 0; i < values.size(); i++) {
			// Slice i is labelled channelName[i], and its size is that entry's rate read as a
			// double.
			series.add(channelName[i],
					Double.valueOf(values.get(i).rate).doubleValue());
		}
		return series;
	}

	/**
	 * 渲染器
	 */
	private DefaultRenderer buildCategoryRenderer(
			ArrayList<ChannelInfo> values, int[] colors) {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsTextSize(30);// 设置饼球上字体大小
		renderer.setLabelsColor(0xFF434343);// 设置饼球上字体颜色

		renderer.setLegendTextSize(30);// 设置图例字体大小
		renderer.setDisplayValues(true);// 设置是否显示饼图上的提示
		renderer.setInScroll(true);
		renderer.setZoomEnabled(false);// 设置是否允许放大与缩小
		renderer.setMargins(new int[] { 0, 0, 0, 0 });// 与四边的距离
		renderer.setClickEnabled(false);// 设置是否可以点击，可以点击响应item
		renderer.setPanEnabled(false);
		// One renderer per slice, in series order, so slice i is drawn in color[i].
		for (int i = 0; i < values.size(); i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

}
