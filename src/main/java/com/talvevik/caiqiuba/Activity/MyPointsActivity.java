/*
 * Shows the user's points in a ListView whose rows come entirely from PointAdapter, which is given
 * only this Activity as context; the back bar closes the screen.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.PointAdapter;

/**
 * 我的积分
 */
public class MyPointsActivity extends Activity implements View.OnClickListener{


    private PointAdapter adapter;
    private ListView listView;
    private LinearLayout backLe;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_mypoints);
        listView=(ListView)findViewById(R.id.mypoint_list);
        // The adapter takes no list from here, so the rows it shows are decided inside
        // PointAdapter.
        adapter=new PointAdapter(this);
        listView.setAdapter(adapter);
        backLe = (LinearLayout) findViewById(R.id.back_le);
        backLe.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的积分");
    }

    /**
     * Only the back bar has this listener, and a click on it finishes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_le:
                finish();
                break;
            default:
                break;
        }
    }
}
