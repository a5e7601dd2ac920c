/*
 * Shows a bar chart of per-city rates for the signed-in user. Once the activity exists, a
 * ReportHandler is created with this fragment as its listener, and a city report is requested with
 * the user's cookie key. The reply comes back through doMessage, which stores the city list and
 * calls initChart. initChart builds a dataset and a matching renderer from that same list and
 * swaps the chart into the llBarChart container inflated in onCreateView.
 */
package com.alririo.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.alririo.R;
import com.alririo.app.APPDATA;
import com.alririo.handler.AbstractHandler;
import com.alririo.handler.ReportHandler;
import com.alririo.servicemodel.CityInfo;
import com.alririo.servicemodel.CityReportRes;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChartFragment extends Fragment implements AbstractHandler.MessageMonitor
{
	private static final int SERIES_NR = 2;
	private View parent;
	private XYMultipleSeriesDataset xyMultipleSeriesDateset;
	private XYMultipleSeriesRenderer xyMultipleSeriesRenderer;
	private GraphicalView graphicalView;
	private LinearLayout llBarChart;
	private ReportHandler reportHandler;
	/**
	 * Replaced wholesale by each successful report reply. buildDataset and buildRenderer both read
	 * it, so the series count and the renderer count stay equal.
	 */
	private ArrayList<CityInfo> cityReportList = new ArrayList<CityInfo>();
	
	/**
	 * One colour per series, indexed by list position; past ten cities the colours repeat
	 * from the start.
	 */
	private int[] color = new int[]
	{ 0xFFDB4C48, 0xFF3FB2D0, 0xFF9AB324, 0xFFF9BD00, 0xFFC82877, 0xFF8C97CB,0xFFFF7200,0xFF486A00,0xFF996C33,0xFF91D2DA };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		parent = inflater.inflate(R.layout.fragment_barchart, container, false);
		llBarChart = (LinearLayout) parent.findViewById(R.id.llBarChart);
		return parent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The handler must exist before getCityReport, which sends the request through it; replies
		// arrive in doMessage.
		reportHandler = new ReportHandler(this);
		getCityReport();
	}
	
	private void initChart()
	{
		xyMultipleSeriesDateset = buildDataset(cityReportList);
		xyMultipleSeriesRenderer = buildRenderer();
		graphicalView = ChartFactory.getBarChartView(getActivity().getBaseContext(), xyMultipleSeriesDateset, xyMultipleSeriesRenderer, BarChart.Type.DEFAULT );
		// Clearing the container first means a second successful reply replaces the old chart
		// instead of stacking a new one beside it.
		llBarChart.removeAllViews();
		llBarChart.addView(graphicalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Each city becomes its own one-value series named after the city, so the legend lists cities
	 * and every bar gets its own colour. For example, three cities give three series of one bar
	 * each. The trailing spaces pad each legend label.
	 */
	private XYMultipleSeriesDataset buildDataset(ArrayList<CityInfo> cityReportList)
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < cityReportList.size(); i++)
		{
			CityInfo cityInfo = cityReportList.get(i);
			CategorySeries series = new CategorySeries(cityInfo.cityname+"   ");
			series.add(Double.valueOf(cityInfo.rate));
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}
	
	private XYMultipleSeriesRenderer buildRenderer()
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < cityReportList.size(); i++)
		{
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			// Colours cycle by position: with twelve cities, index 10 takes color[0] and index 11
			// takes color[1].
			r.setColor(color[i % color.length]);
			renderer.addSeriesRenderer(r);
		}
		setChartSettings(renderer);
		return renderer;
	}
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer)
	{
		renderer.setChartTitle("客源城市分布");
		renderer.setChartTitleTextSize(30);
		renderer.setXTitle("城市");
		renderer.setYTitle("月份");
		// The axes are fixed rather than fitted to the data: x runs from 0 to 20 and y from 0 to
		// 140, so values above 140 fall outside the visible range.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(20);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(140);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setAxesColor(0xff535353);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLabelsTextSize(20);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0,Color.BLACK);
		renderer.setBarWidth(30);
		renderer.setLegendTextSize(30);
	}
	
	private void getCityReport()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookiekey", APPDATA._appUser.cookiekey);
		reportHandler.getCityReport(params);
	}

	@Override
	public void doMessage(Message msg)
	{
		Bundle data = msg.getData();
		// Only a success reply to the city request rebuilds the chart; any other reply leaves the
		// current chart as it is.
		if (data != null)
		{
			if (msg.what == ReportHandler.MSGWHAT_GETCITY)
			{
				CityReportRes res = (CityReportRes) data.getSerializable("Handler");
				if (res.status.equals("success"))
				{
					cityReportList = res.cityReportList;
					initChart();
				}
			}
		}
	}
}
