/*
 * Counts the bets in a combination ticket and turns the count into an amount. games holds one list
 * of integers per game. splitor picks every set of passType/1000 games, and
 * ergodicOrderFromGameOrder expands each set into orders that take one integer from each game.
 * getOrderBetMoney then multiplies the integers of each order, directly or over smaller subsets
 * listed in map. getTotalBetMoney drives the chain, so set games and passType first.
 */
package com.talvevik.caiqiuba.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XCCalculator {

	/**
	 * Static and shared by every instance, and each constructor call puts the same entries again.
	 * Each key's leading digit is the set size, and its array lists the subset types to sum. For
	 * example, with every value 1, "4011" gives 6 pairs + 4 triples + 1 four = 11.
	 */
	static HashMap<String, int[]> map = new HashMap<String, int[]>();
	final int divisor = 1000;
	/**
	 * One list per game; an empty list makes every set containing that game yield no orders.
	 */
	public List<List<Integer>> games = new ArrayList<List<Integer>>();
	/**
	 * Must be a case value of getOrderBetMoney or a map key. With 0 the sets have size 0, so there
	 * are no orders and the total is 0.
	 */
	public int passType = 0;
	List<List<List<Integer>>> gamesOrders = new ArrayList<List<List<Integer>>>();
	List<List<Integer>> orders = new ArrayList<List<Integer>>();
	int betMultiple = 1;// 投注倍数
	List<Integer> xList = new ArrayList<Integer>();

	public XCCalculator() {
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

	/**
	 * Example: games [[1],[2],[1]] with passType 2001 give orders [1,2], [1,1] and [2,1], products
	 * 2+1+2 = 5, and a result of 5 × 2 × 1 = 10.
	 */
	public int getTotalBetMoney() {
		int totalBetMoney = 0;
		int z = 0;
		getAllOrder();
		for (int i = 0; i < orders.size(); i++) {
			totalBetMoney = totalBetMoney + getOrderBetMoney(orders.get(i));
			if (getOrderBetMoney(orders.get(i)) != 0) {
				z++;
			}
		}

		Log.e("hyy", "中奖注数：" + z);
		Log.e("hyy", "Max中奖注数：" + xList);
		// getAllOrder does not clear gamesOrders, so without this reset the next call would price
		// the old sets again.
		gamesOrders = new ArrayList<List<List<Integer>>>();

		return totalBetMoney * 2 * betMultiple;
	}

	/**
	 * The types 1001 to 8001 price the order by their own set size. Any other passType sums
	 * calculateBetMoney over each subtype in its map entry, and a value missing from map makes x
	 * null. Every amount is appended to xList.
	 */
	int getOrderBetMoney(List<Integer> order) {
		int totalBetMoney = 0;
		switch (passType) {
		case 1001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);

			break;
		case 2001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			break;
		case 3001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			
			break;
		case 4001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			
			break;
		case 5001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			
			break;
		case 6001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			
			break;
		case 7001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			
			break;
		case 8001:
			totalBetMoney = calculateBetMoney(order, passType);
			xList.add(totalBetMoney);
			
			break;
		default:
			int[] x = map.get(passType + "");
			for (int i = 0; i < x.length; i++) {
				int money = calculateBetMoney(order, x[i]);

				xList.add(money);

				totalBetMoney = totalBetMoney + money;

			}
			break;
		}

		return totalBetMoney;
	}

	/**
	 * When the subtype size equals the order length, the result is the product of all entries.
	 * Otherwise it sums the product of each subset of that size, e.g. [2,1,3] with 2001 gives 2·1
	 * + 2·3 + 1·3 = 11, and the long total is cast to int.
	 */
	int calculateBetMoney(List<Integer> order, int passType) {
		int totalBetMoney = 1;
		if ((passType / divisor == order.size())) {
			for (int i = 0; i < order.size(); i++) {
				totalBetMoney = totalBetMoney * order.get(i);
			}
			return totalBetMoney;
		} else {
			totalBetMoney = 0;
		}
		int m = passType / divisor;
		int n = order.size();
		List<Long> resultArr = new ArrayList<Long>();
		for (int s = 0; (s + m) <= n; s++) {
			calculateBetMoneyForSpecialOrder(order, s, m, m, (long) 1, resultArr);
		}
		for (int i = 0; i < resultArr.size(); i++) {
			totalBetMoney = (int) (totalBetMoney + resultArr.get(i));
		}

		return totalBetMoney;
	}

	/**
	 * Multiplies order[index] into value and recurses for the remaining factors; at the last
	 * factor it records the product and tries the next index instead. Skipping an index is barred
	 * while operateCounts equals operation, because calculateBetMoney already loops over start
	 * positions.
	 */
	void calculateBetMoneyForSpecialOrder(List<Integer> order, int index, int operateCounts, int operation,
			long value, List<Long> resultArr) {
		int n = order.size();
		if ((index + operateCounts) <= n && operateCounts > 0) {
			long result = value * order.get(index);
			if (operateCounts - 1 > 0) {
				calculateBetMoneyForSpecialOrder(order, index + 1, operateCounts - 1, operation, result, resultArr);
				if (index + 1 + operateCounts <= n && operateCounts != operation) {
					calculateBetMoneyForSpecialOrder(order, index + 1, operateCounts, operation, value, resultArr);
				}
			} else {
				resultArr.add(result);
				if (index + 1 < n) {
					calculateBetMoneyForSpecialOrder(order, index + 1, 1, operation, value, resultArr);
				}
			}
		}
	}

	void getAllOrder() {
		orders.clear();
		orders = new ArrayList<List<Integer>>();
		splitor(games);
		for (int i = 0; i < gamesOrders.size(); i++) {
			ergodicOrderFromGameOrder(gamesOrders.get(i), 0, 0, new ArrayList<Integer>());
		}
	}

	/**
	 * Expands one game set into orders with one entry per game, e.g. [[a1,a2],[b1,b2]] gives
	 * [a1,b1], [a1,b2], [a2,b1], [a2,b2]. Each branch copies order before adding, so siblings
	 * never share a list.
	 */
	void ergodicOrderFromGameOrder(List<List<Integer>> gameOrder, int index, int subIndex, List<Integer> order) {
		List<Integer> oldOrder = new ArrayList<Integer>();
		for (int i = 0; i < order.size(); i++) {
			oldOrder.add(order.get(i));
		}
		if (index < gameOrder.size()) {
			if (subIndex < gameOrder.get(index).size()) {
				oldOrder.add((gameOrder.get(index).get(subIndex)));
				ergodicOrderFromGameOrder(gameOrder, index + 1, subIndex, oldOrder);
				for (int j = subIndex + 1; j < gameOrder.get(index).size(); j++) {

					// Choices in the last game are expanded at the leaf, so looping over them here
					// would add duplicates.
					if (index == gameOrder.size() - 1) {
						break;
					}
					List<Integer> _oldOrder = new ArrayList<Integer>();
					for (int k = 0; k < order.size(); k++) {
						_oldOrder.add(order.get(k));
					}
					_oldOrder.add((gameOrder.get(index).get(j)));
					ergodicOrderFromGameOrder(gameOrder, index + 1, 0, _oldOrder);
				}
			}
		} else {
			orders.add(order);

			// Adds the remaining last-game choices by copying the order just stored and swapping
			// its final entry.
			for (int k = subIndex + 1; k < gameOrder.get(gameOrder.size() - 1).size(); k++) {
				List<Integer> _order = new ArrayList<Integer>();
				for (int j = 0; j < orders.get(orders.size() - 1).size(); j++) {
					_order.add(orders.get(orders.size() - 1).get(j));
				}
				_order.remove(oldOrder.size() - 1);
				_order.add(gameOrder.get(gameOrder.size() - 1).get(k));
				orders.add(_order);
			}
		}
	}

	/**
	 * Starts one walk per first game index; together the walks produce each set of passType/1000
	 * games once.
	 */
	void splitor(List<List<Integer>> games) {

		int m = passType / divisor;
		int n = games.size();
		for (int i = 0; i < n; i++) {
			if ((i + m) <= n) {
				ergodicGameOrderFromGames(games, i, new ArrayList<List<Integer>>(), m, m);
			}
		}
	}

	/**
	 * Works like calculateBetMoneyForSpecialOrder but collects games, e.g. three games with size 2
	 * give the sets (0,1), (0,2) and (1,2), in that order.
	 */
	void ergodicGameOrderFromGames(List<List<Integer>> games, int index, List<List<Integer>> gameOrder, int operateCount,
			int operate) {
		int n = games.size();
		int _operateCount = operateCount - 1;
		List<List<Integer>> _gameOrder = new ArrayList<List<Integer>>();
		for (int i = 0; i < gameOrder.size(); i++) {
			_gameOrder.add(gameOrder.get(i));
		}
		if ((index + operateCount) <= n && operateCount > 0) {
			_gameOrder.add(games.get(index));
			if (_operateCount > 0) {
				ergodicGameOrderFromGames(games, index + 1, _gameOrder, _operateCount, operate);
				if (index + 1 + operateCount <= n && operateCount != operate) {
					ergodicGameOrderFromGames(games, index + 1, gameOrder, operateCount, operate);
				}
			} else {
				gamesOrders.add(_gameOrder);
				if (index + 1 < n) {
					ergodicGameOrderFromGames(games, index + 1, gameOrder, 1, _operateCount);
				}
			}
		}
	}

}
