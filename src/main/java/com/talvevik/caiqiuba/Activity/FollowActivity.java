/*
 * Shows a two-page swipe view with a tab button above each page: a league list on page 0 and a
 * content list on page 1. onCreate fills the view fields, then builds both fragments and the
 * adapter, then reads the screen width. A tab tap moves the pager to that tab's page. Each page
 * change, by tap or by swipe, repaints both tabs so that only the selected one is red with white
 * text.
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
import com.talvevik.caiqiuba.fragment.FollowLeagueFragment;
import com.talvevik.caiqiuba.fragment.LiveConcernFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表界面
 */
public class FollowActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Set to the selected page (0 or 1) on each page change.
	 */
	private int currentIndex;
	private LinearLayout lvLeague;
	private LinearLayout lvContent;
	private TextView tvLeague;
	private TextView tvContent;
	private ViewPager mPageVp;

	
	/**
	 * Display width in pixels, filled once by initTabLineWidth.
	 */
	private int screenWidth;
	private LinearLayout backLe;
	//folloFragment
	private FollowLeagueFragment mLeaFg;

	private LiveConcernFragment mConcernFg;
	
	//存放Fragment的数据list
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private LiveScoreAdapter mFragmentAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_follow);
		
		// Must run before init, because init registers listeners on the fields that initView
		// fills; the other order would throw a NullPointerException.
		initView();
		init();
		initTabLineWidth();
	}

	public void initView(){
		backLe = (LinearLayout) findViewById(R.id.back_le);
		tvLeague = (TextView) findViewById(R.id.tv_league);
		tvContent = (TextView) findViewById(R.id.tv_content);
		lvLeague = (LinearLayout) findViewById(R.id.lv_league);
		lvContent = (LinearLayout) findViewById(R.id.lv_content);
		mPageVp = (ViewPager) findViewById(R.id.follow_viewpager);
	}

	private void init() {
		lvLeague.setOnClickListener(this);
		lvContent.setOnClickListener(this);
		backLe.setOnClickListener(this);
		mLeaFg = new FollowLeagueFragment();
		mFragmentList.add(mLeaFg);
		mConcernFg = new LiveConcernFragment();
		mFragmentList.add(mConcernFg);

		// The adapter gets two pages: FollowLeagueFragment at page 0 and LiveConcernFragment
		// at page 1.
		mFragmentAdapter = new LiveScoreAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// The page listener is registered only on the next line, so this call does not run
		// onPageSelected; the starting tab colours come from the layout.
		mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				Log.e("offset:", offset+"");
			}

			@Override
			public void onPageSelected(int position) {
				// Both tabs go white first, then only the selected one is painted red; without the
				// reset, both tabs would stay red after a switch. Both backgrounds must be
				// GradientDrawable shapes, or the casts throw.
				resetTextView();
				GradientDrawable drawableG = null;
				GradientDrawable drawableW = null;
				switch (position) {
				case 0:
					drawableG =  (GradientDrawable) lvLeague.getBackground();
					drawableG.setColor(Color.parseColor("#ea413c"));
					tvLeague.setTextColor(Color.parseColor("#ffffff"));
					break;
				case 1:
					drawableW =  (GradientDrawable) lvContent.getBackground();
					drawableW.setColor(Color.parseColor("#ea413c"));
					tvContent.setTextColor(Color.parseColor("#ffffff"));
					break;
				}
				currentIndex = position;
			}
		});
	}
	
	/** 
     * 初始化头标 
     */  
    private void initTabLineWidth() {  
        DisplayMetrics dpMetrics = new DisplayMetrics();  
        // getMetrics fills dpMetrics with the default display's size, so widthPixels is the
        // physical width in pixels.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
    } 
	
	
	
	/**
	 * Restores both tabs to the unselected look: white background and dark text.
	 */
	private void resetTextView() {
		GradientDrawable drawableG =  (GradientDrawable) lvLeague.getBackground();
		drawableG.setColor(Color.parseColor("#ffffff"));
		GradientDrawable drawableW =  (GradientDrawable) lvContent.getBackground();
		drawableW.setColor(Color.parseColor("#ffffff"));
		
		tvLeague.setTextColor(Color.parseColor("#282828"));
		tvContent.setTextColor(Color.parseColor("#282828"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		case R.id.lv_league:
			// Changing the page fires onPageSelected, which repaints the tabs; tapping the tab
			// that is already selected changes nothing.
			mPageVp.setCurrentItem(0);
			break;
		case R.id.lv_content:
			// Index 1 is the content page, LiveConcernFragment.
			mPageVp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

}
