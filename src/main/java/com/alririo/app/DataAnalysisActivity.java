/*
 * Shows a line chart and a menu spinner that moves between the app's management screens. onCreate
 * binds the spinner and title, then builds a single chart series from a fixed table of points and
 * places the chart view in the layout. onResume sets the spinner to position 2 and shows the
 * user's inn name as the title. The initSelect flag makes the spinner ignore its first selection
 * callback so only later choices navigate.
 */
package com.alririo.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;

import com.alririo.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DataAnalysisActivity extends BaseActivity {
    /**
     * The dataset holds the single series added in setupChart; mRenderer holds the matching series
     * renderer and the axis settings, and both are passed to ChartFactory together.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private XYSeries mSeries;
   
    private XYSeriesRenderer mXYRenderer;
    private GraphicalView mChartView;
    /**
     * False until the spinner's first selection callback, which is swallowed; later callbacks
     * navigate.
     */
    private boolean initSelect;
	private Spinner innSpin;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dataanalysis);

		initParam();
    	initUI();
    	setupChart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Position 2 is the menu entry that opens this same screen.
		innSpin.setSelection(2);
		txtTitle.setText(APPDATA._appUser.innname);
	}


	private void initParam() {
		initSelect = false;
	}

	
	
	/**
	 * chart初始化
	 * 
	 */
    private void setupChart()
    {
        String seriesTitle = "上证指数";
        XYSeries series = new XYSeries(seriesTitle);
        // The series is added to the dataset and kept in mSeries so the points can be added to it
        // below.
        mDataset.addSeries(series);
        mSeries = series;
       
        XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
        seriesRenderer.setColor(Color.BLUE);//图表线条颜色
        seriesRenderer.setFillBelowLine(true);
        seriesRenderer.setFillBelowLineColor(Color.RED);
        seriesRenderer.setPointStyle(PointStyle.POINT);
        seriesRenderer.setLineWidth(3f);//图表线条的宽度
        
        mRenderer.addSeriesRenderer(seriesRenderer);
        // The Y axis is fixed to 0..120 and the X axis ends at 24, with 24 X labels, whatever the
        // points hold.
        mRenderer.setYAxisMin(0);
        mRenderer.setYAxisMax(120);
        mRenderer.setXAxisMax(24);
        mRenderer.setShowGrid(true);
        mRenderer.setXLabels(24);//设置x轴的刻度
        mRenderer.setChartTitle("上证指数-24小时走势图");// 设置图表标题
        
        mXYRenderer = seriesRenderer;
        
        int[][]tempData =getValues();
        
        // Each row is an (x, y) pair: column 0 is x and column 1 is y.
        for (int i = 0; i < tempData.length; i++)
        {
            double x = tempData[i][0];
            double y = tempData[i][1];
            mSeries.add(x, y);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.llDemoChartView);
        // Builds the view from the dataset and renderer filled above, then adds it to fill the
        // whole container.
        mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        layout.addView(mChartView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
    
    
    /**
     * 数据源
     */
    private int[][] getValues()
    {
        int[][] values = { { 0, 88 }, { 1, 79 }, { 2, 75 }, { 3, 71 }, { 4, 90 }, { 5, 88 }, { 6, 66 }, { 7, 65 }, { 8, 50 }, { 9, 78 }, { 10, 67 }, { 11, 77 }, { 12, 79 }, { 13, 85 }, { 14, 89 }, { 15, 93 }, { 16, 95 }, { 17, 99 }, { 18, 66 }, { 19, 55 }, { 20, 44 } };
        return values;
    }


	private void initUI() {
		innSpin = (Spinner) findViewById(R.id.innspin);
		ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(this, R.array.menuArray,R.layout.spinner_custom);
		innSpin.setAdapter(nightAdapter);
		innSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first callback, which follows setting the adapter, only sets the flag, so
				// the initial selection opens no screen.
				if (!initSelect) {
					initSelect = true;
				}
				else {
					switch (position) {
					case 0:
						// Each branch finishes this screen before starting the next one from it, so
						// the menu screens replace one another rather than stacking.
						finish();
						Intent vhScroll = new Intent(DataAnalysisActivity.this,RoomStatusManagerActivity.class);
						vhScroll.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				        DataAnalysisActivity.this.startActivity(vhScroll);
				        DataAnalysisActivity.this.overridePendingTransition(R.anim.activty_in, R.anim.activity_out);
						break;
					case 1:
						finish();
						Intent destributeSet = new Intent(DataAnalysisActivity.this,DestributeSetActivity.class);
						destributeSet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				        DataAnalysisActivity.this.startActivity(destributeSet);
				        DataAnalysisActivity.this.overridePendingTransition(R.anim.activty_in, R.anim.activity_out);
						break;
					case 2:
						finish();
						// Picking this screen's own entry closes it and opens a new instance of
						// it.
						Intent dataAnalysis = new Intent(DataAnalysisActivity.this,DataAnalysisActivity.class);
						dataAnalysis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				        DataAnalysisActivity.this.startActivity(dataAnalysis);
				        DataAnalysisActivity.this.overridePendingTransition(R.anim.activty_in, R.anim.activity_out);
						break;
						
					case 3:
						// Position 3 only closes this screen without opening another.
						finish();
						break;

					default:
						break;
					}
				}

			
			}
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
	}
	
}
