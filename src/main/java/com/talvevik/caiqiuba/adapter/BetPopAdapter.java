/*
 * Shows league names in rows of three and lets the user mark each name as chosen or not. The
 * constructor works out the row count and builds one flag per league from whether its name is in
 * choseList. getView binds row position to leagues position*3, position*3+1 and position*3+2,
 * hides cells past the end of the list, and gives chosen leagues a different background. Clicking
 * a cell flips its flag, reports the league and its new state to the registered
 * betPopupWindowListener, and redraws the list. setAllChose and setOther change every flag at once
 * and do not call the listener.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;

import java.util.ArrayList;
import java.util.List;

public class BetPopAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater mInflater;
    private List<String> leagueList;
    private Context context;
    private List<String> choseList;
    /**
     * Runs parallel to leagueList, so chose.get(i) says whether league i is selected. It is filled
     * only in the constructor, so it stays empty when leagueList is null or empty.
     */
    private List<Boolean>chose=new ArrayList<>();
    private betPopupWindowListener betPopupWindowListener;
    /**
     * Number of rows. Each row shows up to three leagues.
     */
    private int length;

    /**
     * Set this before any cell is clicked, because every cell click handler calls this listener.
     */
    public void setbetPopupWindowListener(betPopupWindowListener betPopupWindowListener){
        this.betPopupWindowListener=betPopupWindowListener;
    }

    public BetPopAdapter(Context con, List<String> leagueList,List<String> choseList) {
        this.mInflater = LayoutInflater.from(con);
        this.leagueList=leagueList;
        this.context=con;
        this.choseList=choseList;
        // The division rounds up. With 7 leagues, 7/3 gives 2 full rows plus one more row, so 3
        // rows; 6 leagues give exactly 2 rows.
        if(leagueList==null||leagueList.size()==0) {
            length=0;
        }else {
            // three leagues per row
            if(this.leagueList.size()%3==0)
                length=this.leagueList.size()/3;
            else
                length=this.leagueList.size()/3+1;

            // Membership is tested on the name, so a name in choseList that matches no league has
            // no effect.
            for(int i=0;i<this.leagueList.size();i++){
                if(choseList.contains(this.leagueList.get(i)))
                    chose.add(true);
                else
                    chose.add(false);
            }
        }
    }
    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not a league, so callers cannot read a league from it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView==null){
            vh=new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_bet_pop, null);
            vh.leagueA= (TextView) convertView.findViewById(R.id.league_1);
            vh.leagueB=(TextView) convertView.findViewById(R.id.league_2);
            vh.leagueC=(TextView) convertView.findViewById(R.id.league_3);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder)convertView.getTag();
        }
        // Cells B and C are filled only when the row has enough leagues. With 7 leagues, row 2
        // holds only index 6, so both cells are set to GONE.
        if(position*3+1<leagueList.size()){
            vh.leagueB.setVisibility(View.VISIBLE);
            vh.leagueB.setText(leagueList.get(position * 3 + 1));
            if(chose.get(position*3+1))
                vh.leagueB.setBackgroundResource(R.drawable.bet_pop_chose);
            else
                vh.leagueB.setBackgroundResource(R.drawable.bet_text);
        }else
            vh.leagueB.setVisibility(View.GONE);
        if(position*3+2<leagueList.size()){
            vh.leagueC.setVisibility(View.VISIBLE);
            vh.leagueC.setText(leagueList.get(position * 3 + 2));
            if(chose.get(position*3+2))
                vh.leagueC.setBackgroundResource(R.drawable.bet_pop_chose);
            else
                vh.leagueC.setBackgroundResource(R.drawable.bet_text);
        }else{
            vh.leagueC.setVisibility(View.GONE);
        }
        // Cell A is always bound, because every row below length holds at least index position*3.
        vh.leagueA.setText(leagueList.get(position*3));
        if(chose.get(position*3))
            vh.leagueA.setBackgroundResource(R.drawable.bet_pop_chose);
        else
            vh.leagueA.setBackgroundResource(R.drawable.bet_text);

        // A final copy that the anonymous click handlers below can capture.
        final ViewHolder holder=vh;
        // Handlers are set again on every bind, so a recycled view acts on the row it now shows
        // rather than on an earlier position.
        vh.leagueA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chose.get(position*3)){
                    chose.set(position*3,false);
                    betPopupWindowListener.onClick(leagueList.get(position*3),false);
                }else {
                    betPopupWindowListener.onClick(leagueList.get(position * 3), true);
                    chose.set(position*3,true);
                }
                // Redrawing makes getView repaint the background from the updated flag.
                notifyDataSetChanged();
            }
        });
        vh.leagueB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chose.get(position*3+1)){
                    chose.set(position*3+1,false);
                    holder.leagueB.setBackgroundResource(R.drawable.bet_text);
                    betPopupWindowListener.onClick(leagueList.get(position*3+1),false);
                }else {
                    betPopupWindowListener.onClick(leagueList.get(position * 3 + 1), true);
                    chose.set(position*3+1,true);
                    holder.leagueB.setBackgroundResource(R.drawable.bet_pop_chose);
                }
                notifyDataSetChanged();
            }
        });
        vh.leagueC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chose.get(position*3+2)){
                    chose.set(position*3+2,false);
                    holder.leagueC.setBackgroundResource(R.drawable.bet_text);
                    betPopupWindowListener.onClick(leagueList.get(position*3+2),false);
                }else {
                    betPopupWindowListener.onClick(leagueList.get(position * 3 + 2), true);
                    chose.set(position*3+2,true);
                    holder.leagueC.setBackgroundResource(R.drawable.bet_pop_chose);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }



    @Override
    public void onClick(View v) {

    }
    private static class ViewHolder{
        private TextView leagueA;
        private TextView leagueB;
        private TextView leagueC;
    }
    /**
     * Marks every league as chosen and redraws the list. The listener is not told about these
     * changes.
     */
    public void setAllChose(){
        for(int i=0;i<chose.size();i++){
            chose.set(i,true);
        }
        notifyDataSetChanged();
    }
    /**
     * Inverts every flag, so [true,false,false] becomes [false,true,true].
     */
    public void setOther(){
        for(int i=0;i<chose.size();i++){
            if(chose.get(i))
                chose.set(i,false);
            else
                chose.set(i,true);
        }
        notifyDataSetChanged();
    }
    /**
     * Receives the league name, and whether it is now chosen, after each cell click.
     */
    public interface betPopupWindowListener{
        public void onClick(String league,boolean isChose);
    }
}
