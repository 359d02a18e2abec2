/*
 * Shows a list of Team entries as item_team_list rows with the team id, name and result text,
 * reusing rows through a ViewHolder stored in the row tag.
 */
package com.talvevik.caiqiuba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.Team;

import java.util.List;

public class TeamAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Team> teamList;
	private Context con;
	private int state;
	
	public TeamAdapter(Context con,List<Team> teamList,int state){
		// The inflater is created only for a non-null context, and getView checks the same context
		// before inflating, so a null inflater is never used.
		if(con != null){
			this.mInflater = LayoutInflater.from(con);
		}
		this.con = con;
		this.teamList = teamList;
		this.state = state;
	}

	@Override
	public int getCount() {
		return teamList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the Team at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null context nothing is bound and convertView is returned as given, which is null
		// for a fresh row.
		if(con != null){
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_team_list, null);
				holder.teamId = (TextView) convertView.findViewById(R.id.team_id);
				holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
				holder.teamState = (TextView) convertView.findViewById(R.id.team_state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.teamId.setText(teamList.get(position).getId());
			holder.teamName.setText(teamList.get(position).getTeamName());
			if(this.state == 1){
				holder.teamState.setText(teamList.get(position).getResult());
			}else{
				holder.teamState.setText(teamList.get(position).getResult());
			}
		}
		return convertView;
	}
	/**
	 * Static, so holders keep no reference to the adapter; it caches the three text views found
	 * when a row is first inflated.
	 */
	private static class ViewHolder{
		private TextView teamId;
		private TextView teamName;
		private TextView teamState;
	}
	
}
