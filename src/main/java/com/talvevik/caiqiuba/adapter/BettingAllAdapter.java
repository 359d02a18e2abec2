/*
 * Shows a list of BetRecord entries, one row per record, with the record's source, creation time,
 * stake and a status label. Rows reuse inflated views through a ViewHolder. The status code
 * selects either a fixed text label or, for code 3, the bonus amount in another color with an
 * extra indicator view shown.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetRecord;

import java.util.List;

public class BettingAllAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context con;
    private List<BetRecord> betRecord;


    /**
     * When no context is passed, mInflater and con stay null, and getView checks con before it
     * inflates anything.
     */
    public BettingAllAdapter(Context c, List<BetRecord> betRecord) {
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.con=c;
        }
        this.betRecord = betRecord;
    }

    @Override
    public int getCount() {
        // One row per record.
        return betRecord.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding runs only when a context was given, because mInflater is set only in that case.
        if (con != null)
        {
            BetRecord b = betRecord.get(position);
            ViewHolder vh;
            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_betall, null);
                vh.source= (TextView) convertView.findViewById(R.id.source_tex);
                vh.createtime=(TextView)convertView.findViewById(R.id.createtime_tex);
                vh.moneypay=(TextView)convertView.findViewById(R.id.moneypay_tex);
                vh.state=(TextView)convertView.findViewById(R.id.state_tex);
                vh.iswin=(TextView)convertView.findViewById(R.id.iswin);
                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }
            // Resetting the indicator here, and the text color below, keeps a recycled row that
            // earlier showed status 3 from carrying its indicator or color into this record.
            vh.iswin.setVisibility(View.GONE);
            vh.source.setText(b.getSource());
            vh.createtime.setText(b.getCreateTime());
            // The stake is shown after a fixed label.
            vh.moneypay.setText("投注："+b.getMoneyPay());
            int s=b.getStatus();
            vh.state.setTextColor(Color.parseColor("#282828"));
            // Status codes 0, 1, 2, 4 and 9 each map to a fixed text label.
            if(s==0)
                vh.state.setText("待出票");
            else if(s==1)
                vh.state.setText("出票中");
            else if(s==2)
                vh.state.setText("出票成功");
            else if(s==3){
                // Code 3 shows the bonus with a plus sign, so a bonus of 50 appears as +50, in a
                // different color, and it makes the iswin view visible.
                vh.state.setTextColor(Color.parseColor("#ea413c"));
                vh.state.setText("+"+b.getBonus());
                vh.iswin.setVisibility(View.VISIBLE);
            }
            else if(s==4)
                vh.state.setText("未中奖");
            else if(s==9)
                vh.state.setText("出票失败");
        }
        return convertView;
    }

    private static class ViewHolder
    {
        private TextView source;
        private TextView createtime;
        private TextView moneypay;
        private TextView state;
        private TextView iswin;
    }
}
