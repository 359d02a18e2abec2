/*
 * Computes the lowest and highest possible prize for a multi-match bet slip from the odds of the
 * options picked in each match. For each match in optArr, groupOddsComb sorts the picked Tab
 * options into one list per score row of combMaxArr or combMinArr. filterBqcAndRqSpfTab then keeps
 * at most one rspf and one bqc tab per row, and getOddsArr sums each row so that the best or worst
 * row can be chosen. The odds of the chosen rows become the games handed to Maxalculator with each
 * pass type, and the bet totals it returns are added up. optArr and passType must be set before
 * getMinOdds or getMaxOdds is called, and getMinOdds also fills the shared matchCompear list
 * through get.
 */
package com.talvevik.caiqiuba.util;

import com.talvevik.caiqiuba.entity.MatchOpt;
import com.talvevik.caiqiuba.entity.Tab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Results depend on the fields set through the setters and on what earlier getMinOdds calls left
 * in matchCompear.
 */
public class MatchOdds {

	private String pageGame;// 页面找打的场次

	/**
	 * Holds one MatchOpt per match, which supplies the picked Tab options through getOpts and the
	 * handicap through getRq; findMinOdds writes min flags back into it.
	 */
	private List<MatchOpt> optArr = new ArrayList<MatchOpt>();

	private List<Integer> passType = new ArrayList<Integer>();// 过关方式

	/** 过关方式子组合 */
	public HashMap<String, int[]> map = new HashMap<String, int[]>();

	/**
	 * Holds the combinations of per-match minimum sums built by get; nothing here empties it, so
	 * entries from one getMinOdds call stay for later calls.
	 */
	List<List<Float>> matchCompear = new ArrayList<List<Float>>();

