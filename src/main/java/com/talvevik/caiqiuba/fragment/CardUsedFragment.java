/*
 * Shows the used-card list of the host WinCardActivity through CardUsedAdapter, with no click
 * handling. The list is read once in init, and when it is empty the list view is hidden and the
 * no-record panel is shown.
 */
package com.talvevik.caiqiuba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvevik.caiqiuba.Activity.WinCardActivity;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.adapter.CardUsedAdapter;
import com.talvevik.caiqiuba.entity.WinCard;

import java.util.List;

public class CardUsedFragment extends Fragment {
	private CardUsedAdapter adapter;
	private ListView listView;
	private View mView=null;
	private RelativeLayout norecordRe;
	private List<WinCard>cardList;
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
		// The cast requires the host to be WinCardActivity, and the returned list must not be null
		// since its size is read next.
		cardList=((WinCardActivity)getActivity()).getCardUsedList();
		if (cardList.size()>0) {
			adapter=new CardUsedAdapter(this.getActivity(), cardList);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			norecordRe.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			norecordRe.setVisibility(View.VISIBLE);
		}
		
	}
	
	
}
