/*
 * Shows a list of exchange records through an ExchangeRecordAdapter built from this activity
 * alone, with a back layout that closes the screen.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.ExchangeRecordAdapter;

public class ExchangeRecordActivity extends Activity implements View.OnClickListener{
	private ListView listView;
	private LinearLayout backLe;
	private TextView title;
	private ExchangeRecordAdapter adapter ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangerecord);
		init();
	}
	
	/**
	 * Looks up the views, binds the adapter, sets the title, and wires the back layout to onClick,
	 * which only reacts to back_le.
	 */
	public void init(){
		listView = (ListView)findViewById(R.id.exchange_list);
		backLe = (LinearLayout)findViewById(R.id.back_le);
		adapter = new ExchangeRecordAdapter(this);
		listView.setAdapter(adapter);
		title = (TextView)findViewById(R.id.title);	
		title.setText("兑换记录");
		backLe.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_le:
			finish();
			break;
		}
		
	}
}
