/*
 * Counts down and reports each step to a Handler as a Message. Its what is IN_RUNNING, END_RUNNING
 * or CANCEL_TIMER, and its obj is a display string from resources. The caller's handler decides
 * how to show the message; with a null handler the timer posts nothing.
 */
package com.talvevik.caiqiuba.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.talvevik.caiqiuba.R;

public class RegisterCodeTimer extends CountDownTimer {
	
	/**
	 * Each timer posts to its own handler.
	 */
	private Handler mHandler;
	private Context mContext;
	public final static int IN_RUNNING = 1001;
	public final static int END_RUNNING = 1002;
	public  static int CANCEL_TIMER = 1003;
	
	public RegisterCodeTimer(long millisInFuture, long countDownInterval,
			Handler handler, Context context) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
		// Only the application context is kept, so a timer that outlives the screen that created
		// it does not hold on to that screen.
		mContext = context.getApplicationContext();
	}

	@Override
	public void onFinish() {
		if (mHandler != null) {
			mHandler.obtainMessage(END_RUNNING,
					mContext.getResources().getString(R.string.code_getcode))
					.sendToTarget();
		}
	}
	public void cancelTimer(){
		if (mHandler != null) {
			mHandler.obtainMessage(CANCEL_TIMER,
					mContext.getResources().getString(R.string.code_getcode))
					.sendToTarget();
			// Stops further onTick and onFinish calls after the cancel message is posted.
			this.cancel();
		}
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		if (mHandler != null) {
			// Seconds come from integer division, e.g. 59999 ms shows 59s.
			mHandler.obtainMessage(
					IN_RUNNING,
					millisUntilFinished / 1000
							+ "s "
							+ mContext.getResources().getString(
									R.string.code_again_getcode)).sendToTarget();
		}
		
	}

}
