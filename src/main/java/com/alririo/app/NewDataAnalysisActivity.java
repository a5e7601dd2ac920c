/*
 * Shows a three-page ViewPager with a spinner menu for jumping to other screens, and an indicator
 * image that slides under three tab buttons. Page changes from swiping or from the buttons all
 * reach onPageSelected, which animates the indicator from the slot of the previous page, held in
 * currentItem, to the slot of the new page. The slot positions are computed once in initUI from
 * the screen width and the indicator bitmap's width. The spinner ignores its first selection
 * event; after that, it finishes this activity and, for positions 0 to 2, opens another one.
 */
package com.alririo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.adapter.DataAnlysisAdapter;

/***
 * 数据分析首页
 */
public class NewDataAnalysisActivity extends FragmentActivity {
	private Spinner innSpinner;
	/**
	 * False until the spinner's first onItemSelected call has been swallowed; the spinner reports
	 * its initial selection as an event, and without this flag the screen would navigate away by
	 * itself.
	 */
	private boolean initSelect;
	private ViewPager viewPager;

	private ImageView ivViewPager;
	private Button ibFirst;
	private Button ibSecond;
	private Button ibThird;
	/**
	 * Free horizontal space left in one third of the screen beside the indicator image; half of it
	 * centers the image under the first tab.
	 */
	int offset;
	int screenW;
	int imgW;
	/**
	 * Index of the page the indicator currently sits under; onPageSelected reads it to choose the
	 * animation start and then overwrites it.
	 */
	int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newdataanlysis);

		initSelect = false;
		initUI();
	}

	private void initUI() {
		innSpinner = (Spinner) findViewById(R.id.innspin);
		ivViewPager = (ImageView) findViewById(R.id.ivViewPagerLine);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(
				this, R.array.menuArray, R.layout.spinner_custom);
		this.innSpinner.setAdapter(nightAdapter);
		innSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(!initSelect){
					initSelect = true;
					return;
				}
				// Positions follow the order of the menuArray resource. Each of the first three
				// finishes this activity, starts its target with FLAG_ACTIVITY_SINGLE_TOP so an
				// instance already on top is reused, and applies the slide transition.
				switch (arg2) {
				case 0:// 房态管理
					NewDataAnalysisActivity.this.finish();
					Intent vhScroll = new Intent(
					NewDataAnalysisActivity.this ,
					RoomStatusManagerActivity.class);
					vhScroll.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					NewDataAnalysisActivity.this.startActivity(vhScroll);
					NewDataAnalysisActivity.this.overridePendingTransition(R.anim.activty_in,
							R.anim.activity_out);
					break;
				case 1:// 房间设置
					NewDataAnalysisActivity.this.finish();
					Intent detributeSet = new Intent(
							NewDataAnalysisActivity.this,
							DestributeSetActivity.class);
					detributeSet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					NewDataAnalysisActivity.this.startActivity(detributeSet);
					NewDataAnalysisActivity.this.overridePendingTransition(R.anim.activty_in,
							R.anim.activity_out);
					break;
				case 2:// 数据分析
					NewDataAnalysisActivity.this.finish();
					Intent dataAnaLysis = new Intent(
							NewDataAnalysisActivity.this,
							DataAnalysisActivity.class);
					dataAnaLysis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					NewDataAnalysisActivity.this.startActivity(dataAnaLysis);
					NewDataAnalysisActivity.this.overridePendingTransition(R.anim.activty_in,
							R.anim.activity_out);
					break;
				// The last entry only closes this screen, returning to whatever lies beneath it in
				// the back stack.
				case 3:// 返回
					NewDataAnalysisActivity.this.finish();
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});


		
		Bitmap bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.icon_line);//  取得图片
		imgW=bitmap.getWidth();
		
		screenW=getWindowManager().getDefaultDisplay().getWidth();
		// Example: with screenW 720 and imgW 120, one third is 240, so offset is 120 and the first
		// animation moves the image 60 px, centering it within the first 240 px.
		offset=screenW/3-imgW;//动画平移的偏移量
		//根据偏移量设置动画
		Animation animation=new TranslateAnimation(0, offset/2, 0, 0);
		animation.setFillAfter(true);//动画终止时停在最后一帧
		animation.setDuration(100);//设置动画默认的时间
		ivViewPager.startAnimation(animation);
		
		// The adapter supplies the pages; the indicator math below assumes three of them, one per
		// tab button.
		DataAnlysisAdapter da = new DataAnlysisAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(da);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Slot x offsets: one centers the image in the first third, two lies one third
			// further, and three mirrors one from the right edge. With screenW 720 and imgW 120:
			// one is 60, two is 300, three is 540.
			int one=offset/2,two=one+screenW/3,three=screenW-one-imgW;
			@Override
			public void onPageSelected(int index) {
				Animation animation = null;
				// TranslateAnimation deltas are measured from the view's unmoved layout position,
				// and setFillAfter only keeps the drawing at the last frame, so each case starts
				// at the old slot's absolute offset and ends at the new one.
				switch (index) {
				case 0:
					if(currentItem==1){
						animation=new TranslateAnimation(two, one, 0, 0);
					}else if(currentItem==2){
						animation=new TranslateAnimation(three, one, 0, 0);
					}
					break;
				case 1:
					if (currentItem==0) {
						animation=new TranslateAnimation(one, two, 0, 0);
					}else if (currentItem==2){
						animation=new TranslateAnimation(three, two, 0, 0);
					}
					break;
				case 2:
					if (currentItem==0) {
						animation=new TranslateAnimation(one, three, 0, 0);
					}else if (currentItem==1){
						animation=new TranslateAnimation(two, three, 0, 0);
					}
					break;
				}
				// Updated before the animation starts so the next page change measures from this
				// page.
				currentItem=index;
				animation.setFillAfter(true);//动画终止时停在最后一帧
				animation.setDuration(300);//设置动画默认的时间
				ivViewPager.startAnimation(animation);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.i("onPageScrolled", "--" + arg0 + "--" + arg1 + "--" + arg2);
			}
			
			@Override
			public void onPageScrollStateChanged(int index) {
				Log.i("onPageScrollStateChanged", index + "");
			}
		});
		
		
		ibFirst = (Button) findViewById(R.id.ibFirst);
		ibSecond = (Button) findViewById(R.id.ibSecond);
		ibThird = (Button) findViewById(R.id.ibThird);
		
		ibFirst.setOnClickListener(clickListener);
		ibSecond.setOnClickListener(clickListener);
		ibThird.setOnClickListener(clickListener);
	}
	

	
	/**
	 * Tab buttons only change the pager page; the indicator then moves through onPageSelected,
	 * just as it does after a swipe.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibFirst:
				viewPager.setCurrentItem(0);
				break;
			case R.id.ibSecond:
				viewPager.setCurrentItem(1);
				break;
			case R.id.ibThird:
				viewPager.setCurrentItem(2);
				break;
			}
		}
	};
	

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the spinner showing entry 2, the data-analysis entry, whenever the screen comes
		// back to the front.
		innSpinner.setSelection(2);
	}

}
