/*
 * Marks the highest-paying options of a match and stores its best odds. For pages bf, bqc and zjq,
 * findMaxOddsComb sends each updated match to findSingleGameMaxOdds, which flags the first option
 * with the largest odds. findSpfMaxOdds instead groups options by pairs of codes chosen by the
 * handicap rq, sums the odds of each group and flags every option of the best group. getMaxInArr
 * and getIndex serve both searches.
 */
package com.talvevik.caiqiuba.util;

import com.talvevik.caiqiuba.entity.MatchOpt;
import com.talvevik.caiqiuba.entity.PassType;
import com.talvevik.caiqiuba.entity.Tab;

import java.util.ArrayList;
import java.util.List;

public class ToSetMoney {

	String pageGame = "bf";
	List<PassType> passTypeArr;
	List<MatchOpt> optArr;
	int[] matchIds;
	int betMoney = 0;
	int minBonus = 0;
	int maxBonus = 0;
	int mul = 1;

	public void findMaxOddsComb() {
		int len = optArr.size();
		for (int i = 0; i < len; i++) {
			if (optArr.get(i).isUpdated()) {
				if (pageGame.equals("bf") || pageGame.equals("bqc")
						|| pageGame.equals("zjq")) {
					this.findSingleGameMaxOdds(optArr.get(i));
				} else if (pageGame.equals("hh") || pageGame.equals("spf")
						|| pageGame.equals("rqspf")) {
					List types = new ArrayList();
					List<Tab> opts = optArr.get(i).getOpts();
					for (int j = 0; j < optArr.get(i).getOpts().size(); j++) {
						Tab opt = opts.get(j);

					}
					if (types.size() == 1) {
						findSingleGameMaxOdds(optArr.get(i));
					}
					else if (types.size() == 2) {
						if (types.indexOf("spf") > -1) {
							types.indexOf("rqspf");
						}
					}
				}
			}
		}
	}

	public void findSingleGameMaxOdds(MatchOpt match) {
		int len = match.getOpts().size();
		List<Tab> opts = match.getOpts();
		if (len == 1) {
			opts.get(0).setMax(true);
		}
		List arr = new ArrayList();
		for (int i = 0; i < len; i++) {
			arr.add(opts.get(i).getOdds());
		}
		// getMaxInArr returns the largest odds, and indexOf finds the first option holding that
		// value, so on a tie the earliest option is marked.
		float maxOdds = getMaxInArr(arr);
		int index = arr.indexOf(maxOdds);
		opts.get(index).setMax(true);
		match.setMaxOdds(maxOdds);
	}

	/**
	 * Starts from 0, so an empty list or one with no positive value gives 0.
	 */
	public float getMaxInArr(List<Float> arr) {
		float max = 0;
		int len = arr.size();
		for (int i = 0; i < len; i++) {
			if (arr.get(i) > max) {
				max = arr.get(i);
			}
		}
		return max;
	}

	/**
	 * Returns the position of an equal earlier value, or else the list size after appending; e.g.
	 * with [5,7], 7 returns 1 and 9 returns 3, and in both cases the value is appended.
	 */
	public int putIndex(long maxOdds, List<Long> arr) {
		int index = arr.indexOf(maxOdds);
		arr.add(maxOdds);
		if (index == -1) {
			index = arr.size();
		}
		return index;
	}

	public void findSpfMaxOdds(MatchOpt match) {
		int rq = match.getRq();
		String[][] comb = null;
		String[] ss = { "s", "sr" };
		String[][] ss1 = { { "s", "sr" }, { "s", "sr" } };
		// Each non-zero rq picks a table of code pairs, and each pair becomes one group of
		// options.
		if (rq == 1) {
			comb = new String[][] { { "s", "rs" }, { "p", "rs" },
					{ "f", "rp" }, { "f", "rf" } };
		} else if (rq == -1) {
			comb = new String[][] { { "s", "rs" }, { "s", "rp" },
					{ "p", "rf" }, { "f", "rf" } };
		} else if (rq > 1) {
			comb = new String[][] { { "s", "rs" }, { "p", "rs" }, { "f", "rs" },
					{ "f", "rp" }, { "f", "rf" } };
		} else if (rq < -1) {
			comb = new String[][] { { "s", "rs" }, { "s", "rp" }, { "s", "rf" },
					{ "p", "rf" }, { "f", "rf" } };
		}

		List<List<Tab>> arr = new ArrayList();
		int len = match.getOpts().size();

		// An option joins a group when its code is in the pair, e.g. codes s and rs with odds 1.8
		// and 2.2 give the group a sum of 4.0.
		for (int i = 0; i < comb.length; i++) {
			List<Tab> singleComb = new ArrayList();
			for (int ii = 0; ii < len; ii++) {
				Tab opt = (Tab) match.getOpts().get(ii);
				if (getIndex(comb[i], opt.getOpt()) > -1) {
					singleComb.add(opt);
				}
			}
			arr.add(singleComb);
		}

		List<Float> oddsArr = new ArrayList();
		for (int i = 0; i < arr.size(); i++) {
			float odds = 0;
			for (int ii = 0; ii < arr.get(i).size(); ii++) {
				odds += arr.get(i).get(ii).getOdds();
			}
			oddsArr.add(odds);
		}
		float maxOdds = getMaxInArr(oddsArr);
		// The first group with the highest sum wins, and all of its options are flagged.
		int index = oddsArr.indexOf(maxOdds);

		for (int ii = 0; ii < len; ii++) {
			if (getIndex(comb[index],
					match.getOpts().get(ii).getOpt()) > -1) {
				match.getOpts().get(ii).setMax(true);
			}
		}
		match.setMaxOdds(maxOdds);
	}

	/**
	 * Returns the last position holding value, or -1; callers only compare the result with -1.
	 */
	public int getIndex(String[] temb, String value) {
		int index = -1;
		for (int i = 0; i < temb.length; i++) {
			if (temb[i].equals(value)) {
				index = i;
			}
		}
		return index;
	}
}
