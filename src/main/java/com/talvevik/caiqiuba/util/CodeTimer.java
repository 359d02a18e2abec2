/*
 * Runs a countdown and reports it to a Handler as messages whose obj is display text. Each
 * interval onTick sends IN_RUNNING with the whole seconds left. The end sends END_RUNNING, and
 * cancelTimer sends CANCEL_TIMER, both carrying the code_getcode string.
 */
package com.talvevik.caiqiuba.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.talvevik.caiqiuba.R;

public class CodeTimer extends CountDownTimer{
	
	public static final int IN_RUNNING=1001;
	public static final int END_RUNNING=1002;
	public static int CANCEL_TIMER=1003;
	/**
	 * The handler belongs to this instance only.
	 * Cancelling this instance nulls it for this instance only.
	 */
	private  Handler mHandler;
	/**
	 * Used only to look up the string resources placed in each message.
	 */
	private Context mContext;

	/**
	 * 
	 * @param millisInFuture 总时长
	 * @param countDownInterval 时间间隔
	 */
	public CodeTimer(long millisInFuture, long countDownInterval,Handler handler,Context context) {
		super(millisInFuture, countDownInterval);
		mHandler=handler;
		mContext=context;
	}

	@Override
	public void onFinish() {
		//计时时间到了会走这个方法
		if(mHandler!=null)
			mHandler.obtainMessage(END_RUNNING, mContext.getResources().getString(R.string.code_getcode)).sendToTarget();
	}
	/**
	 * 取消计时器
	 */
	public void cancelTimer(){
		// Nulling the handler after cancel makes repeat calls, and any later onTick or onFinish,
		// send nothing.
		if(mHandler!=null){
			mHandler.obtainMessage(CANCEL_TIMER, mContext.getResources().getString(R.string.code_getcode)).sendToTarget();
			cancel();
			mHandler=null;
		}
		
	}

	/**
	 * Integer division drops the remainder: 59400 ms left gives "59s " followed by the
	 * code_again_getcode text.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		//每隔指定时间会走这个方法
		if(mHandler!=null)
			mHandler.obtainMessage(IN_RUNNING, 
					new StringBuilder()
			.append(millisUntilFinished/1000).append("s ")
			.append(mContext.getResources().getString(R.string.code_again_getcode))
			.toString()).sendToTarget();
		
	}



}
