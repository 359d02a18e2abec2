/*
 * Shows a three-page swipeable introduction, and a tap on the text control on the last page opens
 * the splash screen. onCreate inflates the pages into a list that the inner pager adapter reads
 * straight from the activity. It then records in private preferences that the guide has been
 * shown. Page-change callbacks track the current position, and scroll callbacks note when the
 * pager has settled on the last page. The push library is told about each resume and pause.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.util.IflySetting;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnTouchListener{

    private ViewPagerAdapter mPagerAdapter;
    private List<View> mGuideViews;
    private static final String TAG = "GuideActivity";
    private ViewPager mGuideViewPager;
    private TextView goTex;

    private IflySetting mIflySetting = IflySetting.getInstance();

    /**
     * Starts at 0, matching the first page shown, and is changed only by setCurrentDot.
     */
    private int currentIndex;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Set to the list size in initViews, so it is 3 once onCreate has run; the range checks rely
     * on it being set before any page event.
     */
    private int mPageSize = 0;
    private boolean mAppAdapterFlag = false;
    private TextView mCheckDeviceTextView;
    private TextView mChecksucceedTextView;
    private Button mStartButton;
    /**
     * Becomes mPageSize - 1, which is 2, once the pager comes to rest on the last page; onTouch
     * compares against it.
     */
    private int index = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initViews();

        // The flag is written as true each time this screen is created, before any page is viewed;
        // commit writes synchronously.
        SharedPreferences preferences = getSharedPreferences("Guid", MODE_PRIVATE);
        preferences.edit().putBoolean("Guid", true).commit();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mGuideViews = new ArrayList<View>();
        mGuideViews.add(inflater.inflate(R.layout.guide_one,null));
        mGuideViews.add(inflater.inflate(R.layout.guide_two,null));
        mGuideViews.add(inflater.inflate(R.layout.guide_three,null));
        mPageSize = mGuideViews.size();
        // The adapter reads mGuideViews from the enclosing activity, so the list must be filled
        // before setAdapter is called.
        mPagerAdapter = new ViewPagerAdapter(mGuideViews, this);
        mGuideViewPager = (ViewPager)findViewById(R.id.viewpager);
        mGuideViewPager.setAdapter(mPagerAdapter);

        mGuideViewPager.setOnPageChangeListener(this);
        mGuideViewPager.setOnTouchListener(this);
    }
    
    class ViewPagerAdapter extends PagerAdapter{
        
        /**
         * Neither argument is stored; the adapter uses the outer fields instead.
         */
        public ViewPagerAdapter(List<View> views,
                Activity activity) {
            
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mGuideViews.get(position));
        }
        @Override
        public void finishUpdate(View container) {
            
        }
        @Override
        public int getCount() {
            return  (mGuideViews!=null)?mGuideViews.size():0;
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mGuideViews.get(position), 0);
            // The last page carries the button that leaves the guide
            if(position==mGuideViews.size() - 1){
                // The lookup goes through the container, so go_tex is found among the pages
                // already added to the pager.
                goTex = (TextView)container.findViewById(R.id.go_tex);
                goTex.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GuideActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            // The page view itself serves as the key object, which isViewFromObject matches by
            // identity.
            return mGuideViews.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            
        }
        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state across recreation.
            return null;
        }
        @Override
        public void startUpdate(View container) {
            
        }
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    
	    if(index >= mPageSize - 1)
	    {
	    }
		// Returning false leaves the touch to the pager, so swiping still works.
		return false;
	}

	private void setCurrentDot(int positon) {
	    
	    // Out-of-range and repeated positions are ignored; with 3 pages, a position of 3 or -1
	    // leaves currentIndex unchanged.
	    if (positon < 0 || positon > mPageSize - 1 || currentIndex == positon) {
            
            return;
        }
        
        currentIndex = positon;

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // An offset of 0 means the pager rests exactly on a page; with currentIndex 2 of 3 pages,
        // index becomes 2.
        if(arg1 == 0 && currentIndex == mPageSize - 1)
        {
            index = mPageSize - 1;
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentDot(arg0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 equals RESULT_CANCELED, so a cancelled request with this code closes
        // the guide.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == 0 ) {
           finish();
        }
    }
    
    /**
     * Starts the given screen with NEW_TASK and BROUGHT_TO_FRONT, then finishes this one so it is
     * not left in the back stack.
     */
    private void startActivity(Class mClass) {
        Intent mIntent = new Intent(this, mClass);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(mIntent);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the guide without opening the splash screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push library calls mirror the activity lifecycle, paired with the onPause call
        // below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
