/*
 * Converts match-betting data between server JSON, in-memory BetGame selections, order strings and
 * display text, and also edits bank-account JSON and solves a small linear system. A user's picks
 * are lists of indexes into the per-market code arrays (spfPick, rspfPick, bqcPick, zjqPick,
 * cbfPick); the matching *Str arrays and each BetGame odds list are read at the same index.
 * formatJson builds Betting days, and the filter and pick helpers walk that tree. The formatters
 * turn picks into "date_weekday_id_codes" records, Game/BillGame combinations with multiplied
 * odds, MatchOpt tabs or short labels, and several of them sort the pick lists in place. The
 * static maps betMap, map and ggValue stay empty until an instance has been constructed, so
 * getInt, getPassTypeInt and formatViewOdds need one.
 */
package com.talvevik.caiqiuba.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.talvevik.caiqiuba.entity.Bank;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.BillGame;
import com.talvevik.caiqiuba.entity.Game;
import com.talvevik.caiqiuba.entity.GameDetial;
import com.talvevik.caiqiuba.entity.Live;
import com.talvevik.caiqiuba.entity.MatchOpt;
import com.talvevik.caiqiuba.entity.Tab;
import com.talvevik.caiqiuba.entity.Team;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The *Str label arrays are parallel by index to the *Pick code arrays, e.g. cbfPick "9:0" at
 * index 12 shows as cbfStr "胜其他" at index 12.
 */
public class ListUtil {

