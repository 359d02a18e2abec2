/*
 * Lists the games of every ticket an order splits into for one single pass type, using the same
 * subset recursion as Maxalculator. Results accumulate in orderShow, which formatOrder returns; no
 * method clears it, so repeated calls add to earlier tickets.
 */
package com.talvevik.caiqiuba.util;

import com.talvevik.caiqiuba.entity.Game;

import java.util.ArrayList;
import java.util.List;

public class ShowGame {
	List<List<Game>> orderShow = new ArrayList();

	/**
	 * Equal sizes mean the whole order is one ticket; otherwise each n-game subset is added, e.g.
	 * three games with 2001 give [g0,g1], [g0,g2], [g1,g2].
	 */
	public List<List<Game>> formatOrder(List<Game> order, int subPassType) {
		if (subPassType / 1000 == order.size()) {
			orderShow.add(order);
		} else {
			int n = subPassType / 1000;
			int m = order.size();
			for (int i = 0; i + n <= m; i++) {
				List<Game> resultSorted = new ArrayList();
				List<Game> rate = new ArrayList();
				calculateBetMoneyForSpecialOrder(order, i, n, n, rate, resultSorted);


			}
		}
		return orderShow;
	}

	void calculateBetMoneyForSpecialOrder(List<Game> order, int gotoMatchIndex, int num,
			int n, List<Game> rate, List<Game> resultArr) {

		List<Game> retArr = resultArr;
		int m = order.size();

		// rate is copied so that the branch which skips this game keeps its prefix unchanged.
		List<Game> rate2 = new ArrayList();

		if (rate.size() > 0) {
			for (int i = 0; i < rate.size(); i++) {
				rate2.add(rate.get(i));
			}
		}

		if (gotoMatchIndex + num <= m) {
			if (num > 0) {

				rate2.add((order.get(gotoMatchIndex)));
				if (num - 1 > 0) {
					calculateBetMoneyForSpecialOrder(order,
							gotoMatchIndex + 1, num - 1, n, rate2, retArr);
					if (gotoMatchIndex + 1 + num <= m && num != n) {
						calculateBetMoneyForSpecialOrder(order,
								gotoMatchIndex + 1, num, n, rate, retArr);
					}

				} else {

					// Each completed subset is added as its own new list.
					this.orderShow.add(rate2);
					List<Game> rate1 = new ArrayList();
					if (gotoMatchIndex + 1 < m) {
						calculateBetMoneyForSpecialOrder(order,
								gotoMatchIndex + 1, 1, n, rate, rate1);
					}
				}


			}

		}
	}
	
	
	/**
	 * Same body as calculateBetMoneyForSpecialOrder, and it recurses into that method, so calling
	 * it adds the same subsets to orderShow.
	 */
	void formate(List<Game> order, int gotoMatchIndex, int num,
			int n, List<Game> rate, List<Game> resultArr) {

		List<Game> retArr = resultArr;
		int m = order.size();

		List<Game> rate2 = new ArrayList();

		if (rate.size() > 0) {
			for (int i = 0; i < rate.size(); i++) {
				rate2.add(rate.get(i));
			}
		}

		if (gotoMatchIndex + num <= m) {
			if (num > 0) {

				rate2.add((order.get(gotoMatchIndex)));
				if (num - 1 > 0) {
					calculateBetMoneyForSpecialOrder(order,
							gotoMatchIndex + 1, num - 1, n, rate2, retArr);
					if (gotoMatchIndex + 1 + num <= m && num != n) {
						calculateBetMoneyForSpecialOrder(order,
								gotoMatchIndex + 1, num, n, rate, retArr);
					}

				} else {

					this.orderShow.add(rate2);
					List<Game> rate1 = new ArrayList();
					if (gotoMatchIndex + 1 < m) {
						calculateBetMoneyForSpecialOrder(order,
								gotoMatchIndex + 1, 1, n, rate, rate1);
					}
				}


			}

		}
	}

}
