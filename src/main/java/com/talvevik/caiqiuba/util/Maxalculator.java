/*
 * Totals the capped payout of every ticket that a multi-match selection expands into. games holds
 * the odds of each option chosen for each match, and the thousands digit of passType gives the
 * matches per ticket. getTotalBetMoney first has splitor pick each combination of that many
 * matches into gamesOrders. getAllOrder then expands each combination into orders, each holding
 * one odds value per match. Each order is priced by calculateBetMoney, directly for an x001 type
 * or once for each single type listed in map, and the sum is multiplied by betMultiple. The
 * counter size and the list xList gather positive payouts and priced amounts for logging.
 */
package com.talvevik.caiqiuba.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Maxalculator {

	/**
	 * Dividing a pass type by this gives its matches per ticket, e.g. 4011 / 1000 = 4.
	 */
	final int divisor = 1000;
	/**
	 * One inner list per match, holding the odds of each option picked for it; it must be set
	 * before getTotalBetMoney.
	 */
	public List<List<Float>> games = new ArrayList();
	/**
	 * Must be an x001 type or a key of map before pricing; a value of 0 produces no combinations
	 * and a total of 0.
	 */
	public int passType = 0;

	/**
	 * Match combinations filled by splitor, which only appends to this list.
	 */
	List<List<List<Float>>> gamesOrders = new ArrayList();
	/**
	 * One entry per ticket: one odds value for each match of a combination.
	 */
	List<List<Float>> orders = new ArrayList();
	int betMultiple = 1;
	int size = 0;
	/**
	 * Every amount priced by getOrderBetMoney; the code only appends to it and logs it.
	 */
	List<Float> xList = new ArrayList();


	public float getTotalBetMoney() {
		float allBetMoney = 0;
		getAllOrder();
		size = 0;

		for (int i = 0; i < orders.size(); i++) {
			allBetMoney += this.getOrderBetMoney(orders.get(i));
		}
		Log.e("hyy", "Max中奖注数：" + size);
		Log.e("hyy", "Max中奖注数：" + xList);
		// splitor appends to gamesOrders, so without this reset a later call would price the old
		// combinations again.
		gamesOrders = new ArrayList();
		return allBetMoney * betMultiple;
	}

	/**
	 * A single type (x001) prices the order once; any other type sums the payouts of its listed
	 * single types, e.g. 3004 on three matches adds the three 2001 pairs and the one 3001 triple,
	 * four tickets in all.
	 */
	float getOrderBetMoney(List<Float> order) {
		float allBetMoney = 0;

		switch (passType) {
		case 1001:
		case 2001:
		case 3001:
		case 4001:
		case 5001:
		case 6001:
		case 7001:
		case 8001:
			float betMoneys = calculateBetMoney(order, passType);
			xList.add(betMoneys);
			allBetMoney += betMoneys;
			break;
		default:
			int[] list = map.get(passType + "");
			for (int j = 0; j < list.length; j++) {
				float betMoney=calculateBetMoney(order, list[j]);
				xList.add(betMoney);
				allBetMoney +=betMoney;
			}
			break;
		}
		return allBetMoney;
	}

	/**
	 * Payout for one order under one single pass type. The cap depends on matches per ticket: 1 to
	 * 3 gives 100000, 4 to 5 gives 250000, more than 5 gives 500000.
	 */
	float calculateBetMoney(List<Float> order, int subPassType) {

		int max = 0;
		float betMoney= 0;
		float AllbetMoney = 1;
		betMoney = (float) 0.0;
		if (subPassType / divisor == 1 || subPassType / divisor == 2 || subPassType / divisor == 3) {
			max = 100000;
		} else if (subPassType / divisor == 4 || subPassType / divisor == 5) {
			max = 250000;
		} else if (subPassType / divisor > 5) {
			max = 500000;
		}

		// When the ticket size equals the order length, the whole order is one ticket: the product
		// of its odds, then capped, e.g. odds 2.0, 3.0 and 1.5 give 9.0.
		if (subPassType / divisor == order.size()) {
			for (int i = 0; i < order.size(); i++) {
				AllbetMoney *= order.get(i);
			}

			if (AllbetMoney > max) {
				AllbetMoney = max;
			}

			// Only positive payouts are counted, so a ticket holding a zero odds value adds
			// nothing to size.
			if (AllbetMoney > 0) {

				Log.e("hyy", "中奖金额：" + AllbetMoney);
				size++;
			}
			return AllbetMoney;
		} else {

			// Otherwise each n-match subset of the order is a separate ticket; the loop starts a
			// subset at every index that leaves room for n matches, and each product is capped on
			// its own before summing.
			int n = subPassType / divisor;
			int m = order.size();

			List<Float> resultArr = new ArrayList<>();
			for (int i = 0; i + n <= m; i++) {
				calculateBetMoneyForSpecialOrder(order, i, n, n, 1, resultArr);
			}
			for (int i = 0; i < resultArr.size(); i++) {
				if (resultArr.get(i) > max) {
					betMoney += max;
				} else {
					betMoney += resultArr.get(i);
				}

				if (resultArr.get(i) > 0) {
					size++;
					if (resultArr.get(i) > max) {
						Log.e("hyy", "中奖金额：" + max);
					} else {
						Log.e("hyy", "中奖金额：" + String.valueOf(resultArr.get(i)));
					}

				}
			}
			return betMoney;

		}
	}

	// pass type -> the single pass types it is made of
	static HashMap<String, int[]> map = new HashMap<String, int[]>();

	/**
	 * Fills the shared static map; each new instance puts the same keys again with equal arrays.
	 * The low three digits of a key equal its ticket count, e.g. 4011 on four matches gives 6
	 * pairs + 4 triples + 1 quadruple = 11.
	 */
	public Maxalculator() {

		map.put("3003", new int[] { 2001 });
		map.put("3004", new int[] { 2001, 3001 });
		map.put("4004", new int[] { 3001 });
		map.put("4005", new int[] { 3001, 4001 });
		map.put("4006", new int[] { 2001 });
		map.put("4011", new int[] { 2001, 3001, 4001 });
		map.put("5005", new int[] { 4001 });
		map.put("5006", new int[] { 4001, 5001 });
		map.put("5010", new int[] { 2001 });
		map.put("5016", new int[] { 3001, 4001, 5001 });
		map.put("5020", new int[] { 2001, 3001 });
		map.put("5026", new int[] { 2001, 3001, 4001, 5001 });
		map.put("6006", new int[] { 5001 });
		map.put("6007", new int[] { 5001, 6001 });
		map.put("6015", new int[] { 2001 });
		map.put("6020", new int[] { 3001 });
		map.put("6022", new int[] { 4001, 5001, 6001 });
		map.put("6035", new int[] { 2001, 3001 });
		map.put("6042", new int[] { 3001, 4001, 5001, 6001 });
		map.put("6050", new int[] { 2001, 3001, 4001 });
		map.put("6057", new int[] { 2001, 3001, 4001, 5001, 6001 });
		map.put("7007", new int[] { 6001 });
		map.put("7008", new int[] { 6001, 7001 });
		map.put("7021", new int[] { 5001 });
		map.put("7035", new int[] { 4001 });
		map.put("7120", new int[] { 2001, 3001, 4001, 5001, 6001, 7001 });
		map.put("8008", new int[] { 7001 });
		map.put("8009", new int[] { 7001, 8001 });
		map.put("8028", new int[] { 6001 });
		map.put("8056", new int[] { 5001 });
		map.put("8070", new int[] { 4001 });
		map.put("8247", new int[] { 2001, 3001, 4001, 5001, 6001, 7001, 8001 });

	}


	// Adds the product of odds of every combination of num matches to resultArr
	void calculateBetMoneyForSpecialOrder(List<Float> order,
			int gotoMatchIndex, int num, int n, float preMulti, List<Float> resultArr) {
		int m = order.size();

		if (gotoMatchIndex + num <= m && num > 0) {
			float multi = preMulti * order.get(gotoMatchIndex);
			// With more matches still to take, it takes the next match and, below the top level,
			// also skips the current one; at the top level the caller's loop moves the start
			// instead. E.g. order [a,b,c] with n 2 yields a·b and a·c from start 0, and b·c from
			// start 1.
			if (num > 1) {
				calculateBetMoneyForSpecialOrder(order, gotoMatchIndex + 1,
						num - 1, n, multi, resultArr);
				if (gotoMatchIndex + 1 + num <= m && num != n) {
					calculateBetMoneyForSpecialOrder(order, gotoMatchIndex + 1,
							num, n, preMulti, resultArr);
				}
			} else {
				// Last match of the subset: record the product, then try each following index in
				// its place with the same prefix preMulti.
				resultArr.add(multi);
				if (gotoMatchIndex + 1 < m) {
					calculateBetMoneyForSpecialOrder(order, gotoMatchIndex + 1,
							1, n, preMulti, resultArr);
				}
			}
		}
	}

	/**
	 * Rebuilds orders from games: splitor fills gamesOrders, then each match combination becomes
	 * one order per choice of option in every match.
	 */
	void getAllOrder() {
		orders.clear();
		orders = new ArrayList();
		splitor(games);
		for (int i = 0; i < gamesOrders.size(); i++) {
			ergodicOrderFromGameOrder(gamesOrders.get(i), 0, 0,
					new ArrayList<Float>());
		}
	}

	/**
	 * Builds the Cartesian product of options across the matches of one combination, copying order
	 * first so that sibling branches never share a list. Options of earlier matches branch in the
	 * loop below, and alternatives of the last match are added in the terminal case. E.g.
	 * [[a1,a2],[b1,b2]] yields [a1,b1], [a1,b2], [a2,b1], [a2,b2]; a match with no options yields
	 * nothing.
	 */
	void ergodicOrderFromGameOrder(List<List<Float>> gameOrder, int GameIndex,
			int remainLevelLength, List<Float> order) {
		List<Float> order2 = new ArrayList();
		for (int i = 0; i < order.size(); i++) {

			order2.add(order.get(i));
		}
		if (GameIndex < gameOrder.size()) {

			if (remainLevelLength < gameOrder.get(GameIndex).size()) {

				order2.add(gameOrder.get(GameIndex).get(remainLevelLength));
				ergodicOrderFromGameOrder(gameOrder, GameIndex + 1, remainLevelLength,
						order2);
				for (int i = remainLevelLength + 1; i < gameOrder.get(GameIndex)
						.size(); i++) {
					// The last match's other options are added in the terminal case, so branching
					// here would repeat them.
					if (GameIndex == (gameOrder.size() - 1)) {
						break;
					}
					List<Float> order1 = new ArrayList();
					for (int j = 0; j < order.size(); j++) {

						order1.add(order.get(j));
					}
					order1.add(gameOrder.get(GameIndex).get(i));
					ergodicOrderFromGameOrder(gameOrder, GameIndex + 1, 0, order1);
				}
			}
		} else {
			orders.add(order);
			for (int i = remainLevelLength + 1; i < gameOrder.get(
					gameOrder.size() - 1).size(); i++) {
				List<Float> order1 = new ArrayList();
				for (int j = 0; j < orders.get(orders.size() - 1).size(); j++) {
					order1.add(orders.get(orders.size() - 1).get(j));
				}
				// Replaces the final option with each later option of the last match, giving one
				// more order per option.
				order1.remove(order2.size() - 1);
				order1.add(gameOrder.get(gameOrder.size() - 1).get(i));
				orders.add(order1);

			}
		}
	}

	/**
	 * Picks every combination of passType / 1000 matches into gamesOrders, starting a combination
	 * at each index that leaves room, e.g. three games with type 2001 give {0,1}, {0,2}, {1,2}; a
	 * unit length of 0 adds nothing.
	 */
	void splitor(List<List<Float>> games) {
		int unitLen = passType / 1000;

		int allLen = games.size();
		List<List<Float>> gameOrder = new ArrayList();

		for (int i = 0; i < allLen; i++) {
			int curUnitLen = unitLen;
			int index = i;
			if (index + curUnitLen <= allLen) {
				ergodicGameOrderFromGames(games, index, gameOrder, curUnitLen, curUnitLen);
			}
		}
	}

	/**
	 * Same recursion as calculateBetMoneyForSpecialOrder, collecting matches instead of products;
	 * gameOrder is copied, so the branch that skips a match keeps the prefix without it.
	 */
	void ergodicGameOrderFromGames(List<List<Float>> games, int index,
			List<List<Float>> gameOrder, int curUnitLen, int allUnitLen) {
		int allLen = games.size();
		int nextUnitLen = curUnitLen - 1;
		List<List<Float>> gameOrder2 = new ArrayList();

		for (int i = 0; i < gameOrder.size(); i++) {
			gameOrder2.add(gameOrder.get(i));
		}

		if (index + curUnitLen <= allLen && curUnitLen>0) {

			gameOrder2.add(games.get(index));
			if (nextUnitLen > 0) {
				ergodicGameOrderFromGames(games, index + 1, gameOrder2,
						nextUnitLen, allUnitLen);
				if (index + 1 + curUnitLen <= allLen && curUnitLen != allUnitLen) {
					ergodicGameOrderFromGames(games, index + 1, gameOrder,
							curUnitLen, allUnitLen);
				}
			} else {
				gamesOrders.add(gameOrder2);
				if (index + 1 < allLen) {
					ergodicGameOrderFromGames(games, (index + 1), gameOrder, 1,
							nextUnitLen);
				}
			}
		}
	}

}