	// spf 0胜1平2负
	public static String[] spfStr = { "胜", "平", "负" };
	// rspf 0让胜1让平2让负
	public static String[] rspfStr = { "让胜", "让平", "让负" };
	// zjq 0 ,1 ,2 ,3 ,4 ,5 ,6 ,7+
	public static String[] zjqStr = { "0球", "1球", "2球", "3球", "4球", "5球", "6球",
			"7+球" };
	// bqc
	public static String[] bqcStr = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负",
			"负胜", "负平", "负负" };
	// cbf
	public static String[] cbfStr = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2",
			"4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0", "1:1",
			"2:2", "3:3", "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3",
			"0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他" };

	/**
	 * Linear search for a pick code in spfPick; returns its position, which is also the index used
	 * in pick lists, spfStr and the odds list, or -1 when absent, e.g. "f" gives 2; pick must not
	 * be null.
	 */
	public static int getSpfIndex(String pick) {
		int index = -1;
		for (int j = 0; j < spfPick.length; j++) {
			if (pick.equals(spfPick[j])) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Same lookup against rspfPick, e.g. "rp" gives 1 and an unknown code gives -1.
	 */
	public static int getRspfIndex(String pick) {
		int index = -1;
		for (int j = 0; j < rspfPick.length; j++) {
			if (pick.equals(rspfPick[j])) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Same lookup against zjqPick; "7q" gives 7, the last slot.
	 */
	public static int getZjqIndex(String pick) {
		int index = -1;
		for (int j = 0; j < zjqPick.length; j++) {
			if (pick.equals(zjqPick[j])) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Same lookup against bqcPick, e.g. "pf" gives 5.
	 */
	public static int getBqcIndex(String pick) {
		int index = -1;
		for (int j = 0; j < bqcPick.length; j++) {
			if (pick.equals(bqcPick[j])) {
				index = j;
				break;
			}
		}
		return index;
	}

	/**
	 * Same lookup against the 31 cbfPick codes, e.g. "9:0" gives 12 and "0:9" gives 30.
	 */
	public static int getCbfIndex(String pick) {
		int index = -1;
		for (int j = 0; j < cbfPick.length; j++) {
			if (pick.equals(cbfPick[j])) {
				index = j;
				break;
			}
		}
		return index;
	}


	/**
	 * Maps each pick code to its display label; filled by the constructor and read only by
	 * formatViewOdds.
	 */
	static HashMap<String, String> betMap = new HashMap<String, String>();
	/**
	 * Maps pass-type text "n串m" to the int n*1000+m, e.g. "4串11" to 4011.
	 */
	static HashMap<String, Integer> map = new HashMap<String, Integer>();
	/**
	 * Keyed by the map code written as a string; each value lists combination sizes, and m always
	 * equals the sum of C(n,k) over them, e.g. 4011 holds {2,3,4} and 6+4+1=11.
	 */
	static HashMap<String, int[]> ggValue = new HashMap<String, int[]>();

	/**
	 * Fills the three static maps; they are shared by all instances, and repeated construction
	 * re-puts the same keys, leaving their contents unchanged.
	 */
	public ListUtil() {
		map.put("1串1", 1001);// 1串1
		map.put("2串1", 2001);// 2串1
		map.put("3串1", 3001);// 3串1
		map.put("3串3", 3003);// 3串3
		map.put("3串4", 3004);// 3串4
		map.put("4串1", 4001);// 4串1
		map.put("4串4", 4004);// 4串4
		map.put("4串5", 4005);// 4串5
		map.put("4串6", 4006);// 4串6
		map.put("4串11", 4011);// 4串11
		map.put("5串1", 5001);// 5串1
		map.put("5串5", 5005);// 5串5
		map.put("5串6", 5006);// 5串6
		map.put("5串10", 5010);// 5串10
		map.put("5串16", 5016);// 5串16
		map.put("5串20", 5020);// 5串20
		map.put("5串26", 5026);// 5串26
		map.put("6串1", 6001);// 6串1
		map.put("6串6", 6006);// 6串6
		map.put("6串7", 6007);// 6串7
		map.put("6串15", 6015);// 6串15
		map.put("6串20", 6020);// 6串20
		map.put("6串22", 6022);// 6串22
		map.put("6串35", 6035);// 6串35
		map.put("6串42", 6042);// 6串42
		map.put("6串50", 6050);// 6串50
		map.put("6串57", 6057);// 6串57
		map.put("7串1", 7001);// 7串1
		map.put("7串7", 7007);// 7串7
		map.put("7串8", 7008);// 7串8
		map.put("7串21", 7021);// 7串21
		map.put("7串35", 7035);// 7串35
		map.put("7串120", 7120);// 7串120
		map.put("8串1", 8001);// 8串1
		map.put("8串8", 8008);// 8串8
		map.put("8串9", 8009);// 8串9
		map.put("8串28", 8028);// 8串28
		map.put("8串56", 8056);// 8串56
		map.put("8串70", 8070);// 8串70
		map.put("8串247", 8247);// 8串247

		// No n串1 code gets an entry, so getPassTypeInt returns null for 1001 through 8001; every
		// listed key passes the binomial check, e.g. 8247: 28+56+70+56+28+8+1=247.
		ggValue.put("3003", new int[] { 2 });
		ggValue.put("3004", new int[] { 2, 3 });
		ggValue.put("4004", new int[] { 3 });
		ggValue.put("4005", new int[] { 3, 4 });
		ggValue.put("4006", new int[] { 2 });
		ggValue.put("4011", new int[] { 2, 3, 4 });
		ggValue.put("5005", new int[] { 4 });
		ggValue.put("5006", new int[] { 4, 5 });
		ggValue.put("5010", new int[] { 2 });
		ggValue.put("5016", new int[] { 3, 4, 5 });
		ggValue.put("5020", new int[] { 2, 3 });
		ggValue.put("5026", new int[] { 2, 3, 4, 5 });
		ggValue.put("6006", new int[] { 5 });
		ggValue.put("6007", new int[] { 5, 6 });
		ggValue.put("6015", new int[] { 2 });
		ggValue.put("6020", new int[] { 3 });
		ggValue.put("6022", new int[] { 4, 5, 6 });
		ggValue.put("6035", new int[] { 2, 3 });
		ggValue.put("6042", new int[] { 3, 4, 5, 6 });
		ggValue.put("6050", new int[] { 2, 3, 4 });
		ggValue.put("6057", new int[] { 2, 3, 4, 5, 6 });
		ggValue.put("7007", new int[] { 6 });
		ggValue.put("7008", new int[] { 6, 7 });
		ggValue.put("7021", new int[] { 5 });
		ggValue.put("7035", new int[] { 4 });
		ggValue.put("7120", new int[] { 2, 3, 4, 5, 6, 7 });
		ggValue.put("8008", new int[] { 7 });
		ggValue.put("8009", new int[] { 7, 8 });
		ggValue.put("8028", new int[] { 6 });
		ggValue.put("8056", new int[] { 5 });
		ggValue.put("8070", new int[] { 4 });
		ggValue.put("8247", new int[] { 2, 3, 4, 5, 6, 7, 8 });

		// Keys match every pick-code array, so codes read back from an order string resolve to
		// labels; the cbf codes "9:0", "9:9" and "0:9" map to the three 其他 labels.
		betMap.put("s", "胜");
		betMap.put("p", "平");
		betMap.put("f", "负");

		betMap.put("rs", "让胜");
		betMap.put("rp", "让平");
		betMap.put("rf", "让负");

		betMap.put("0q", "0球");
		betMap.put("1q", "1球");
		betMap.put("2q", "2球");
		betMap.put("3q", "3球");
		betMap.put("4q", "4球");
		betMap.put("5q", "5球");
		betMap.put("6q", "6球");
		betMap.put("7q", "7+球");

		betMap.put("ss", "胜胜");
		betMap.put("sp", "胜平");
		betMap.put("sf", "胜负");
		betMap.put("ps", "平胜");
		betMap.put("pp", "平平");
		betMap.put("pf", "平负");
		betMap.put("fs", "负胜");
		betMap.put("fp", "负平");
		betMap.put("ff", "负负");

		betMap.put("1:0", "1:0");
		betMap.put("2:0", "2:0");
		betMap.put("2:1", "2:1");
		betMap.put("3:0", "3:0");
		betMap.put("3:1", "3:1");
		betMap.put("3:2", "3:2");
		betMap.put("4:0", "4:0");
		betMap.put("4:1", "4:1");
		betMap.put("4:2", "4:2");
		betMap.put("5:0", "5:0");
		betMap.put("5:1", "5:1");
		betMap.put("5:2", "5:2");
		betMap.put("9:0", "胜其他");
		betMap.put("0:0", "0:0");
		betMap.put("1:1", "1:1");
		betMap.put("2:2", "2:2");
		betMap.put("3:3", "3:3");
		betMap.put("9:9", "平其他");
		betMap.put("0:1", "0:1");
		betMap.put("0:2", "0:2");
		betMap.put("1:2", "1:2");
		betMap.put("0:3", "0:3");
		betMap.put("1:3", "1:3");
		betMap.put("2:3", "2:3");
		betMap.put("0:4", "0:4");
		betMap.put("1:4", "1:4");
		betMap.put("2:4", "2:4");
		betMap.put("0:5", "0:5");
		betMap.put("1:5", "1:5");
		betMap.put("2:5", "2:5");
		betMap.put("0:9", "负其他");
	}

	/**
	 * Unboxes map.get, so an unknown key, or calling before the maps are filled, throws
	 * NullPointerException; "3串4" gives 3004.
	 */
	public int getInt(String key) {
		return map.get(key);
	}

	/**
	 * Expects the code as a decimal string, e.g. String.valueOf(getInt("3串4")) gives "3004" and
	 * returns {2,3}; returns null for n串1 and unknown keys.
	 */
	public int[] getPassTypeInt(String key) {
		int[] values = ggValue.get(key);
		return values;
	}

	// spf pick数组 s胜，p 平，f负
	public static String[] spfPick = { "s", "p", "f" };
	// rspf pick数组 rs让胜，rp 让平，rf让负
	public static String[] rspfPick = { "rs", "rp", "rf" };
	// zjq pick数组 0q ,1q ,2q,3q,4q,5q,6q,7q+上数字q
	public static String[] zjqPick = { "0q", "1q", "2q", "3q", "4q", "5q", "6q",
			"7q" };
	// bqc pick数组 ss胜胜，sp 胜平，sf 胜负，ps 平胜，pp 平平，pf 平负，fs
	// 负胜，fp 负平，ff 负负
	public static String[] bqcPick = { "ss", "sp", "sf", "ps", "pp", "pf", "fs",
			"fp", "ff" };
	// cbf pick数组 */*前面主队进球数，后面客队进球数,9:0表示胜其他，9:9表示平其他，0:9表示负其他
	public static String[] cbfPick = { "1:0", "2:0", "2:1", "3:0", "3:1",
			"3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "9:0", "0:0",
			"1:1", "2:2", "3:3", "9:9", "0:1", "0:2", "1:2", "0:3", "1:3",
			"2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "0:9" };

	/**
	 * Joins one record per BetGame with "^"; each record is the date as yyyyMMdd, the weekday 1-7,
	 * the match id and the picked codes of all markets, joined by "_".
	 */
	public static String formatPickListToString(List<BetGame> pickList) {

		String s = "";
		for (int i = 0; i < pickList.size(); i++) {
			int count = 0;
			BetGame b = pickList.get(i);
			String time = b.getBetgameDate();
			int hour = 0;
			// A new formatter per game, using the default time zone and locale; if parsing fails,
			// time keeps the raw text and hour stays 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(time);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				// Calendar numbers Sunday 1 through Saturday 7; remapped so Monday is 1 and Sunday
				// is 7, the numbering getWeak reads back.
				hour = c.get(Calendar.DAY_OF_WEEK);
				if (hour == 1) {
					hour = 7;
				} else {
					hour = hour - 1;
				}

				SimpleDateFormat ssdf = new SimpleDateFormat("yyyyMMdd");
				time = ssdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Codes are appended in market order spf, rspf, bqc, bf, zjq; count becomes 1 after
			// the first code, so every later code, even at the start of a new market, gets a
			// leading comma.
			String plan = "";
			if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
				// Sorts the BetGame's own list, so callers see the ascending order afterwards;
				// every index must lie inside spfPick.
				Collections.sort(b.getPickSpf());// 升序排列
				for (int j = 0; j < b.getPickSpf().size(); j++) {

					if (count == 0) {
						plan = spfPick[b.getPickSpf().get(0)];
						count = count + 1;
					} else {
						if (j == 0) {
							plan = plan + "," + spfPick[b.getPickSpf().get(j)];
						} else {
							plan = plan + "," + spfPick[b.getPickSpf().get(j)];
						}
					}
				}
			}
			if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
				Collections.sort(b.getPickRspf());// 升序排列
				for (int j = 0; j < b.getPickRspf().size(); j++) {

					if (count == 0) {
						plan = rspfPick[b.getPickRspf().get(j)];
						count = count + 1;
					} else {
						if (j == 0) {
							plan = plan + "," + rspfPick[b.getPickRspf().get(j)];
						} else {
							plan = plan + "," + rspfPick[b.getPickRspf().get(j)];
						}
					}
				}
			}
			if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
				Collections.sort(b.getPickBqc());// 升序排列
				for (int j = 0; j < b.getPickBqc().size(); j++) {
					if (count == 0) {
						plan = bqcPick[b.getPickBqc().get(0)];
						count = count + 1;
					} else {
						if (j == 0) {
							plan = plan + "," + bqcPick[b.getPickBqc().get(j)];
						} else {
							plan = plan + "," + bqcPick[b.getPickBqc().get(j)];
						}
					}
				}
			}
			if (b.getPickBf() != null && b.getPickBf().size() > 0) {
				Collections.sort(b.getPickBf());// 升序排列
				for (int j = 0; j < b.getPickBf().size(); j++) {
					if (count == 0) {
						plan = cbfPick[b.getPickBf().get(0)];
						count = count + 1;
					} else {
						if (j == 0) {
							plan = plan + "," + cbfPick[b.getPickBf().get(j)];
						} else {
							plan = plan + "," + cbfPick[b.getPickBf().get(j)];
						}
					}
				}
			}
			if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
				Collections.sort(b.getPickZjq());// 升序排列
				for (int j = 0; j < b.getPickZjq().size(); j++) {
					if (count == 0) {
						plan = zjqPick[b.getPickZjq().get(0)];
						count = count + 1;
					} else {
						if (j == 0) {
							plan = plan + "," + zjqPick[b.getPickZjq().get(j)];
						} else {
							plan = plan + "," + zjqPick[b.getPickZjq().get(j)];
						}
					}
				}
			}

			// Example: spf picks [2,0] sort to "s,f", then rspf pick [1] adds ",rp", giving
			// "yyyyMMdd_w_id_s,f,rp"; a game with no picks ends its record in "_".
			if (i == 0) {
				s = time + "_" + hour + "_" + b.getBetgameId() + "_" + plan;
			} else {
				s = s + "^" + time + "_" + hour + "_" + b.getBetgameId() + "_"
						+ plan;
			}

		}
		return s;
	}

	/**
	 * Solves the system held in an n-row augmented matrix with column n as the right-hand side,
	 * eliminating below and then above the diagonal without row swaps; the matrix is overwritten.
	 */
	public static double[] caculate(double[][] matrix) {
		int _rows = matrix.length;
		int _cols = matrix[0].length;
		int L = _rows - 1;
		double[] temp = null;
		int n = 0;
		// Forward pass: temp holds the factor row k is scaled by for each row below it, and
		// subtracting clears column k under the diagonal.
		for (int k = 0; k < L; k++) {

			temp = new double[_rows];
			n = 0;

			for (int l = k; l < L; l++)
				temp[n++] = matrix[l + 1][k] / matrix[k][k];

			n = 0;

			for (int i = k + 1; i < _rows; i++) {

				// Starting at column k is enough because row k is already zero left of k.
				for (int j = k; j < _cols; j++)
					matrix[i][j] -= temp[n] * matrix[k][j];

				n++;
			}
		}
		// Backward pass from the last pivot up: row k+1 clears column k+1 in every row above it,
		// leaving only diagonal entries and the right-hand side.
		for (int k = L - 1; k >= 0; k--) {
			temp = new double[_rows];
			n = 0;

			for (int l = k; l >= 0; l--)
				temp[n++] = matrix[k - l][k + 1] / matrix[k + 1][k + 1];

			n = 0;

			for (int i = k; i >= 0; i--) {

				for (int j = k; j < _cols; j++)
					matrix[k - i][j] -= temp[n] * matrix[k + 1][j];

				n++;
			}

		}
		// Each unknown is right-hand side over diagonal; a zero pivot gives Infinity or NaN, not
		// an exception. Example: [[2,1,5],[1,3,10]] becomes [[2,0,2],[0,2.5,7.5]], giving [1,3].
		double[] newresult = new double[_rows];
		for (int i = 0; i < _rows; i++)
			newresult[i] = matrix[i][_rows] / matrix[i][i];

		return newresult;

	}

	// pickList to List<game>
	public static List<Game> formatPickListToGame(List<BetGame> pickList) {
		// Builds one Game per BetGame in pickList order, with one GameDetial per picked option;
		// the date and weekday come out as in formatPickListToString, so each pick string is a
		// single-option record such as "yyyyMMdd_3_id_rp". Pick lists are sorted in place.
		List<Game> gameList = new ArrayList<Game>();
		for (int i = 0; i < pickList.size(); i++) {
			Game game = new Game();
			List<GameDetial> gameDetialList = new ArrayList<GameDetial>();
			BetGame b = pickList.get(i);
			String time = b.getBetgameDate();
			int hour = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(time);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				hour = c.get(Calendar.DAY_OF_WEEK);
				if (hour == 1) {
					hour = 7;
				} else {
					hour = hour - 1;
				}

				SimpleDateFormat ssdf = new SimpleDateFormat("yyyyMMdd");
				time = ssdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
				Collections.sort(b.getPickSpf());// 升序排列
				for (int j = 0; j < b.getPickSpf().size(); j++) {
					GameDetial gameDetial = new GameDetial();
					String plan = spfPick[b.getPickSpf().get(j)];
					String s = time + "_" + hour + "_" + b.getBetgameId() + "_"
							+ plan;
					// Odds are read at the pick index, so it must be below the odds list size; spf
					// pick 0 with odds [1.5, ...] yields "Home(胜1.5)".
					gameDetial.setBallname(b.getHometeam() + "("
							+ spfStr[b.getPickSpf().get(j)]
							+ b.getSpf().get(b.getPickSpf().get(j)) + ")");
					gameDetial.setOdd(b.getSpf().get(b.getPickSpf().get(j)));
					gameDetial.setPick(s);
					gameDetialList.add(gameDetial);
				}
			}
			if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
				Collections.sort(b.getPickRspf());// 升序排列
				for (int j = 0; j < b.getPickRspf().size(); j++) {
					GameDetial gameDetial = new GameDetial();
					String plan = rspfPick[b.getPickRspf().get(j)];
					String s = time + "_" + hour + "_" + b.getBetgameId() + "_"
							+ plan;
					// Shows allowCount in brackets before a label taken from spfStr at the rspf
					// index, e.g. pick 1 with allowCount "-1" and odd 3.2 gives "Home([-1]平3.2)".
					gameDetial.setBallname(b.getHometeam() + "("
							+ "[" + b.getAllowCount() + "]"
							+ spfStr[b.getPickRspf().get(j)]
							+ b.getRspf().get(b.getPickRspf().get(j)) + ")");
					gameDetial.setOdd(b.getRspf().get(b.getPickRspf().get(j)));
					gameDetial.setPick(s);
					gameDetialList.add(gameDetial);
				}
			}
			if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
				Collections.sort(b.getPickBqc());// 升序排列
				for (int j = 0; j < b.getPickBqc().size(); j++) {
					GameDetial gameDetial = new GameDetial();
					String plan = bqcPick[b.getPickBqc().get(j)];
					String s = time + "_" + hour + "_" + b.getBetgameId() + "_"
							+ plan;
					gameDetial.setBallname(b.getHometeam() + "("
							+ bqcStr[b.getPickBqc().get(j)]
							+ b.getBqc().get(b.getPickBqc().get(j)) + ")");
					gameDetial.setOdd(b.getBqc().get(b.getPickBqc().get(j)));
					gameDetial.setPick(s);
					gameDetialList.add(gameDetial);
				}
			}
			if (b.getPickBf() != null && b.getPickBf().size() > 0) {
				Collections.sort(b.getPickBf());// 升序排列
				for (int j = 0; j < b.getPickBf().size(); j++) {
					GameDetial gameDetial = new GameDetial();
					String plan = cbfPick[b.getPickBf().get(j)];
					String s = time + "_" + hour + "_" + b.getBetgameId() + "_"
							+ plan;
					gameDetial.setBallname(b.getHometeam() + "("
							+ cbfStr[b.getPickBf().get(j)]
							+ b.getBf().get(b.getPickBf().get(j)) + ")");
					gameDetial.setOdd(b.getBf().get(b.getPickBf().get(j)));
					gameDetial.setPick(s);
					gameDetialList.add(gameDetial);
				}
			}
			if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
				Collections.sort(b.getPickZjq());// 升序排列
				for (int j = 0; j < b.getPickZjq().size(); j++) {
					GameDetial gameDetial = new GameDetial();
					String plan = zjqPick[b.getPickZjq().get(j)];
					String s = time + "_" + hour + "_" + b.getBetgameId() + "_"
							+ plan;
					gameDetial.setBallname(b.getHometeam() + "("
							+ zjqStr[b.getPickZjq().get(j)]
							+ b.getZjq().get(b.getPickZjq().get(j)) + ")");
					gameDetial.setOdd(b.getZjq().get(b.getPickZjq().get(j)));
					gameDetial.setPick(s);
					gameDetialList.add(gameDetial);
				}
			}
			game.setGameDetial(gameDetialList);
			gameList.add(game);
		}
		return gameList;

	}

	// game to billgame
	public static List<BillGame> formatListGame(List<List<Game>> orderShow) {
		// For each inner list, builds every combination that takes one GameDetial from each game,
		// then stores the product of its odds; all groups' results are appended to one list. With
		// details a1,a2 and b1,b2,b3 the order is (a1,b1),(a2,b1),(a1,b2),(a2,b2),(a1,b3),(a2,b3).
		List<BillGame> billGames = new ArrayList<BillGame>();
		for (int i = 0; i < orderShow.size(); i++) {

			List<BillGame> billGame = new ArrayList<BillGame>();

			for (int j = 0; j < orderShow.get(i).size(); j++) {

				// t holds only while no combination exists, so the first game with details seeds
				// one single-detail BillGame per detail; a detail-less game met while billGame is
				// empty leaves it empty.
				boolean t = false;
				if (billGame.size() == 0) {
					t = true;
				}
				List<BillGame> linshi = new ArrayList<BillGame>();

				for (int k = 0; k < orderShow.get(i).get(j).getGameDetial()
						.size(); k++) {

					if (!t) {// 如果不是第一次添加billgame
						// remeber wraps the combinations that existed before this game; because
						// each extension copies the detail list, the originals stay unextended and
						// are reused for every detail k.
						List<BillGame> remeber = new ArrayList<BillGame>();
						for (int l = 0; l < billGame.size(); l++) {// 缓存已有
																	// 的billgame
							BillGame b = new BillGame();
							b.setGameDetial(billGame.get(l).getGameDetial());
							remeber.add(b);
						}
						for (int m = 0; m < remeber.size(); m++) {
							BillGame b = new BillGame();
							List<GameDetial> detial = new ArrayList<GameDetial>();
							for (int z = 0; z < remeber.get(m).getGameDetial()
									.size(); z++) {
								detial.add(remeber.get(m).getGameDetial().get(z));
							}
							detial.add(orderShow.get(i).get(j).getGameDetial()
									.get(k));
							b.setGameDetial(detial);
							linshi.add(b);

						}

					} else {
						// 加入第一个新的game的GameDetial

						BillGame b = new BillGame();
						List<GameDetial> detial = new ArrayList<GameDetial>();
						detial.add(orderShow.get(i).get(j).getGameDetial()
								.get(k));
						b.setGameDetial(detial);
						billGame.add(b);

					}

				}
				// Replacing billGame only after all details of this game keeps every k working
				// from the same base; a later game with no details leaves linshi empty and wipes
				// the group.
				if (!t) {
					billGame.clear();
					for (int l = 0; l < linshi.size(); l++) {// 重新赋值
						BillGame b = new BillGame();
						b.setGameDetial(linshi.get(l).getGameDetial());
						billGame.add(b);
					}

				}

			}

			// 赛事联动计算赔率

			for (int n = 0; n < billGame.size(); n++) {
				BillGame b = billGame.get(n);
				// Float product of the chosen odds, e.g. 1.5 * 2.0 gives 3.0.
				float odds = 1;
				for (int z = 0; z < billGame.get(n).getGameDetial().size(); z++) {
					odds = odds
							* billGame.get(n).getGameDetial().get(z).getOdd();
				}
				b.setOdds(odds);
				billGames.add(b);
			}
		}
		return billGames;

	}

	// json to betting
	public static List<Betting> formatJson(String json) {

		// Reads a JSON array of day objects, each holding betgameNum, dayOfWeek, betgameDate and
		// betgameList, into Betting objects with their BetGames. A missing key or wrong type
		// raises JSONException, caught below: days finished before it are kept and the rest are
		// dropped. betgameNum is parsed with Integer.parseInt, whose NumberFormatException is not
		// caught here.
		List<Betting> betList = new ArrayList<Betting>();
		JSONArray jsArr;
		try {
			jsArr = new JSONArray(json);
			if (jsArr != null && jsArr.length() > 0) {
				for (int i = 0; i < jsArr.length(); i++) {
					Betting betting = new Betting();
					JSONObject jso = jsArr.getJSONObject(i);
					betting.setBetgameNum(Integer.parseInt(jso
							.getString("betgameNum")));
					betting.setBetWeek(jso.getString("dayOfWeek"));
					String betgameDate = jso.getString("betgameDate");
					JSONArray betArr = jso.getJSONArray("betgameList");
					betting.setBetDate(betgameDate);
					List<BetGame> betGameList = new ArrayList<BetGame>();
					if (betArr != null && betArr.length() > 0) {
						for (int j = 0; j < betArr.length(); j++) {
							BetGame bet = new BetGame();
							// Each BetGame carries its day's date text, which
							// formatPickListToString parses as yyyy-MM-dd and reSetBetGame
							// compares.
							bet.setBetgameDate(betgameDate);
							JSONObject jsoo = betArr.getJSONObject(j);
							bet.setAllowCount(jsoo.getString("allowCount"));
							String time = jsoo.getString("betEndTime");
							bet.setEndTime(time);
							String homeSort = jsoo.getString("hostSort");
							// "Name[5]" splits into "Name" and "5]"; that part is longer than one
							// char, so the text before "]" gives "[5]"; "[]" leaves just "]" and
							// no bracket leaves one part, both giving "".
							String[] s = homeSort.split("\\[");

							if (s.length > 1) {
								if (s[1].length() > 1) {
									homeSort = s[1].split("\\]")[0];
									bet.setHomeSort("[" + homeSort + "]");
								} else {
									bet.setHomeSort("");// 如果主队排名为[]的时候
								}

							} else {
								bet.setHomeSort("");
							}
							bet.setHometeam(jsoo.getString("homeTeamName"));
							String[] ss = jsoo.getString("guestSort").split(
									"\\[");

							// Same parse for the guest, but the fallback is "0" rather than "".
							if (ss.length > 1) {
								if (ss[1].length() > 1) {
									String visitingSort = ss[1].split("\\]")[0];
									bet.setVisitingSort("[" + visitingSort
											+ "]");
								} else {
									bet.setVisitingSort("0");// 如果客队排名为[]的时候
								}
							} else {
								bet.setVisitingSort("0");
							}
							bet.setVisitingTeam(jsoo.getString("guestTeamName"));
							bet.setBetgameId(jsoo.getString("matchNo"));
							bet.setBetgameFrom(jsoo.getString("leagueName"));
							JSONObject oddO = jsoo.getJSONObject("odds");
							// Each odds list is indexed like its pick-code array; the "cbf" JSON
							// key is stored through setBf.
							bet.setSpf(formatList(oddO.getJSONArray("spf")));
							bet.setRspf(formatList(oddO.getJSONArray("rspf")));
							bet.setZjq(formatList(oddO.getJSONArray("zjq")));
							bet.setBqc(formatList(oddO.getJSONArray("bqc")));
							bet.setBf(formatList(oddO.getJSONArray("cbf")));

							JSONObject singO = jsoo.getJSONObject("singles");
							// Singles flags are kept in the fixed order spf, rspf, bqc, zjq, cbf.
							List<Integer> singList = new ArrayList<Integer>();
							singList.add(singO.getInt("spf"));
							singList.add(singO.getInt("rspf"));
							singList.add(singO.getInt("bqc"));
							singList.add(singO.getInt("zjq"));
							singList.add(singO.getInt("cbf"));
							bet.setSingles(singList);
							betGameList.add(bet);

						}

					}
					betting.setBetGameList(betGameList);
					betList.add(betting);

				}
				return betList;
			} else {
				return betList;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return betList;
		}

	}

	// jsonarray to list
	public static List<Float> formatList(JSONArray spfArr) {
		// Converts each element to float, with null or empty giving an empty list; an element
		// getDouble cannot read is logged and skipped, so later odds shift down one index.
		List<Float> spf = new ArrayList<Float>();
		if (spfArr != null && spfArr.length() > 0) {
			for (int k = 0; k < spfArr.length(); k++) {
				try {
					spf.add((float) spfArr.getDouble(k));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return spf;
		} else {
			return spf;
		}

	}

	// 选中的list
	public static List<Integer> formatPick(List<Integer> pick) {
		// Copies the Integer references into a new list, so adding to or removing from the result
		// leaves the input unchanged; null gives an empty list.
		List<Integer> p = new ArrayList<Integer>();
		if (pick != null && pick.size() > 0) {
			for (int i = 0; i < pick.size(); i++) {
				p.add(pick.get(i));

			}
			return p;
		} else {
			return p;
		}

	}

	// clear pick data
	public static List<Betting> clearList(List<Betting> betList) {

		// Sets all five pick lists to null on every BetGame, in place; returns the same list, and
		// a null or empty list is returned as is.
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				List<BetGame> bGameList = betList.get(i).getBetGameList();
				if (bGameList != null && bGameList.size() > 0)
					for (int j = 0; j < bGameList.size(); j++) {
						bGameList.get(j).setPickBf(null);
						bGameList.get(j).setPickBqc(null);
						bGameList.get(j).setPickRspf(null);
						bGameList.get(j).setPickSpf(null);
						bGameList.get(j).setPickZjq(null);
					}
			}

			return betList;

		} else {
			return betList;
		}
	}
	
	// clear pick data
		public static List<Betting> restorList(List<Betting> betList) {

			// Same body as clearList: nulls every pick list in place and returns the argument.
			if (betList != null && betList.size() > 0) {
				for (int i = 0; i < betList.size(); i++) {
					List<BetGame> bGameList = betList.get(i).getBetGameList();
					if (bGameList != null && bGameList.size() > 0)
						for (int j = 0; j < bGameList.size(); j++) {
							bGameList.get(j).setPickBf(null);
							bGameList.get(j).setPickBqc(null);
							bGameList.get(j).setPickRspf(null);
							bGameList.get(j).setPickSpf(null);
							bGameList.get(j).setPickZjq(null);
						}
				}

				return betList;

			} else {
				return betList;
			}
		}

	// get betting league list
	public static List<String> getBetechList(List<Betting> betList) {
		// Collects distinct league names from getBetgameFrom in first-seen order over all days,
		// scanning the list for each game; games from leagues A, B, A give [A, B].
		List<String> leagueList = new ArrayList<String>();
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				List<BetGame> bGameList = betList.get(i).getBetGameList();
				if (bGameList != null && bGameList.size() > 0) {
					for (int j = 0; j < bGameList.size(); j++) {
						BetGame b = bGameList.get(j);
						if (leagueList.size() > 0) {
							boolean isAdd = true;
							for (int k = 0; k < leagueList.size(); k++) {
								if (leagueList.get(k).equals(
										b.getBetgameFrom())) {
									isAdd = false;
								}
							}
							if (isAdd) {
								leagueList.add(b.getBetgameFrom());
							}
						} else {
							leagueList.add(b.getBetgameFrom());
						}

					}

				}

			}
			return leagueList;
		} else {
			return leagueList;
		}
	}

	// get live league list
	public static List<String> getLiveBetechList(List<Live> livetList) {
		// Same first-seen distinct collection, over Live league names.
		List<String> leagueList = new ArrayList<String>();
		if (livetList != null && livetList.size() > 0) {
			for (int i = 0; i < livetList.size(); i++) {

				if (leagueList.size() > 0) {
					boolean isAdd = true;
					for (int k = 0; k < leagueList.size(); k++) {
						if (leagueList.get(k)
								.equals(livetList.get(i).getLeagueName())) {
							isAdd = false;
						}
					}
					if (isAdd) {
						leagueList.add(livetList.get(i).getLeagueName());
					}
				} else {
					leagueList.add(livetList.get(i).getLeagueName());
				}

			}
			return leagueList;
		} else {
			return leagueList;
		}
	}

	// format live to selected match
	public static List<Live> getBetechLiveList(List<Live> liveList,
			List<String> leagueList) {
		// Keeps Live entries whose league equals an entry of leagueList, in liveList order; a
		// league listed twice adds the entry twice and an empty leagueList gives an empty result.
		List<Live> formatLive = new ArrayList<Live>();
		if (liveList != null && liveList.size() > 0) {
			for (int i = 0; i < liveList.size(); i++) {

				if (leagueList.size() > 0) {
					for (int k = 0; k < leagueList.size(); k++) {
						if (leagueList.get(k).equals(
								liveList.get(i).getLeagueName())) {

							formatLive.add(liveList.get(i));
						}
					}
				}

			}
			return formatLive;
		} else {
			return formatLive;
		}
	}

	// format betting game to selected match
	public static List<Betting> getBetechBettingList(List<Betting> betList,
			List<String> leagueList) {
		// Makes a new Betting per day, copying date, number and weekday, and fills it with the
		// matching BetGames themselves, not copies, so picks set on them also show in betList.
		// Days with no match stay in with an empty list.
		List<Betting> formatList = new ArrayList<Betting>();
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				Betting bet = betList.get(i);
				Betting forBet = new Betting();
				forBet.setBetDate(bet.getBetDate());
				forBet.setBetgameNum(bet.getBetgameNum());
				forBet.setBetWeek(bet.getBetWeek());

				List<BetGame> bGameList = betList.get(i).getBetGameList();
				List<BetGame> forGameList = new ArrayList<BetGame>();
				if (bGameList != null && bGameList.size() > 0) {
					for (int j = 0; j < bGameList.size(); j++) {
						BetGame b = bGameList.get(j);
						if (leagueList.size() > 0) {
							for (int k = 0; k < leagueList.size(); k++) {
								if (leagueList.get(k).equals(
										b.getBetgameFrom())) {

									forGameList.add(b);

								}
							}
						}
					}
					forBet.setBetGameList(forGameList);
				} else {
					forBet.setBetGameList(forGameList);
				}
				formatList.add(forBet);

			}
			return formatList;
		} else {
			return formatList;
		}
	}

	// get all chosed picks
	public static List<BetGame> getPickGame(List<Betting> betList) {
		// Returns, in day and game order, the BetGame references that have at least one non-empty
		// pick list, so sorting or editing them changes betList too.
		List<BetGame> pickList = new ArrayList<BetGame>();
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				List<BetGame> bGameList = betList.get(i).getBetGameList();
				if (bGameList != null && bGameList.size() > 0) {
					for (int j = 0; j < bGameList.size(); j++) {
						BetGame b = bGameList.get(j);
						if ((b.getPickSpf() != null && b.getPickSpf().size() > 0)
								|| (b.getPickRspf() != null && b.getPickRspf()
										.size() > 0)
								|| (b.getPickBqc() != null && b.getPickBqc()
										.size() > 0)
								|| (b.getPickBf() != null && b.getPickBf()
										.size() > 0)
								|| (b.getPickZjq() != null && b.getPickZjq()
										.size() > 0)) {

							pickList.add(b);
						}

					}

				}

			}
			return pickList;
		} else {
			return pickList;
		}
	}

	// 比较分好组的pickgame和原有的pickgame，如果id相同就赋值betgame的pick值
	public static List<Betting> reSetBetGame(List<Betting> betList,
			List<BetGame> pickList) {
		// For each game, finds pickList entries with the same id and the same date and takes their
		// pick lists by reference, putting new empty lists where a market is null or empty; games
		// with no match keep their picks, and when several entries match, the last one wins.
		if (betList != null && betList.size() > 0) {
			for (int i = 0; i < betList.size(); i++) {
				List<BetGame> bGameList = betList.get(i).getBetGameList();
				if (bGameList != null && bGameList.size() > 0) {
					for (int j = 0; j < bGameList.size(); j++) {

						BetGame b = bGameList.get(j);
						for (int k = 0; k < pickList.size(); k++) {

							// A match needs both the id and the date string to be equal;
							// getBetgameId must not be null.
							if (b.getBetgameId().equals(
									pickList.get(k).getBetgameId())) {
								if (b.getBetgameDate().equals(
										pickList.get(k).getBetgameDate())) {
									if (pickList.get(k).getPickSpf() != null
											&& pickList.get(k).getPickSpf()
													.size() > 0) {
										b.setPickSpf(pickList.get(k)
												.getPickSpf());
									} else {
										b.setPickSpf(new ArrayList<Integer>());

									}

									if (pickList.get(k).getPickRspf() != null
											&& pickList.get(k).getPickRspf()
													.size() > 0) {
										b.setPickRspf(pickList.get(k)
												.getPickRspf());
									} else {
										b.setPickRspf(new ArrayList<Integer>());
									}

									if (pickList.get(k).getPickBqc() != null
											&& pickList.get(k).getPickBqc()
													.size() > 0) {
										b.setPickBqc(pickList.get(k)
												.getPickBqc());
									} else {

										b.setPickBqc(new ArrayList<Integer>());
									}

									if (pickList.get(k).getPickZjq() != null
											&& pickList.get(k).getPickZjq()
													.size() > 0) {
										b.setPickZjq(pickList.get(k)
												.getPickZjq());
									} else {
										b.setPickZjq(new ArrayList<Integer>());
									}

									if (pickList.get(k).getPickBf() != null
											&& pickList.get(k).getPickBf()
													.size() > 0) {
										b.setPickBf(pickList.get(k).getPickBf());
									} else {
										b.setPickBf(new ArrayList<Integer>());
									}

								}

							}
						}
					}
				}
			}
			return betList;
		} else {
			return betList;
		}
	}

	// 判断某一场是否全是单关
	public static boolean getPickSingle(BetGame b) {
		// True only when at least one market is picked and each picked market has singles flag 2,
		// at the index order formatJson stores; the first picked market with another flag returns
		// false at once, and no picks gives false.
		boolean single = false;
		if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
			if (b.getSingles().get(0) == 2) {
				single = true;
			} else {
				single = false
;				return single;
			}
		}
		if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
			if (b.getSingles().get(1) == 2) {
				single = true;
			} else {
				single = false
;				return single;
			}

		}
		if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
			if (b.getSingles().get(2) == 2) {
				single = true;
			} else {
				single = false
;				return single;
			}
		}
		if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
			if (b.getSingles().get(3) == 2) {
				single = true;
			} else {
				single = false
;				return single;
			}
		}
		if (b.getPickBf() != null && b.getPickBf().size() > 0) {
			if (b.getSingles().get(4) == 2) {
				single = true;
			} else {
				single = false
;				return single;
			}

		}
		return single;
	}

	// 获取tab
	public static int getT(List<Tab> tabList) {
		// Counts how many of the five type names appear, so the result is 0 to 5; [spf, spf, bf]
		// gives 2, other names are ignored, and getType must not be null.
		int count = 0;
		boolean bf = false;
		boolean spf = false;
		boolean rspf = false;
		boolean bqc = false;
		boolean zjq = false;

		for (int i = 0; i < tabList.size(); i++) {
			if (tabList.get(i).getType().equals("bf")) {
				bf = true;
			}
			if (tabList.get(i).getType().equals("spf")) {
				spf = true;
			}

			if (tabList.get(i).getType().equals("rspf")) {
				rspf = true;
			}

			if (tabList.get(i).getType().equals("bqc")) {
				bqc = true;
			}

			if (tabList.get(i).getType().equals("zjq")) {
				zjq = true;
			}

		}

		if (bf) {
			count++;
		}
		if (spf) {
			count++;
		}
		if (rspf) {
			count++;
		}
		if (bqc) {
			count++;
		}
		if (zjq) {
			count++;
		}
		return count;
	}

	// 删除选好的列表中的一项
	public static boolean delectItemPickList(List<BetGame> pickList) {
		// Removes every BetGame whose five pick lists total zero; length is read once before the
		// loop, so only an original size of exactly 2 takes the early path. Example: [A empty, B
		// with spf flag 1] removes A, getPickSingle(B) is false, so it returns true; in every
		// other case it returns false.
		boolean z = false;
		int length = pickList.size();
		boolean single = false;
		for (int k = 0; k < pickList.size(); k++) {
			BetGame b = pickList.get(k);
			int size = 0;

			if (b.getPickSpf() != null) {
				size = size + b.getPickSpf().size();
			}
			if (b.getPickRspf() != null) {
				size = size + b.getPickRspf().size();
			}
			if (b.getPickBqc() != null) {
				size = size + b.getPickBqc().size();
			}
			if (b.getPickBf() != null) {
				size = size + b.getPickBf().size();
			}
			if (b.getPickZjq() != null) {
				size = size + b.getPickZjq().size();
			}
			if (size == 0) {
				if (length == 2) {
					BetGame bet;
					if (k == 0) {
						bet = pickList.get(1);
					} else {
						bet = pickList.get(0);
					}
					single = getPickSingle(bet);
					pickList.remove(k);
					if (!single) {
						z = true;
					}
					return z;
				} else {
					pickList.remove(k);
					// Stepping back revisits the index, because remove shifts the later entries
					// left.
					k--;
				}

			}

		}

		return z;
	}

	// format billgame
	public static List<List<Integer>> formatPickList(List<BetGame> pickList) {
		// Per game, lists the sizes of its non-empty pick lists in order spf, rspf, bqc, bf, zjq;
		// two spf picks and three cbf picks give [2,3], and a game without picks gives [].
		List<List<Integer>> games = new ArrayList<List<Integer>>();
		for (int k = 0; k < pickList.size(); k++) {
			List<Integer> game = new ArrayList<Integer>();
			BetGame b = pickList.get(k);

			if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
				game.add(b.getPickSpf().size());
			}
			if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
				game.add(b.getPickRspf().size());
			}
			if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
				game.add(b.getPickBqc().size());
			}
			if (b.getPickBf() != null && b.getPickBf().size() > 0) {
				game.add(b.getPickBf().size());
			}
			if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
				game.add(b.getPickZjq().size());
			}
			games.add(game);

		}
		return games;
	}

	// format matchOpt to order
	public static List<MatchOpt> formatPickListToMatch(List<BetGame> pickList) {
		// Builds one MatchOpt per game with id, rq and one Tab per picked option, in order spf,
		// rspf, bqc, zjq, bf, unlike the bf-before-zjq order in formatPickListToString; the cbf
		// market gets type "bf", and odds are read at the pick index.
		List<MatchOpt> matchList = new ArrayList<MatchOpt>();
		for (int k = 0; k < pickList.size(); k++) {
			BetGame b = pickList.get(k);
			MatchOpt match = new MatchOpt();
			match.setId(b.getBetgameId());
			// Null or empty gives 0; text with "+" drops the first char before parsing, so "+1"
			// gives 1; otherwise "-2" parses to -2, and non-numeric text throws
			// NumberFormatException.
			if(b.getAllowCount()==null||b.getAllowCount().equals("")){
				match.setRq(0);
			}else{
				if(b.getAllowCount().contains("+")){
					match.setRq(Integer.parseInt(b.getAllowCount().substring(1,
							b.getAllowCount().length())));
				}else{
					match.setRq(Integer.parseInt(b.getAllowCount()));
				}
				
			}
			
			List<Tab> opts = new ArrayList<Tab>();
			if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
				for (int i = 0; i < b.getPickSpf().size(); i++) {

					Tab tab = new Tab();
					tab.setType("spf");
					tab.setOpt(spfPick[b.getPickSpf().get(i)]);
					tab.setOdds(b.getSpf().get(b.getPickSpf().get(i)));
					// ableSingle is set only when this market's singles flag (spf at index 0) is
					// 2; the sections below test indexes 1 to 4 the same way.
					if (b.getSingles().get(0) == 2) {
						tab.setAbleSingle(true);
					} else {
						tab.setAbleSingle(false);
					}
					opts.add(tab);
				}
			}
			if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
				for (int i = 0; i < b.getPickRspf().size(); i++) {

					Tab tab = new Tab();
					tab.setType("rspf");
					tab.setOpt(rspfPick[b.getPickRspf().get(i)]);
					tab.setOdds(b.getRspf().get(b.getPickRspf().get(i)));
					if (b.getSingles().get(1) == 2) {
						tab.setAbleSingle(true);
					} else {
						tab.setAbleSingle(false);
					}
					opts.add(tab);
				}
			}
			if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
				for (int i = 0; i < b.getPickBqc().size(); i++) {

					Tab tab = new Tab();
					tab.setType("bqc");
					tab.setOpt(bqcPick[b.getPickBqc().get(i)]);
					tab.setOdds(b.getBqc().get(b.getPickBqc().get(i)));
					if (b.getSingles().get(2) == 2) {
						tab.setAbleSingle(true);
					} else {
						tab.setAbleSingle(false);
					}
					opts.add(tab);
				}
			}
			if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
				for (int i = 0; i < b.getPickZjq().size(); i++) {

					Tab tab = new Tab();
					tab.setType("zjq");
					tab.setOpt(zjqPick[b.getPickZjq().get(i)]);
					tab.setOdds(b.getZjq().get(b.getPickZjq().get(i)));
					if (b.getSingles().get(3) == 2) {
						tab.setAbleSingle(true);
					} else {
						tab.setAbleSingle(false);
					}
					opts.add(tab);
				}
			}
			if (b.getPickBf() != null && b.getPickBf().size() > 0) {
				for (int i = 0; i < b.getPickBf().size(); i++) {

					Tab tab = new Tab();
					tab.setType("bf");
					tab.setOpt(cbfPick[b.getPickBf().get(i)]);
					tab.setOdds(b.getBf().get(b.getPickBf().get(i)));
					if (b.getSingles().get(4) == 2) {
						tab.setAbleSingle(true);
					} else {
						tab.setAbleSingle(false);
					}
					opts.add(tab);
				}
			}
			match.setOpts(opts);
			matchList.add(match);
		}
		return matchList;
	}

	// 判断哪个玩法

	public static String getPageGame(List<BetGame> pickList) {
		// Returns a market name only when picks in a single market appear across all games: "zjq",
		// "bf", "spf" or "bqc", with rspf alone also giving "spf"; mixed markets or no picks keep
		// "hh", e.g. one spf game plus one rspf game.
		String pageGame = "hh";
		boolean spf = false;
		boolean rspf = false;
		boolean bqc = false;
		boolean zjq = false;
		boolean bf = false;
		for (int k = 0; k < pickList.size(); k++) {
			BetGame b = pickList.get(k);
			if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
				spf = true;
			}
			if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
				rspf = true;
			}
			if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
				bqc = true;
			}
			if (b.getPickBf() != null && b.getPickBf().size() > 0) {
				bf = true;
			}
			if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
				zjq = true;
			}
		}

		if (zjq && (!spf) && (!bf) && (!rspf) && (!bqc)) {
			pageGame = "zjq";
		}
		if (bf && (!spf) && (!zjq) && (!rspf) && (!bqc)) {
			pageGame = "bf";
		}

		if (spf && (!bf) && (!zjq) && (!rspf) && (!bqc)) {
			pageGame = "spf";
		}

		if ((rspf) && (!spf) && (!zjq) && (!bf)&& (!bqc)) {
			pageGame = "spf";
		}

		if (bqc && (!spf) && (!zjq) && (!rspf) && (!bf)) {
			pageGame = "bqc";
		}

		return pageGame;
	}

	// 选择单关或几串几的时候
	public static int getMax(List<BetGame> pickList) {
		// Returns 4 if any game has bf or bqc picks, else 6 if any has zjq picks, else 8,
		// including for an empty list. Trace: ac=4 fails 4>=ab, so 4 is returned; with only zjq,
		// ac=8 and ab=6, giving 6.
		int ac = 8;
		int ab = 8;
		int aa = 8;

		for (int k = 0; k < pickList.size(); k++) {
			BetGame b = pickList.get(k);
			if ((b.getPickBf() != null && b.getPickBf().size() > 0)
					|| (b.getPickBqc() != null && b.getPickBqc().size() > 0)) {

				ac = 4;
			} else if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
				ab = 6;
			}

		}
		if (ac >= ab) {
			if (ab < aa) {
				ac = ab;
			} else {
				ac = aa;
			}
		}
		return ac;
	}

	// 比分字符串
	public static String formatPickBfStr(BetGame b) {
		// Sorts pickBf in place and shows up to three "label(odd)" items joined by commas; four or
		// more show the first three and "...". Picks [13,0] sort to [0,13] and show
		// "1:0(o0),0:0(o13)"; no picks give "".
		String s = "";

		if (b.getPickBf() != null && b.getPickBf().size() > 0) {

			List<Integer> pickBf = b.getPickBf();

			Collections.sort(pickBf);// 排序
			if (pickBf.size() <= 3) {
				for (int i = 0; i < pickBf.size(); i++) {
					if (i > 0) {
						s = s + ","
								+ cbfStr[pickBf.get(i)]
								+ "("+b.getBf().get(pickBf.get(i))+")" ;
					} else if (i == 0) {

						s = cbfStr[pickBf.get(i)] + "("+b.getBf().get(pickBf.get(i))+")" ;
					}
				}
			} else {
				s = cbfStr[pickBf.get(0)] + "("
				+b.getBf().get(pickBf.get(0))+")" +"," + cbfStr[pickBf.get(1)]
				+"("+b.getBf().get(pickBf.get(1))+")" +"," + cbfStr[pickBf.get(2)]
				+"("+b.getBf().get(pickBf.get(2))+")"+ "..." ;
			}
		}
		return s;
	}
	
	//单场选中的个数
	public static	int getPickLength(BetGame b) {
		// Total picked options over all five markets, e.g. two spf picks and one zjq pick give 3.
		int count = 0;
		if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {
			count = count + b.getPickSpf().size();
		}
		if (b.getPickBf() != null && b.getPickBf().size() > 0) {
			count = count + b.getPickBf().size();
		}
		if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {
			count = count + b.getPickRspf().size();
		}
		if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {
			count = count + b.getPickBqc().size();
		}
		if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {
			count = count + b.getPickZjq().size();
		}
		return count;
	}
	
	/**
	 * One string per non-empty market, in order spf, rspf, bqc, bf, zjq, each sorted in place; up
	 * to two "label(odd)" items, then the first two and "...". spf [2,0,1] gives "胜(o0),平(o1)...".
	 */
	public static List<String> formatPickStr(BetGame b){
		List<String> sList = new ArrayList<String>();
		String s = "";
		if (b.getPickSpf() != null && b.getPickSpf().size() > 0) {

			List<Integer> pickSpf = b.getPickSpf();		
			s="";
			Collections.sort(pickSpf);// 排序
			if (pickSpf.size() <= 2) {
				for (int i = 0; i < pickSpf.size(); i++) {
					if (i > 0) {
						s = s + ","
								+ spfStr[pickSpf.get(i)]
								+ "("+b.getSpf().get(pickSpf.get(i))+")" ;
					} else if (i == 0) {
						s = spfStr[pickSpf.get(i)] + "("+b.getSpf().get(pickSpf.get(i))+")" ;
					}
				}
			} else {
				s = spfStr[pickSpf.get(0)] + "("
				+b.getSpf().get(pickSpf.get(0))+")" + "," + spfStr[pickSpf.get(1)]
				+"("+b.getSpf().get(pickSpf.get(1))+")"  +"...";
				
			}
			sList.add(s);
		}
		if (b.getPickRspf() != null && b.getPickRspf().size() > 0) {

			List<Integer> pickRspf = b.getPickRspf();		
			s="";
			Collections.sort(pickRspf);// 排序
			if (pickRspf.size() <=2 ) {
				for (int i = 0; i < pickRspf.size(); i++) {
					if (i > 0) {
						s = s + ","
								+ rspfStr[pickRspf.get(i)]
								+ "("+b.getRspf().get(pickRspf.get(i))+")" ;
					} else if (i == 0) {
						s = rspfStr[pickRspf.get(i)] + "("+b.getRspf().get(pickRspf.get(i))+")" ;
					}
				}
			} else {
				s = rspfStr[pickRspf.get(0)] + "("
				+b.getRspf().get(pickRspf.get(0))+")" + "," + rspfStr[pickRspf.get(1)]
				+"("+b.getRspf().get(pickRspf.get(1))+")"  +"...";
				
			}
			sList.add(s);
		}
		if (b.getPickBqc() != null && b.getPickBqc().size() > 0) {

			List<Integer> pickBqc = b.getPickBqc();		
			s="";
			Collections.sort(pickBqc);// 排序
			if (pickBqc.size() <= 2) {
				for (int i = 0; i < pickBqc.size(); i++) {
					if (i > 0) {
						s = s + ","
								+ bqcStr[pickBqc.get(i)]
								+ "("+b.getBqc().get(pickBqc.get(i))+")" ;
					} else if (i == 0) {
						
						s = bqcStr[pickBqc.get(i)] + "("+b.getBqc().get(pickBqc.get(i))+")" ;
					}
				}
			} else {
				s = bqcStr[pickBqc.get(0)] + "("
				+b.getBqc().get(pickBqc.get(0))+")" + "," + bqcStr[pickBqc.get(1)]
				+"("+b.getBqc().get(pickBqc.get(1))+")"  +"...";
				
			}
			sList.add(s);
		}
		if (b.getPickBf() != null && b.getPickBf().size() > 0) {

			List<Integer> pickBf = b.getPickBf();
			
			s = "";
			Collections.sort(pickBf);// 排序
			if (pickBf.size() <= 2) {
				for (int i = 0; i < pickBf.size(); i++) {
					if (i > 0) {
						s = s + ","
								+ cbfStr[pickBf.get(i)]
								+ "("+b.getBf().get(pickBf.get(i))+")" ;
					} else if (i == 0) {

						s = cbfStr[pickBf.get(i)] + "("+b.getBf().get(pickBf.get(i))+")" ;
					}
				}
			} else {
				s = cbfStr[pickBf.get(0)] + "("
				+b.getBf().get(pickBf.get(0))+")" + "," + cbfStr[pickBf.get(1)]
				+"("+b.getBf().get(pickBf.get(1))+")"  +"...";
				
			}
			sList.add(s);
		}
		if (b.getPickZjq() != null && b.getPickZjq().size() > 0) {

			List<Integer> pickZjq = b.getPickZjq();
	
			s = "";
			Collections.sort(pickZjq);// 排序
			if (pickZjq.size() <= 2) {
				for (int i = 0; i < pickZjq.size(); i++) {
					if (i > 0) {
						s = s + ","
								+ zjqStr[pickZjq.get(i)]
								+ "("+b.getZjq().get(pickZjq.get(i))+")" ;
					} else if (i == 0) {

						s = zjqStr[pickZjq.get(i)] + "("+b.getZjq().get(pickZjq.get(i))+")" ;
					}
				}
			} else {
				s = zjqStr[pickZjq.get(0)] + "("
				+b.getZjq().get(pickZjq.get(0))+")" + "," + zjqStr[pickZjq.get(1)]
				+"("+b.getZjq().get(pickZjq.get(1))+")"  +"...";
				
			}
			sList.add(s);
		}
		
		return sList;
	}
	
	//获取银行卡
	public static	Bank getShowBank(String bankList) {
		// Returns the first entry with isSelect 1 as a Bank, with openBank read only when
		// accountType is 1; no such entry, or a parse failure, gives a Bank with nothing set.
		Bank b = new Bank();
		try {
			JSONArray jsArr = new JSONArray(bankList);
			for(int i=0;i<jsArr.length();i++){
				JSONObject jso = jsArr.getJSONObject(i);
				if(jso.getInt("isSelect")==1){
					int type = jso.getInt("accountType");
					
					b.setAccountType(jso.getInt("accountType"));
					if(type==1){
						b.setOpenBank(jso.getString("bankName"));
					}
					
					b.setIsSelect(1);
					b.setBankAccount(jso.getString("bankNo"));
					return b;
				}
			}
			return b;
		} catch (JSONException e) {
			e.printStackTrace();
			return b;
		}
	}
	
	//获取第一个支付宝
	public static	Bank getAlipay(String bankList) {
		// Returns the first entry with accountType 0, holding only type and account number; none
		// gives a Bank with nothing set.
		Bank b = new Bank();
		try {
			JSONArray jsArr = new JSONArray(bankList);
			for(int i=0;i<jsArr.length();i++){
				JSONObject jso = jsArr.getJSONObject(i);
				int type =  jso.getInt("accountType");
				if(type==0){
					b.setAccountType(jso.getInt("accountType"));
					b.setBankAccount(jso.getString("bankNo"));
					return b;
				}
			}
			return b;
		} catch (JSONException e) {
			e.printStackTrace();
			return b;
		}
	}
	/**
	 * Collects every accountType 1 entry in array order; after a JSON error, the entries collected
	 * so far are returned.
	 */
	public static	List<Bank> getBankList(String bankList) {
	
		List<Bank> bList = new ArrayList<Bank>();
		try {
			JSONArray jsArr = new JSONArray(bankList);
			for(int i=0;i<jsArr.length();i++){
				JSONObject jso = jsArr.getJSONObject(i);
				int type = jso.getInt("accountType");
				if(type==1){
					Bank b = new Bank();
					
					b.setAccountType(jso.getInt("accountType"));
					b.setBankAccount(jso.getString("bankNo"));
					b.setOpenBank(jso.getString("bankName"));
					bList.add(b);
				}
				
			}
			return bList;
		} catch (JSONException e) {
			e.printStackTrace();
			return bList;
		}
	}
	
	/**
	 * Appends an entry with accountType 1 and isSelect 0 at the end and returns the serialized
	 * array; if bankList does not parse, returns "".
	 */
	public static	String  addBankList(String bankNo,String bankName,String bankList) {
	
		List<Bank> bList = new ArrayList<Bank>();
		String s = "";
		try {
			JSONArray jsArr = new JSONArray(bankList);
			JSONObject jso = new JSONObject();
			jso.put("accountType", 1);
			jso.put("bankNo", bankNo);
			jso.put("bankName", bankName);
			jso.put("isSelect", 0);
			jsArr.put(jso);
			s = jsArr.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * The annotation silences lint for JSONArray.remove, which the platform offers only from API
	 * level 19; returns the remaining array serialized, or "" if bankList does not parse.
	 */
	@SuppressLint("NewApi")
	public static	String  delectBankList(String bankNo,String bankList) {
	
		List<Bank> bList = new ArrayList<Bank>();
		String s = "";
		try {
			JSONArray jsArr = new JSONArray(bankList);
			
			for(int i=0;i<jsArr.length();i++){
				if(jsArr.getJSONObject(i).get("bankNo").equals(bankNo)){
					jsArr.remove(i);
				}
			}
			
			s = jsArr.toString();
			return s;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	

	// 根据赛果为选中项生成着色文本，记录之间以^分隔，字段之间以_分隔
	public List<Team> formatViewOdds(String viewOdds) {
		// Instance method because it reads betMap and getWeak. Field 1 is a weekday digit, 2 a
		// match number, 3 comma-separated "code=value" picks or "保密", 4 teams split by "*", and 5
		// the result codes. An empty string gives an empty list.
		List<Team> teamList = new ArrayList<Team>();
		String[] list = viewOdds.split("\\^");
		if (list.length > 0 && !list[0].equals("")) {
			for (int i = 0; i < list.length; i++) {
				int c = list[i].indexOf("5:2");
				if (c > 0) {
				 int hj= list[i].indexOf("豪克");
				}
				Team team = new Team();

				String[] msg = list[i].split("_");

				// "3" with "002" gives "周三 002".
				team.setId(getWeak(msg[1]) + " " + msg[2]);// 周一 001
				String[] t = msg[4].split("\\*");
				// Uses the first and third "*" parts; the middle part is skipped.
				team.setTeamName(t[0] + "vs" + t[2]);
				String[] ch = msg[3].split(",");
				boolean one = true,two = true;
				List<String> strList = new ArrayList<String>();

				// This marker gives a single entry, and one stays true, so it gets redSpan.
				if (ch[0].equals("保密")) {
					
					one = true;;
					strList.add("保密");
				} else {
					for (int j = 0; j < ch.length; j++) {
						String bet;
						;
						if (j == 0) {
							bet = betMap.get(ch[j].split("=")[0]);
							// Looks for the code wrapped in commas, so field 5 must start and end
							// with commas for its first and last codes to match; ",s,rp," contains
							// ",s,".
							if (msg[5].indexOf("," + ch[j].split("=")[0] + ",") >= 0) {
								one = true;
							} else {
								one = false;
							}
							strList.add(bet);

						} else {
							bet = "," + betMap.get(ch[j].split("=")[0]);
							if (msg[5].indexOf("," + ch[j].split("=")[0] + ",") >= 0) {
								two = true;
							} else {
								two = false;
							}
							strList.add(bet);
							// With three or more picks, "..." follows the second and the loop
							// stops, so strList has at most three entries.
							if (ch.length > 2) {
								if (j == 1) {
									bet = "...";
									strList.add(bet);
									break;
								}
							}

						}

					}
				}
				
				String str = "";
				for (int j = 0; j < strList.size(); j++) {
					str = str + strList.get(j);
				}

				
				SpannableStringBuilder builder = new SpannableStringBuilder(
						str);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(
						Color.parseColor("#ea413c"));
				ForegroundColorSpan greySpan = new ForegroundColorSpan(
						Color.parseColor("#696969"));

				// Segment lengths set the span ranges: "s=1.5,p=3.2,f=4.0" against ",s," gives "胜"
				// in #ea413c, ",平" in #696969 and "..." in #696969.
				if (strList.size() == 0) {

				} else if (strList.size() == 1) {
					if (one) {
						builder.setSpan(redSpan, 0, strList.get(0)
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						try {
							builder.setSpan(greySpan, 0, strList.get(0)
									.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} else if (strList.size() == 2) {
					if (one) {
						builder.setSpan(redSpan, 0, strList.get(0)
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {

						builder.setSpan(greySpan, 0, strList.get(0)
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (two) {
						// New span objects are needed for the second segment because setting an
						// already attached span on the same Spannable moves it instead of adding a
						// copy.
						builder.setSpan(new ForegroundColorSpan(
								Color.parseColor("#ea413c")), strList.get(0).length(),
								strList.get(0).length()
										+ strList.get(1).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						builder.setSpan(new ForegroundColorSpan(
								Color.parseColor("#696969")), strList.get(0).length(),
								strList.get(0).length()
										+ strList.get(1).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (strList.size() == 3) {
					if (one) {
						builder.setSpan(redSpan, 0, strList.get(0)
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {

						builder.setSpan(greySpan, 0, strList.get(0)
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (two) {
						builder.setSpan(new ForegroundColorSpan(
								Color.parseColor("#ea413c")), strList.get(0).length(),
								strList.get(0).length()
										+ strList.get(1).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						builder.setSpan(new ForegroundColorSpan(
								Color.parseColor("#696969")), strList.get(0).length(),
								strList.get(0).length()
										+ strList.get(1).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// The "..." segment always gets #696969, whatever the hits.
					builder.setSpan(new ForegroundColorSpan(
							Color.parseColor("#696969")), strList.get(0).length()
							+ strList.get(1).length(), str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				

				team.setResult(builder);
				teamList.add(team);
			}
			return teamList;
		} else {
			return teamList;
		}

	}

	// 周几
	public String getWeak(String day) {
		// Maps "1" to "7" onto 周一 to 周日, matching the Monday-is-1 weekday from
		// formatPickListToString; other text gives "".
		String s = "";
		if (day.equals("1")) {
			s = "周一";
		} else if (day.equals("2")) {
			s = "周二";
		} else if (day.equals("3")) {
			s = "周三";
		} else if (day.equals("4")) {
			s = "周四";
		} else if (day.equals("5")) {
			s = "周五";
		} else if (day.equals("6")) {
			s = "周六";
		} else if (day.equals("7")) {
			s = "周日";
		}
		return s;
	}

}
