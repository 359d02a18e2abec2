/*
 * Shows the user's saved plans screen: it sets up the activity_mysaveplan layout with no window
 * title, sets the title text, and lets the back bar finish the Activity.
 */
package com.talvevik.caiqiuba.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

/**
 * 我的方案
 */
public class MySavePlan extends Activity implements View.OnClickListener {


    private LinearLayout backLe;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is only inflated; nothing here loads data into it.
        setContentView(R.layout.activity_mysaveplan);
        backLe = (LinearLayout) findViewById(R.id.back_le);
        backLe.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的方案");
    }

    /**
     * Only the back bar is registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_le:
                finish();
                break;
            default:
                break;
        }
    }
}