	/**
	 * Keys are compound pass types as strings, and values are the simple sub-types whose results
	 * getOrderBetMoney adds; calculateBetMoney reads the thousands part of a sub-type as the
	 * number of odds multiplied per product.
	 */
	public MatchOdds() {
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

	/** 获取最小奖金 */
	public double getMinOdds() {
		double count = 0;
		List<List<Tab>> tabAll = new ArrayList<List<Tab>>();
		List<Float> matchMin = new ArrayList<Float>();
		List<Float> countList = new ArrayList<Float>();
		// For each match, picks the score row with the smallest non-zero summed odds; rows that
		// none of the picks hit sum to 0, and getMinInArrfloat skips them.
		for (int i = 0; i < optArr.size(); i++) {
			// 分组
			List<List<Tab>> oddsCombArr = groupOddsComb(optArr.get(i),combMinArr );
			// 过滤半全场和让球的剩余结果
			oddsCombArr = filterBqcAndRqSpfTab(oddsCombArr,combMinArr );
			// 获取每个组合的赔率和
			List<Float> oddsArr = getOddsArr(oddsCombArr,combMinArr );
			// 取最小的赔率和
			float mins = getMinInArrfloat(oddsArr);
			matchMin.add(mins);
			// 找出最小值的选项
			int index = 0;
			// Finds the first row with that sum; if every row summed to 0, mins is 0 and index
			// lands on the first zero row.
			for (int k = 0; k < oddsArr.size(); k++) {
				if (oddsArr.get(k) == mins) {
					index = k;
					break;
				}
			}
			List<Tab> tabs = oddsCombArr.get(index);
			tabAll.add(tabs);
		}
		// Sorting ascending makes index 0 the single-match answer and lets get build its
		// combinations from rising values.
		Collections.sort(matchMin);
		if (optArr.size() == 1) {
			return matchMin.get(0);
		}
		Maxalculator calculate = new Maxalculator();
		List<List<Float>> games = new ArrayList<List<Float>>();
		for (int i = 0; i < tabAll.size(); i++) {
			List<Float> game = new ArrayList<Float>();
			for (int j = 0; j < tabAll.get(i).size(); j++) {
				game.add(tabAll.get(i).get(j).getOdds());
			}
			// Pads each game with 0 odds up to the count ListUtil.getT gives for the match's
			// options, so Maxalculator sees games of that length.
			int tt = ListUtil.getT((optArr.get(i).getOpts()));
			int size = game.size();
			if (game.size() < tt) {
				for (int k = 0; k < tt - size; k++) {
					game.add(0f);
				}
			}
			games.add(game);
		}
		// This is the smallest number of matches any chosen pass type needs; for example, passType
		// [3001, 2001] gives 3 and 2, so min is 2.
		int min = getMinPassType(passType);
		// With more matches than min, each combination of min per-match minima is tried and the
		// smallest total is kept; otherwise every game is used at once.
		if (games.size() > min) {
			get(matchMin, min);
			for (int n = 0; n < matchCompear.size(); n++) {
				// Games are rebuilt for each combination because the loop below zeroes entries in
				// place, and reusing one list would carry those zeros into the next combination.
				List<List<Float>> gamess = new ArrayList<List<Float>>();
							for (int i = 0; i < tabAll.size(); i++) {
					List<Float> game = new ArrayList<Float>();
					for (int j = 0; j < tabAll.get(i).size(); j++) {
						game.add(tabAll.get(i).get(j).getOdds());
					}
					int tt = ListUtil.getT((optArr.get(i).getOpts()));
					int size = game.size();
					if (game.size() < tt) {
						for (int k = 0; k < tt - size; k++) {
							game.add(0f);
						}
					}
					gamess.add(game);
				}
			
			
				
				// A game whose odds sum equals one of the combination's values stays and every
				// other game is zeroed. For example, minima 1.5, 2.0 and 3.2 with combination
				// [1.5, 2.0] keep the first two games and zero the third.
				for(int j=0;j<gamess.size();j++){
					float sum =0;
					for(int k=0;k<gamess.get(j).size();k++){
						sum = sum+gamess.get(j).get(k);
					}
					boolean isSetZero = true;
					for (int k=0;k<matchCompear.get(n).size();k++){
						// The sum adds the same tabs in the same order as getOddsArr, plus only
						// zero padding, so it equals the float stored in matchMin and exact ==
						// matching works.
						if(sum==matchCompear.get(n).get(k)){
							isSetZero = false;
						}
					}
					if(isSetZero){
						for(int k=0;k<gamess.get(j).size();k++){
							gamess.get(j).set(k, 0f);
						}
					}
				}
						
				calculate.games = gamess;
				float coun = 0f;
				// Only pass types whose smallest size equals min count toward this combination's
				// total.
				for (int t = 0; t < passType.size(); t++) {
					int minLen = getMinPassType(passType.get(t));
					if (min == minLen) {
						calculate.passType = passType.get(t);
						coun = coun + calculate.getTotalBetMoney();
					}
				}
				countList.add(coun);
			}
			// Takes the smallest non-zero total across combinations; it is 0 if every total was 0.
			count = getMinInArrfloat(countList);
		}else{
			// When there are no more games than min, every game is passed unchanged and again only
			// pass types of size min are summed.
			calculate.games = games;
			for (int t = 0; t < passType.size(); t++) {
				int minLen = getMinPassType(passType.get(t));
				if (min == minLen) {
					calculate.passType = passType.get(t);
					count = count + calculate.getTotalBetMoney();
				}
			}
			
		}
		
		return count;

	}

	/** 获取最大奖金 */
	public double getMaxOdds() {
		List<Float> matchMax = new ArrayList<Float>();
		double count = 0;
		List<List<Tab>> tabAll = new ArrayList<List<Tab>>();
		// Runs the same grouping as getMinOdds, but with combMaxArr and the largest row sum per
		// match.
		for (int i = 0; i < optArr.size(); i++) {
			// 分组
			List<List<Tab>> oddsCombArr = groupOddsComb(optArr.get(i),combMaxArr );
			// 过滤半全场和让球的剩余结果
			oddsCombArr = filterBqcAndRqSpfTab(oddsCombArr,combMaxArr );
			// 获取每个组合的赔率和
			List<Float> oddsArr = getOddsArr(oddsCombArr,combMaxArr );
			// 取最大的赔率和
			float max = getMaxInArr(oddsArr);
			matchMax.add(max);
			// 找出最大值的选项
			int index = 0;
			for (int k = 0; k < oddsArr.size(); k++) {
				if (oddsArr.get(k) == max) {
					index = k;
					break;
				}
			}
			List<Tab> tabs = oddsCombArr.get(index);
			tabAll.add(tabs);
		}
		Collections.sort(matchMax);
		if (optArr.size() == 1) {
			// With one match, the largest row sum is the result, since the list is sorted
			// ascending.
			return matchMax.get(matchMax.size() - 1);
		}
		Maxalculator calculate = new Maxalculator();
		List<List<Float>> games = new ArrayList<List<Float>>();
		for (int i = 0; i < tabAll.size(); i++) {
			List<Float> game = new ArrayList<Float>();
			for (int j = 0; j < tabAll.get(i).size(); j++) {
				game.add(tabAll.get(i).get(j).getOdds());
			}
			int t = ListUtil.getT((optArr.get(i).getOpts()));
			int size = game.size();
			if (game.size() < t) {
				for (int k = 0; k < t - size; k++) {
					game.add(0f);
				}
			}
			games.add(game);
		}
		// Every pass type contributes here, unlike getMinOdds, which keeps only those of the
		// minimum size.
		for (int i = 0; i < passType.size(); i++) {
			calculate.games = games;
			calculate.passType = passType.get(i);
			count = count + calculate.getTotalBetMoney();
		}
		return count;
	}

	/**
	 * Adds to matchCompear every combination of length values from matchMin, in list order, by
	 * starting ergodicGameOrderFromGames at each index that still leaves length values. For
	 * example, [1.5, 2.0, 3.2] with length 2 adds [1.5, 2.0], [1.5, 3.2] and [2.0, 3.2].
	 */
	public void get(List<Float> matchMin, int length ) {
        int count = matchMin.size();       
        for (int index = 0; index < count; index++){
            if (index + length <= count){
            	List<Float> gameSet = new ArrayList<Float>();
                ergodicGameOrderFromGames(matchMin, index, gameSet, length, length);
                
            }
        }
  }
	 /**
	  * Copies gameSet, appends allGames[index] and recurses on later indices until remainOperation
	  * values are taken, then stores the set. The call that keeps remainOperation tries skipping
	  * an index, and after storing, the call with remainOperation 1 tries later last elements. The
	  * totalOperation check blocks skipping at the top level because get's own index loop supplies
	  * each first element.
	  */
	 void ergodicGameOrderFromGames(List<Float> allGames, int index, List<Float> gameSet,int remainOperation, int totalOperation){
	 int count = allGames.size();
	 int nextOperation = remainOperation - 1;
	 List<Float> newGameSet = new ArrayList<Float>();
     for (int i = 0; i < gameSet.size(); i++) {
         newGameSet.add( gameSet.get(i));
     }
     if (index + remainOperation <= count && remainOperation > 0){
         newGameSet.add(allGames.get(index));
         if (nextOperation > 0){
             ergodicGameOrderFromGames(allGames, index + 1, newGameSet, nextOperation, totalOperation);
             if (index + 1 + remainOperation <= count && remainOperation != totalOperation){
                 ergodicGameOrderFromGames( allGames, index + 1, gameSet, remainOperation, totalOperation);
             }
         }else{
        	 matchCompear.add(newGameSet);
             if (index + 1 < count){
            	 ergodicGameOrderFromGames(allGames, index + 1, gameSet, 1, nextOperation);
             }
         }
  
	 }
	} 

	
	/**
	 * passType must be one of 1001 to 8001 or a key in map; any other value leaves list null, and
	 * the loop throws a NullPointerException. A compound type adds up the result of each of its
	 * sub-types.
	 */
	float getOrderBetMoney(List<Float> order,int passType){
		float betMoney = 0;
		switch (passType){
		case 1001: 
		case 2001: 
		case 3001: 
		case 4001: 
		case 5001: 
		case 6001: 
		case 7001: 
		case 8001: betMoney = calculateBetMoney(order, passType); break;
		default:{
			int [] list = map.get(passType+"");
			for(int i=0;i<list.length;i++){
				betMoney+=calculateBetMoney(order, list[i]);
			}
			break;
		}
	}
		return betMoney;
	}       
		/**
		 * When the sub-type's thousands part equals the order length, the result is the product of
		 * all the odds; otherwise it is the sum of products over every combination of that many
		 * odds. For example, order [2, 3, 4] gives 2·3 + 2·4 + 3·4 = 26 with 2001, and 24 with
		 * 3001.
		 */
		public float calculateBetMoney(List<Float> order,int subPassType){
			float betMoney = 1;
			if (subPassType / 1000 == order.size()){
	            for (int index = 0; index < order.size(); index++){
	                betMoney *=order.get(index);
	            }
	            return betMoney;
	        }
	        // This path runs when the sizes differ; if the order holds fewer odds than length, the
	        // loop below never runs and 0 is returned.
	        betMoney = 0;
	        int length = subPassType / 1000;
	        int count = order.size();
	        List<Float> resultArr = new ArrayList<Float>();
	        for (int index = 0; index + length <= count; index++){
	            calculateBetMoneyForSpecialOrder(order, index, length, length, 1, resultArr);
	        }
	        for (int index = 0; index < resultArr.size(); index++){
	            betMoney += resultArr.get(index);
	        }   
	        return betMoney; 
		}
	
	//计算结果
		void calculateBetMoneyForSpecialOrder(List<Float> order, int index, int remainOperation, int totalOperation, float rate, List<Float> resultArr){
	        // Walks the same way as ergodicGameOrderFromGames but carries the running product in
	        // rate instead of a list. newRate multiplies in order[index], a finished product goes
	        // into resultArr, and the skip calls pass the old rate so the skipped odds are left
	        // out.
	        int count = order.size();
	        int nextRemain = remainOperation;
	        float newRate = rate;
	        if (index + remainOperation <= count && remainOperation > 0)
	        {
	            newRate = newRate * order.get(index);
	            nextRemain--;
	            if (nextRemain > 0)
	            {	
	                calculateBetMoneyForSpecialOrder(order, index + 1, nextRemain, totalOperation, newRate, resultArr);
	                if (index + 1 + remainOperation <= count && remainOperation != totalOperation)
	                {
	                	calculateBetMoneyForSpecialOrder(order, index + 1, remainOperation, totalOperation, rate, resultArr);
                    }
	            }
	            else
	            {
	                resultArr.add(newRate);
	                if (index + 1 < count)
	                {
	                	calculateBetMoneyForSpecialOrder(order, index + 1, 1, totalOperation, rate, resultArr);
	                }
	            }
	        }
	    }
	
	public List<MatchOpt> getOptArr() {
		return optArr;
	}

	public void setOptArr(List<MatchOpt> optArr) {
		this.optArr = optArr;
	}

	public String getPageGame() {
		return pageGame;
	}

	public void setPageGame(String pageGame) {
		this.pageGame = pageGame;
	}

	public List<Integer> getPassType() {
		return passType;
	}

	public void setPassType(List<Integer> passType) {
		this.passType = passType;
	}

	/**
	 * 0 is the not-yet-set value, so an empty list returns 0, and a 0 in the list is replaced by
	 * the next element.
	 */
	public int getMinInArr(List<Integer> arr) {
		int min = 0;
		int len = arr.size();
		for (int i = 0; i < len; i++) {
			if (min == 0 || min > arr.get(i)) {
				min = arr.get(i);
			}
		}
		return min;
	}

	/**
	 * A simple type (remainder 1 after dividing by 1000) gives its thousands part, so 3001 gives
	 * 3; any other type is split by ListUtil.getPassTypeInt and its smallest part is returned.
	 */
	public int getMinPassType(int passtype) {
		ListUtil lu = new ListUtil();
		List<Integer> simplePassType = new ArrayList<Integer>();
		if (passtype % 1000 != 1) {// 复式
			int[] pass = lu.getPassTypeInt(passtype + "");
			for (int j = 0; j < pass.length; j++) {
				simplePassType.add(pass[j]);
			}
		} else {// 单式
			simplePassType.add((passtype / 1000));
		}
		return getMinInArr(simplePassType);
	}

	/**
	 * Pools the sizes of every pass type in the list, in the same way as the single-type form, and
	 * returns the smallest.
	 */
	public int getMinPassType(List<Integer> passtype) {
		ListUtil lu = new ListUtil();
		List<Integer> simplePassType = new ArrayList<Integer>();
		for (int i = 0; i < passtype.size(); i++) {
			if (passtype.get(i) % 1000 != 1) {// 复式
				int[] pass = lu.getPassTypeInt(passtype.get(i) + "");
				for (int j = 0; j < pass.length; j++) {
					simplePassType.add(pass[j]);
				}
			} else {// 单式
				simplePassType.add((passtype.get(i) / 1000));
			}
		}
		return getMinInArr(simplePassType);
	}

	public List<Float> getOddsArr(List<List<Tab>> oddsCombArr,String[][] combMaxArr ) {
		List<Float> oddsArr = new ArrayList<Float>();
		// Only the first combMaxArr.length lists are read, and these are the rows groupOddsComb
		// fills, so oddsArr index k matches row k.
		for (int i = 0; i < combMaxArr.length; i++) {
			float oddsSum = 0;
			for (int t = 0; t < oddsCombArr.get(i).size(); t++) {
				oddsSum = oddsSum + oddsCombArr.get(i).get(t).getOdds();
			}
			oddsArr.add(oddsSum);
		}
		return oddsArr;
	}

	public float getMaxInArr(List<Float> arr) {
		// Starting at 0 means an empty list, or one with no positive sum, gives 0.
		float max = 0;
		int len = arr.size();
		for (int i = 0; i < len; i++) {
			if (arr.get(i) > max) {
				max = arr.get(i);
			}
		}
		return max;
	}

	public float getMinInArrfloat(List<Float> arr) {
		// Zeros are ignored, so [0, 3.2, 1.5] gives 1.5, and an empty list or one of only zeros
		// gives 0.
		float min = 0;
		int len = arr.size();
		for (int i = 0; i < len; i++) {
			if (min == 0 && arr.get(i) != 0 || (min > arr.get(i) && arr.get(i) != 0)) {
				min = arr.get(i);
			}
		}
		return min;
	}

	/*** 获取比分统计数组 */
	String[][] combMaxArr = new String[][] { { "0:0", "p", "0q", "pp" },
			{ "1:1", "p", "2q", "pp", "sp", "fp" },
			{ "2:2", "p", "4q", "pp", "sp", "fp" },
			{ "3:3", "p", "6q", "pp", "sp", "fp" },
			{ "9:9", "p", "7q", "pp", "sp", "fp" },

			{ "1:0", "s", "1q", "ss", "ps" }, { "2:0", "s", "2q", "ss", "ps" },
			{ "3:0", "s", "3q", "ss", "ps" }, { "4:0", "s", "4q", "ss", "ps" },
			{ "5:0", "s", "5q", "ss", "ps" }, { "2:1", "s", "3q", "ss", "ps", "fs" },
			{ "3:1", "s", "4q", "ss", "ps", "fs" },
			{ "3:2", "s", "5q", "ss", "ps", "fs" },
			{ "4:1", "s", "5q", "ss", "ps", "fs" },
			{ "4:2", "s", "6q", "ss", "ps", "fs" },
			{ "5:1", "s", "6q", "ss", "ps", "fs" },
			{ "5:2", "s", "7q", "ss", "ps", "fs" }, { "9:0", "s", "7q", "ss", "ps", "fs" },

			{ "0:1", "f", "1q", "ff", "pf" }, { "0:2", "f", "2q", "ff", "pf" },
			{ "0:3", "f", "3q", "ff", "pf" }, { "0:4", "f", "4q", "ff", "pf" },
			{ "0:5", "f", "5q", "ff", "pf" }, { "1:2", "f", "3q", "ff", "pf", "sf" },
			{ "1:3", "f", "4q", "ff", "pf", "sf" },
			{ "1:4", "f", "5q", "ff", "pf", "sf" },
			{ "1:5", "f", "6q", "ff", "pf", "sf" },
			{ "2:3", "f", "5q", "ff", "pf", "sf" },
			{ "2:4", "f", "6q", "ff", "pf", "sf" },
			{ "2:5", "f", "7q", "ff", "pf", "sf" }, { "0:9", "f", "7q", "ff", "pf", "sf" } };

	/** 获取最小奖金比分统计数组 */
	String[][] combMinArr = new String[][] { { "0:0", "p", "0q", "pp" },
			{ "1:1", "p", "2q", "pp" }, { "1:1", "p", "2q", "sp" },
			{ "1:1", "p", "2q", "fp" }, { "2:2", "p", "4q", "pp" },
			{ "2:2", "p", "4q", "sp" }, { "2:2", "p", "4q", "fp" },
			{ "3:3", "p", "6q", "pp" }, { "3:3", "p", "6q", "sp" },
			{ "3:3", "p", "6q", "fp" },

			{ "9:9", "p", "7q", "pp" }, { "9:9", "p", "7q", "sp" },
			{ "9:9", "p", "7q", "fp" },

			{ "1:0", "s", "1q", "ss" }, { "1:0", "s", "1q", "ps" },
			{ "2:0", "s", "2q", "ss" }, { "2:0", "s", "2q", "ps" },
			{ "3:0", "s", "3q", "ss" }, { "3:0", "s", "3q", "ps" },
			{ "4:0", "s", "4q", "ss" }, { "4:0", "s", "4q", "ps" },
			{ "5:0", "s", "5q", "ss" }, { "5:0", "s", "5q", "ps" },
			{ "2:1", "s", "3q", "ss" }, { "2:1", "s", "3q", "ps" },
			{ "2:1", "s", "3q", "fs" }, { "3:1", "s", "4q", "ss" },
			{ "3:1", "s", "4q", "ps" }, { "3:1", "s", "4q", "fs" },
			{ "3:2", "s", "5q", "ss" }, { "3:2", "s", "5q", "ps" },
			{ "3:2", "s", "5q", "fs" }, { "4:1", "s", "5q", "ss" },
			{ "4:1", "s", "5q", "ps" }, { "4:1", "s", "5q", "fs" },
			{ "4:2", "s", "6q", "ss" }, { "4:2", "s", "6q", "ps" },
			{ "4:2", "s", "6q", "fs" }, { "5:1", "s", "6q", "ss" },
			{ "5:1", "s", "6q", "ps" }, { "5:1", "s", "6q", "fs" },
			{ "5:2", "s", "7q", "ss" }, { "5:2", "s", "7q", "ps" },
			{ "5:2", "s", "7q", "fs" }, { "9:0", "s", "7q", "ss" },
			{ "9:0", "s", "7q", "ps" }, { "9:0", "s", "7q", "fs" },

			{ "0:1", "f", "1q", "ff" }, { "0:1", "f", "1q", "pf" },
			{ "0:2", "f", "2q", "ff" }, { "0:2", "f", "2q", "pf" },
			{ "0:3", "f", "3q", "ff" }, { "0:3", "f", "3q", "pf" },
			{ "0:4", "f", "4q", "ff" }, { "0:4", "f", "4q", "pf" },
			{ "0:5", "f", "5q", "ff" }, { "0:5", "f", "5q", "pf" },
			{ "1:2", "f", "3q", "ff" }, { "1:2", "f", "3q", "pf" },
			{ "1:2", "f", "3q", "sf" }, { "1:3", "f", "4q", "ff" },
			{ "1:3", "f", "4q", "pf" }, { "1:3", "f", "4q", "sf" },
			{ "1:4", "f", "5q", "ff" }, { "1:4", "f", "5q", "pf" },
			{ "1:4", "f", "5q", "sf" }, { "1:5", "f", "6q", "ff" },
			{ "1:5", "f", "6q", "pf" }, { "1:5", "f", "6q", "sf" },
			{ "2:3", "f", "5q", "ff" }, { "2:3", "f", "5q", "pf" },
			{ "2:3", "f", "5q", "sf" }, { "2:4", "f", "6q", "ff" },
			{ "2:4", "f", "6q", "pf" }, { "2:4", "f", "6q", "sf" },
			{ "2:5", "f", "7q", "ff" }, { "2:5", "f", "7q", "pf" },
			{ "2:5", "f", "7q", "sf" }, { "0:9", "f", "7q", "ff" },
			{ "0:9", "f", "7q", "pf" }, { "0:9", "f", "7q", "sf" }, };

	/** 按比分组合把选项分组 */
	public List<List<Tab>> groupOddsComb(MatchOpt match,String[][] combMaxArr) {
		// A new list is appended for every option and row, but options are added only at index t,
		// so the first combMaxArr.length lists are the ones later steps read.
		List<List<Tab>> oddsCombArr = new ArrayList<List<Tab>>();// 容器初始化
		Tab tab;
		int len = match.getOpts().size();
		List<Tab> arr = match.getOpts();// 获取具体赔率数组
		for (int i = 0; i < len; i++) {
			tab = arr.get(i);
			for (int t = 0; t < combMaxArr.length; t++) {
				List<Tab> tabs = new ArrayList<Tab>();
				oddsCombArr.add(tabs);
				/** 让球匹配 */
				if (tab.getType().equals("rspf")) {// 让球
					String singleOpt = tab.getOpt();//获得选项 如rp
					int rq = match.getRq();
					String[] bfArr = combMaxArr[t][0].split(":");
					int hostScore = Integer.parseInt(bfArr[0]) + rq;
					int guestScore = Integer.parseInt(bfArr[1]);// 获得比分
					boolean rqflag = false;
					// Rows 9:0 and 0:9 are decided by the sign and size of rq alone, not by the
					// parsed scores.
					if (combMaxArr[t][0].equals("9:0")) {
						if ((rq > 0 && singleOpt.equals("rs"))
								|| (rq == -1 && (singleOpt.equals("rs") || singleOpt.equals("rp")))
								|| (rq < -1 && (singleOpt.equals("rs") || singleOpt
										.equals("rp") || singleOpt.equals("rf")))) {
							rqflag = true;
						}
					} else if (combMaxArr[t][0].equals("0:9")) {
						if ((rq < 0 && singleOpt.equals("rf"))
								|| (rq == 1 && (singleOpt.equals("rp") || singleOpt
										.equals("rf")))
								|| (rq > 1 && (singleOpt.equals("rp")
										|| singleOpt.equals("rs") || singleOpt
										.equals("rf")))) {
							rqflag = true;
						}
					} else {
						if ((singleOpt.equals("rs") && hostScore > guestScore)
								|| (singleOpt.equals("rp") && hostScore == guestScore)
								|| (singleOpt.equals("rf") && hostScore < guestScore)) {
							rqflag = true;
						}
					}
					if (rqflag) {
						oddsCombArr.get(t).add(tab);
					}
				} else {
					/** 判断赔率类型 且处理后面的类似3:1&4:1的分割 */
					for (int j = 0; j < combMaxArr[t].length; j++) {
						if (tab.getOpt().equals(combMaxArr[t][j])) {
							oddsCombArr.get(t).add(tab);
						}
					}
				}

			}
		}
		return oddsCombArr;
	}

	/** 过滤比分相同,取最大的的半全场和让球 */
	public List<List<Tab>> filterBqcAndRqSpfTab(List<List<Tab>> oddsCombArr,String[][] combMaxArr) {
		// Keeps every spf, bf and zjq tab of a row but only the highest-odds rspf tab and the
		// highest-odds bqc tab; tabs of any other type are dropped.
		List<List<Tab>> result = new ArrayList<List<Tab>>();
		for (int i = 0; i < combMaxArr.length; i++) {
			List<Tab> tabL = new ArrayList<Tab>();
			result.add(tabL);
			List<Tab> tabs = oddsCombArr.get(i);
			// These placeholders have 0 odds, so only a tab with positive odds replaces them, and
			// a placeholder still at 0 is not added.
			Tab rqMaxOddsTab = new Tab("", "", 0L);
			Tab bqcMaxOddsTab = new Tab("", "", 0L);
			for (int t = 0; t < tabs.size(); t++) {
				if (tabs.get(t).getType().equals("spf")
						|| tabs.get(t).getType().equals("bf") || tabs.get(t).getType().equals("zjq")) {
					result.get(i).add(tabs.get(t));
				}else if("rspf".equals(tabs.get(t).getType())){
					if(tabs.get(t).getOdds()>rqMaxOddsTab.getOdds()){
						rqMaxOddsTab=tabs.get(t);
					}
				}else if("bqc".equals(tabs.get(t).getType())){
					if(tabs.get(t).getOdds()>bqcMaxOddsTab.getOdds()){
						bqcMaxOddsTab=tabs.get(t);
					}
				}
			}
			if(rqMaxOddsTab.getOdds()!=0){
				result.get(i).add(rqMaxOddsTab);
			}
			if(bqcMaxOddsTab.getOdds()!=0){
				result.get(i).add(bqcMaxOddsTab);
			}
		}

		return result;
	}

	/** 取num个最小赔率并标记对应的场次和选项 */
	public List<Float> findMinOdds(int num) {
		// num must not exceed optArr.size(), because subList(0, num) throws an
		// IndexOutOfBoundsException otherwise.
		int len = optArr.size();
		List<Float> oddsArr = new ArrayList<Float>();
		// 获得最小赔率
		float minOdds = 0;
		// Records each match's smallest option odds both in oddsArr and on the match through
		// setMinOdds, using 0 as the unset value.
		for (int i = 0; i < len; i++) {
			minOdds = 0;
			for (int j = 0; j < optArr.get(i).getOpts().size(); j++) {
				if (minOdds == 0
						|| minOdds > optArr.get(i).getOpts().get(j).getOdds()) {
					minOdds = optArr.get(i).getOpts().get(j).getOdds();
				}
			}
			oddsArr.add(minOdds);
			optArr.get(i).setMinOdds(minOdds);
		}
		// 排序
		Collections.sort(oddsArr);
		// The returned list is a subList view of the sorted oddsArr, not a separate copy.
		List<Float> minOddsArr = oddsArr.subList(0, num);
		// 都转化成false
		for (int m = 0; m < optArr.size(); m++) {
			for (int n = 0; n < optArr.get(m).getOpts().size(); n++) {
				optArr.get(m).setMin(false);
				optArr.get(m).getOpts().get(n).setMin(false);
			}
		}
		// 选出最小的从optArr中选出，并将min改成true，已标记过的场次跳过
		for (int i = 0; i < minOddsArr.size(); i++) {
			// Each of the num smallest values marks one match: the first match not yet marked that
			// has an option with exactly that odds. Two equal minima therefore mark two different
			// matches.
			boolean findMinTab = false;
			for (int j = 0; j < optArr.size(); j++) {
				if (findMinTab || optArr.get(j).isMin()){
					continue;
				}
				for (int k = 0; k < optArr.get(j).getOpts().size(); k++) {
					if (minOddsArr.get(i) == optArr.get(j).getOpts().get(k)
							.getOdds()) {
						optArr.get(j).getOpts().get(k).setMin(true);
						optArr.get(j).setMin(true);
						findMinTab = true;
						break;
					}
				}
			}
		}
		return minOddsArr;
	}

}
