/*
 * Shows a three-page analysis screen with a dropdown menu that jumps to other screens. A ViewPager
 * holds the pages, three buttons switch between them, and an underline image slides under the
 * active third. The menu listener ignores its first selection event, so the selection set in
 * onResume does not trigger navigation. currentItem is shared state: onPageSelected reads it to
 * pick the start point of the slide, then updates it.
 */
package com.alririo.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alririo.R;
import com.alririo.adapter.WebDataAnlysisAdapter;

public class WebDataAnalysisActivity extends FragmentActivity {
	private Spinner innSpinner ;
	private Button ibFirst,ibSecond,ibThird ;
	private ViewPager viewPager;
	private ImageView ivViewPager;
	/**
	 * imgW is the underline width and offset is the space left in one third of the screen.
	 * currentItem is the page the underline now marks.
	 */
	int imgW,offset,screenW,currentItem=0;
	/**
	 * False until the spinner's first selection callback. That first callback is swallowed rather
	 * than acted on.
	 */
	private boolean initSelect ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webdataanlysis);
		initSelect = false ;
		initUI();
	}
	
	private void initUI(){
		innSpinner = (Spinner)findViewById(R.id.innspin);
		ivViewPager = (ImageView)findViewById(R.id.ivViewPagerLine);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		
		ArrayAdapter<CharSequence> nightAdapter = ArrayAdapter.createFromResource(this,
				R.array.menuArray, R.layout.spinner_custom);
		innSpinner.setAdapter(nightAdapter);
		innSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				if(!initSelect)
					initSelect = true ;
				else
				switch (position) {
				case 0:
					// Each menu choice finishes this screen first, so moving through the menu does
					// not build up a back stack. Position 3 just closes the screen.
					finish();
					Intent vhScroll= new Intent(WebDataAnalysisActivity.this,RoomStatusManagerActivity.class);
					vhScroll.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    	// Started after finishing this one, so the menu screens replace one another.
			    	WebDataAnalysisActivity.this.startActivity(vhScroll);
			    	overridePendingTransition(R.anim.activty_in,R.anim.activity_out);
			    	break;
			    case 1:
			    	finish();
			    	Intent destributeSet = new Intent(WebDataAnalysisActivity.this,DestributeSetActivity.class);
			    	destributeSet.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    	WebDataAnalysisActivity.this.startActivity(destributeSet);
			    	overridePendingTransition(R.anim.activty_in,R.anim.activity_out);
			    	break;
			    case 2:
			    	finish();
			    	Intent dataAnalysis= new Intent(WebDataAnalysisActivity.this,DataAnalysisActivity.class);
			    	dataAnalysis.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    	WebDataAnalysisActivity.this.startActivity(dataAnalysis);
			    	overridePendingTransition(R.anim.activty_in,R.anim.activity_out);
			    	break;
			    case 3:
			    	finish();
			    	break ;
		        }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		imgW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_line).getWidth();
		screenW = getWindowManager().getDefaultDisplay().getWidth();
		// This centres the underline in each third. With a 1080 px screen and a 60 px line, offset
		// is 300, so the line starts at 150 and covers 150–210 of the first third (0–360).
		offset = screenW/3 - imgW ;
		Animation animation = new TranslateAnimation(0, offset/2, 0, 0);
		// fillAfter keeps the underline at its end position. Without it the line would jump back
		// to 0.
		animation.setFillAfter(true);
		animation.setDuration(100);
		this.ivViewPager.startAnimation(animation);
		
		WebDataAnlysisAdapter da = new WebDataAnlysisAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(da);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			// Start x of the underline for each page. Using the example numbers, one is 150, two
			// is 510 and three is 870, which is 1080 minus 150 minus 60.
			int one = offset/2 ;
			int two = offset/2 + screenW/3 ;
			int three = screenW-one-imgW ;
			@Override
			public void onPageSelected(int position) {
				Animation animation = null ;
				switch(position){
				case 0:
					// Each case slides from the old page's x to the new one. currentItem must
					// still hold the old page here, so it is updated only after the animation is
					// chosen.
					if (currentItem == 1) {
						animation = new TranslateAnimation(two, one, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(three, one, 0, 0);
					}
					break ;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(one, two, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(three, two, 0, 0);
					}
					break ;
				case 2:
					if (currentItem == 0) {
						animation = new TranslateAnimation(one, three, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(two, three, 0, 0);
					}
					break ;
				}
				currentItem = position ;
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivViewPager.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.i("onPageScrolled", "--"+position+"--"+positionOffset+"--"+positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// state  0闲置，1拖动，2自动滑动
				Log.i("onPageScrollStateChanged", ""+state);
			}
			
		});
		
		ibFirst = (Button)findViewById(R.id.ibFirst);
		ibSecond = (Button)findViewById(R.id.ibSecond);
		ibThird = (Button)findViewById(R.id.ibThird);
		
		ibFirst.setOnClickListener(clickListener);
		ibSecond.setOnClickListener(clickListener);
		ibThird.setOnClickListener(clickListener);
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ibFirst:
				// setCurrentItem changes the page, and the change then runs onPageSelected, which
				// moves the underline.
				viewPager.setCurrentItem(0);
				break ;
			case R.id.ibSecond:
				viewPager.setCurrentItem(1);
				break ;
			case R.id.ibThird:
				viewPager.setCurrentItem(2);
				break ;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume and highlights menu entry 2. On first start, initSelect keeps this
		// selection from navigating.
		this.innSpinner.setSelection(2);
	}
	
	

}
