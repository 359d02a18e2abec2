/*
 * Runs a three-tab screen whose pages are fragments in a ViewPager, with a LinearLayout acting as
 * the tab button for each page. Tapping a tab only moves the pager. The pager's onPageSelected
 * callback then repaints all tabs, so the highlight follows swipes and taps alike. initView must
 * run before init, because init attaches listeners to the views that initView looks up. The back
 * layout closes the activity.
 */
package com.talvevik.caiqiuba.Activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.LiveScoreAdapter;
import com.talvevik.caiqiuba.fragment.GuessFragment;
import com.talvevik.caiqiuba.fragment.GuessJoinFragment;
import com.talvevik.caiqiuba.fragment.GuessWinFragment;

import java.util.ArrayList;
import java.util.List;

public class DayGuessActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout lvGus,lvJoin,lvWin;
	private TextView tvGus,tvJoin,tvWin;
	private GuessFragment mGuessFg;
	private GuessJoinFragment mJoinFg;
	private GuessWinFragment mGuessWinFg;
	/**
	 * List order fixes the page indexes (0 guess, 1 join, 2 win), which the switch statements in
	 * onPageSelected and onClick rely on.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LiveScoreAdapter mFragmentAdapter;
	private ViewPager mPageVp;
	private LinearLayout backLe;
	/**
	 * Holds the last page reported by onPageSelected.
	 */
	private int currentIndex;
	private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biggodadvice);
		// Reversing these calls would make init call setOnClickListener on null fields and throw a
		// NullPointerException.
		initView();
		init();
	}
	public void initView(){
		backLe = (LinearLayout)findViewById(R.id.back_le);		
		tvGus = (TextView)findViewById(R.id.tv_gus);
		tvJoin = (TextView)findViewById(R.id.tv_join);
		tvWin = (TextView)findViewById(R.id.tv_win);
		lvGus = (LinearLayout)findViewById(R.id.lv_gus);
		lvJoin = (LinearLayout)findViewById(R.id.lv_join);
		lvWin = (LinearLayout)findViewById(R.id.lv_win);
		mPageVp = (ViewPager)findViewById(R.id.guess_viewpager);
	}
	private void init(){
		lvGus.setOnClickListener(this);
		lvJoin.setOnClickListener(this);
		lvWin.setOnClickListener(this);	
		backLe.setOnClickListener(this);
		mGuessFg = new GuessFragment();
		mJoinFg = new GuessJoinFragment();
		mGuessWinFg = new GuessWinFragment();
		mFragmentList.add(mGuessFg);
		mFragmentList.add(mJoinFg);
		mFragmentList.add(mGuessWinFg);
		mFragmentAdapter = new LiveScoreAdapter(getSupportFragmentManager(), mFragmentList); 
		mPageVp.setAdapter(mFragmentAdapter);  
		// The page listener is not attached yet, so no onPageSelected runs for the first page and
		// the tabs start with whatever colors the layout gives them.
		mPageVp.setCurrentItem(0);  
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float offset, int arg2) {
				Log.e("offset:", offset+"");
			}

			@Override
			public void onPageSelected(int position) {
				// Clearing all three tabs first leaves only the selected tab red; without it, a
				// previously selected tab would stay highlighted.
				resetTextView();
				// highlight the tab of the selected page
				switch(position){
				case 0:
					// The cast requires each tab background to be a GradientDrawable, such as a
					// shape drawable; any other background type throws ClassCastException here and
					// in resetTextView.
					GradientDrawable drawableG = (GradientDrawable) lvGus.getBackground();
					drawableG.setColor(Color.parseColor("#ea413c"));
					tvGus.setTextColor(Color.parseColor("#ffffff"));
					break;
				case 1:
					GradientDrawable drawableJ = (GradientDrawable) lvJoin.getBackground();
					drawableJ.setColor(Color.parseColor("#ea413c"));
					tvJoin.setTextColor(Color.parseColor("#ffffff"));
					break;
				case 2:
					GradientDrawable drawableW = (GradientDrawable) lvWin.getBackground();
					drawableW.setColor(Color.parseColor("#ea413c"));
					tvWin.setTextColor(Color.parseColor("#ffffff"));
					break;
				}
				currentIndex = position;
			}
		});
	}
	
	private void initTabLineWidth(){
		DisplayMetrics dpMetrics = new DisplayMetrics();  
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);  
		// Stores the display width in pixels, read from the default display's metrics.
		screenWidth = dpMetrics.widthPixels;
	}
	
	/**
	 * Puts every tab back in its unselected look: white fill and #282828 text.
	 */
	private void resetTextView(){
		GradientDrawable drawableG = (GradientDrawable) lvGus.getBackground();
		drawableG.setColor(Color.parseColor("#ffffff"));
		GradientDrawable drawableJ = (GradientDrawable) lvJoin.getBackground();
		drawableJ.setColor(Color.parseColor("#ffffff"));
		GradientDrawable drawableW = (GradientDrawable) lvWin.getBackground();
		drawableW.setColor(Color.parseColor("#ffffff"));
		tvGus.setTextColor(Color.parseColor("#282828"));
		tvJoin.setTextColor(Color.parseColor("#282828"));
		tvWin.setTextColor(Color.parseColor("#282828"));
	}
	@Override
	public void onClick(View v) {
		// Tab clicks do no recoloring here. ViewPager calls onPageSelected only when the item
		// actually changes, so tapping the current tab leaves everything as it is.
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.lv_gus:
			mPageVp.setCurrentItem(0);
			break;	
		case R.id.lv_join:
			mPageVp.setCurrentItem(1);
			break;	
		case R.id.lv_win:
			mPageVp.setCurrentItem(2);
			break;
		}
		
		
	}
}
