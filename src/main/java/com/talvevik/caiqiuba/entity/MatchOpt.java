/*
 * Holds one match's chosen options as a list of Tab entries, together with max/min odds, two flags
 * and an int rq. removeOpt is the only method with logic, and it edits the opts list in place, so
 * every holder of that list sees the removal.
 */
package com.talvevik.caiqiuba.entity;

import java.util.List;

public class MatchOpt {
	private String id;
	private List<Tab> opts;
	
	private float maxOdds;
	private float minOdds;
	
	private boolean isMin;//是否拥有最小的一个赔率
	private boolean isUpdated;//是否是更新值
	
	private int rq;
	
	/**
	 * Removes only the first Tab whose type and opt both equal the arguments; if none matches, the
	 * list stays unchanged. The break is needed because len is read once, so going on after a
	 * removal would index past the shortened list. A null opts list throws NullPointerException.
	 */
	public void removeOpt(String type,String opt){
		int len = this.opts.size();
		for(int i = 0;i < len;i++){
			Tab t = this.opts.get(i);
			// equals is called on the Tab's own values, so a Tab with a null type or opt throws
			// here before any later entry is checked.
			if(t.getType().equals(type) && t.getOpt().equals(opt)){
				this.opts.remove(i);
				break;
			}
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<Tab> getOpts() {
		return opts;
	}
	public void setOpts(List<Tab> opts) {
		this.opts = opts;
	}
	public int getRq() {
		return rq;
	}
	public void setRq(int rq) {
		this.rq = rq;
	}
	public float getMaxOdds() {
		return maxOdds;
	}
	public void setMaxOdds(float maxOdds) {
		this.maxOdds = maxOdds;
	}
	public float getMinOdds() {
		return minOdds;
	}
	public void setMinOdds(float minOdds) {
		this.minOdds = minOdds;
	}
	public boolean isMin() {
		return isMin;
	}
	public void setMin(boolean isMin) {
		this.isMin = isMin;
	}
	public boolean isUpdated() {
		return isUpdated;
	}
	public void setUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

}
