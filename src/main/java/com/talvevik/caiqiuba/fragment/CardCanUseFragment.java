/*
 * Lists the win cards supplied by the host WinCardActivity and lets the user pick one whose bet
 * threshold the current money meets. The card list and money are read once in init, and an empty
 * list swaps the list view for a no-record panel. Picking a qualifying card returns its gift, id
 * and betMoney to the caller as RESULT_OK and closes the activity.
 */
package com.talvevik.caiqiuba.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.CardCanUseAdapter;
import com.talvevik.caiqiuba.entity.WinCard;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CustomToast;

import java.util.List;

public class CardCanUseFragment extends Fragment {
	private CardCanUseAdapter adapter;
	private ListView listView;
	private View mView=null;
	private RelativeLayout norecordRe;
	private List<WinCard>cardList;
	private DataPoster dataPoster;
	private int money;
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView=inflater.inflate(R.layout.fragment_bettingall, null);
		listView=(ListView)mView.findViewById(R.id.all_list);
		norecordRe=(RelativeLayout)mView.findViewById(R.id.norecord_re);
		init();
		return mView;
	}
	public void init(){
		// Both values are read when the view is created, so the click check uses money as it was
		// at that moment.
		cardList=((WinCardActivity)getActivity()).getCardList();
		money=((WinCardActivity)getActivity()).getMoney();
		if (cardList.size()>0) {
			adapter=new CardCanUseAdapter(this.getActivity(), cardList);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			norecordRe.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			norecordRe.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
		    	  // A card qualifies when betMoney <= money; e.g. money 100 accepts betMoney 100
		    	  // but not 101.
		    	  if (cardList.get(postion).getBetMoney()<=money) {
		    		  Intent intent=new Intent();
			    	  intent.putExtra("gift", cardList.get(postion).getGift());
			    	  intent.putExtra("giftId", cardList.get(postion).getId());
			    	  intent.putExtra("betMoney", cardList.get(postion).getBetMoney());
			    	  getActivity().setResult(getActivity().RESULT_OK, intent);
			    	  getActivity().finish();
				  	}else {
				  		// An unmet card shows a toast only when money is above zero; with money 0
				  		// or less the tap does nothing.
				  		if (money>0) {
				  			CustomToast.showToast(getActivity(), "条件未满足", 1000);
						}
					}
		    	  
		      }
      });
	}
	
	
	
}
