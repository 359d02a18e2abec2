/*
 * A popup window for viewing and editing one game's picks in five categories, then confirming or
 * cancelling them. The constructor inflates the layout and keeps copies of the game's five pick
 * lists. It then runs initView, which finds every cell and groups each category into index-aligned
 * lists, and init, which paints the current picks. Each cell tap goes from onClick to doClick,
 * which toggles that index in the game's pick list and recolors the one cell; setState repaints a
 * whole category at once. Cancel writes the copies back and calls onClose, while confirm dismisses
 * the window and reports through onConfirm.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.entity.BetGame;
import com.talvevik.caiqiuba.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the one click listener for every cell and for the cancel and confirm bars, and onClick
 * dispatches on the view ID.
 */
public class ConfirmHhPopWindow extends PopupWindow implements View.OnClickListener{
	/**
	 * Root of the inflated layout: every findViewById in initView searches under it, and the
	 * constructor sets it as the content view.
	 */
	private View mMenuView;

	/**
	 * Given by the caller. On confirm it may be recomputed from the edited picks, and once it
	 * turns false it stays false for later confirms of this window.
	 */
	private boolean isSingle;
	
	/**
	 * Made by ListUtil.formatPick from the game's picks at construction, before any tap. Cancel
	 * writes these back into betGame to undo the edits, while init and onClick work on the game's
	 * own lists instead.
	 */
	private List<Integer> pickBf;
	private List<Integer> pickSpf;
	private List<Integer> pickRspf;
	private List<Integer> pickBqc;
	private List<Integer> pickZjq;
	
    /**
     * Filled with the game's team names in init.
     */
    private TextView homeTeam,visitingTeam;
	
    /**
     * Cancel and confirm bars; both route to onClick.
     */
    private LinearLayout cancelLe;
    private LinearLayout confirmLe;
    
    /**
     * Labels of the two three-cell categories, filled from betGame.getSpf() and getRspf(); s, p
     * and f (and rs, rp, rf) become indices 0, 1 and 2.
     */
    public TextView s,p,f,rs,rp,rf;
    /**
     * Second text of each cell; setState and doClick recolor it together with the label.
     */
    public TextView sTex,pTex,fTex,rsTex,rpTex,rfTex;
    /**
     * For each category the Re, label and Tex lists run in parallel: index i in all three is the
     * same cell, and that index is what the pick lists store. Changing the order of one list means
     * changing the other two and the numbers onClick passes.
     */
    private List<RelativeLayout> spfReList;
    private List<RelativeLayout> rspfReList;
    private List<TextView> spfList;
    private List<TextView> rspfList;
    private List<TextView> spfTexList;
    private List<TextView> rspfTexList;
    public RelativeLayout sRe,pRe,fRe,rsRe,rpRe,rfRe;
    
    /**
     * Eight cells, indices 0 to 7, the same as the digit in each ID name.
     */
    public TextView zjq0,zjq1,zjq2,zjq3,zjq4,zjq5,zjq6,zjq7;
    public TextView zjq0Tex,zjq1Tex,zjq2Tex,zjq3Tex,zjq4Tex,zjq5Tex,zjq6Tex,zjq7Tex;
    public RelativeLayout zjq0Re,zjq1Re,zjq2Re,zjq3Re,zjq4Re,zjq5Re,zjq6Re,zjq7Re;
    private List<TextView> zjqList;
    private List<TextView> zjqTexList;
    private List<RelativeLayout> zjqReList;
    
    /**
     * Nine cells stored at indices 0 to 8 in the order ss, sp, sf, ps, pp, pf, fs, fp, ff; the
     * container fields end in Le but are RelativeLayouts.
     */
    public TextView ss,sp,sf,ps,pp,pf,fs,fp,ff;
    public TextView ssTex,spTex,sfTex,psTex,ppTex,pfTex,fsTex,fpTex,ffTex;
    public RelativeLayout ssLe,spLe,sfLe,psLe,ppLe,pfLe,fsLe,fpLe,ffLe;
    private List<TextView> bqcList;
    private List<TextView> bqcTexList;
    private List<RelativeLayout> bqcLeList;
    
    /**
     * Thirty-one score cells in three blocks: thirteen s cells, five p cells and thirteen f cells,
     * each block closed by its qt cell.
     */
    private TextView cbfS10,cbfS20,cbfS21,cbfS30,cbfS31,cbfS32;
    private TextView cbfS40,cbfS41,cbfS42,cbfS50,cbfS51,cbfS52,cbfSSqt;
    private TextView cbfP00,cbfP11,cbfP22,cbfP33,cbfPPqt;
    private TextView cbfF01,cbfF02,cbfF12,cbfF03,cbfF13,cbfF23,cbfF04,cbfF14,cbfF24,cbfF05,cbfF15,cbfF25,cbfFFqt;
    private TextView cbfS10Tex,cbfS20Tex,cbfS21Tex,cbfS30Tex,cbfS31Tex,cbfS32Tex;
    private TextView cbfS40Tex,cbfS41Tex,cbfS42Tex,cbfS50Tex,cbfS51Tex,cbfS52Tex,cbfSSqtTex;
    private TextView cbfP00Tex,cbfP11Tex,cbfP22Tex,cbfP33Tex,cbfPPqtTex;
    private TextView cbfF01Tex,cbfF02Tex,cbfF12Tex,cbfF03Tex,cbfF13Tex,cbfF23Tex,cbfF04Tex,cbfF14Tex,cbfF24Tex,cbfF05Tex,cbfF15Tex,cbfF25Tex,cbfFFqtTex;
    private RelativeLayout cbfS10Re,cbfS20Re,cbfS21Re,cbfS30Re,cbfS31Re,cbfS32Re;
    private RelativeLayout cbfS40Re,cbfS41Re,cbfS42Re,cbfS50Re,cbfS51Re,cbfS52Re,cbfSSqtRe;
    private RelativeLayout cbfP00Re,cbfP11Re,cbfP22Re,cbfP33Re,cbfPPqtRe;
    private RelativeLayout cbfF01Re,cbfF02Re,cbfF12Re,cbfF03Re,cbfF13Re,cbfF23Re,cbfF04Re,cbfF14Re,cbfF24Re,cbfF05Re,cbfF15Re,cbfF25Re,cbfFFqtRe;
    /**
     * One list per view kind holds all 31 score cells: the s block at 0 to 12, the p block at 13
     * to 17 and the f block at 18 to 30.
     */
    private List<RelativeLayout> cbfSReList;
    private List<TextView> cbfSTexList;
    private List<TextView> cbfSList;
    
	/**
	 * The constructor overwrites this with its argument. Every pick read and write then goes
	 * through that object, which the caller also holds.
	 */
	private BetGame betGame = new BetGame();
    /**
     * Set in init to the game's Bf pick list and used only for that first setState.
     */
    private List<Integer> cbfList;

	/**
	 * Must be set before cancel or confirm is tapped, since onClick calls it with no null check.
	 */
	private closePopupWindowListener closePopupWindowListener;
	private openPopupWindowListener openPopupWindowListener;
    
    /**
     * Receives the outcome of the window.
     */
    public interface closePopupWindowListener {
		/**
		 * Called after confirm, once the window is dismissed, with the single flag as settled in
		 * onClick.
		 */
		public void onConfirm(boolean isSingle);
    	/**
    	 * Called after cancel has restored the picks, while the window is still showing.
    	 */
    	public void onClose();
        
    }
    
    public interface openPopupWindowListener {
    	public void onClick(int position);
    }

	public void setClosePopupWindowListener(closePopupWindowListener closePopupWindowListener) {
		this.closePopupWindowListener = closePopupWindowListener;
	}
	
	public void setOpenPopupWindowListener(openPopupWindowListener openPopupWindowListener) {
		this.openPopupWindowListener = openPopupWindowListener;
	}
	
	/**
	 * Needs an Activity so it can get the layout inflater service. Order matters: the pick copies
	 * are taken before any tap can change the lists. initView must run before init because init
	 * paints through the lists that initView builds, and the content view is set once both are
	 * done.
	 */
	public ConfirmHhPopWindow(Activity context, BetGame betGame, boolean isSingle) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window size comes from the setWidth and setHeight calls
		// below.
		mMenuView = inflater.inflate(R.layout.popwindow_mixtrue, null);
		this.betGame = betGame;
		this.isSingle = isSingle;
		
		// All five categories are copied, so cancel restores all five even if only one was edited.
		pickBf = ListUtil.formatPick(betGame.getPickBf());
		pickSpf = ListUtil.formatPick(betGame.getPickSpf());
		pickRspf = ListUtil.formatPick(betGame.getPickRspf());
		pickBqc = ListUtil.formatPick(betGame.getPickBqc());
		pickZjq = ListUtil.formatPick(betGame.getPickZjq());
		Log.e("popdebug", "pickspf:" + pickSpf.toString());
		initView();
		init();
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x66000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	/**
	 * Repaints a whole category from a pick list. First every cell gets the unselected look (white
	 * background, grey label, dark text), then each index in picks gets the selected look (blue
	 * background, white text). Resetting first keeps a cell that was blue but is no longer picked
	 * from staying blue. A null or empty picks leaves every cell unselected. Example: picks [0,2]
	 * on the three spf cells gives blue cells 0 and 2 and a white cell 1.
	 */
	public void setState(List<Integer> picks,List<RelativeLayout> reList,List<TextView> labelList,List<TextView> texList) {

		// labelList and texList are indexed by the same i, so they need at least as many entries
		// as reList.
		for (int i=0;i<reList.size();i++) {
			// Each cell's background must be a GradientDrawable, or the cast throws
			// ClassCastException.
			GradientDrawable myGrad =(GradientDrawable)reList.get(i).getBackground();
			myGrad.setColor(Color.parseColor("#ffffff"));
			labelList.get(i).setTextColor(Color.parseColor("#8a8a8a"));
			texList.get(i).setTextColor(Color.parseColor("#282828"));
		}
		if (picks != null && picks.size() > 0) {
			for (int i=0;i<picks.size();i++) {
				// Each pick is a position in the three view lists, so it must be below
				// reList.size(), or get throws IndexOutOfBoundsException.
				GradientDrawable myGrad =(GradientDrawable)reList.get(picks.get(i)).getBackground();
				myGrad.setColor(Color.parseColor("#099fde"));
				labelList.get(picks.get(i)).setTextColor(Color.parseColor("#ffffff"));
				texList.get(picks.get(i)).setTextColor(Color.parseColor("#ffffff"));
			}
		}
		
	}
	
	/**
	 * Toggles one cell of a category and recolors only that cell. If list has entries, a matching
	 * entry is removed and the cell turns white; if none matches, postion is appended and the cell
	 * turns blue. If list is null or empty, a new one-element list is stored on betGame through
	 * the setter that state picks. Example: with list [0,2], postion 2 leaves [0] with cell 2
	 * white, and postion 1 gives [0,2,1] with cell 1 blue.
	 */
	public void doClick(int postion,List<Integer> list,List<RelativeLayout> reList,List<TextView> labelList,List<TextView> texList, String state) {
		// Removing the last entry leaves an empty list, so the next tap in that category takes the
		// else branch and stores a fresh list.
		if (list != null && list.size() > 0) {
			for (int i=0;i<list.size();i++) {
				// postion is an int and list.get(i) an Integer, so the comparison unboxes and
				// compares values, not references.
				if (postion == list.get(i)) {
					// remove(i) with an int removes by index, here the entry just matched.
					// Returning at once stops the loop from going on over shifted indices and
					// skips the add below.
					list.remove(i);
					GradientDrawable myGrad =(GradientDrawable)reList.get(postion).getBackground();
					myGrad.setColor(Color.parseColor("#ffffff"));
					labelList.get(postion).setTextColor(Color.parseColor("#8a8a8a"));
					texList.get(postion).setTextColor(Color.parseColor("#282828"));
					return;
				}
			}
			// Reached only when no entry matched, so a list that starts without duplicates never
			// gains one here.
			list.add(postion);
			GradientDrawable myGrad =(GradientDrawable)reList.get(postion).getBackground();
			myGrad.setColor(Color.parseColor("#099fde"));
			labelList.get(postion).setTextColor(Color.parseColor("#ffffff"));
			texList.get(postion).setTextColor(Color.parseColor("#ffffff"));
		} else {
			// A new list is built because list may be null, and it replaces whatever the game held
			// for this category.
			List<Integer> picks = new ArrayList<Integer>();
			picks.add(postion);
			// state must be one of the five literal keys that onClick passes. Any other string
			// stores nothing, but the cell is still painted selected below.
			if (state.equals("cbf")) {
				betGame.setPickBf(picks);
			} else if (state.equals("spf")) {
				betGame.setPickSpf(picks);
			} else if (state.equals("rspf")){
				betGame.setPickRspf(picks);
			} else if (state.equals("zjq")) {
				betGame.setPickZjq(picks);
			} else if (state.equals("bqc")) {
				betGame.setPickBqc(picks);
			}
			GradientDrawable myGrad =(GradientDrawable)reList.get(postion).getBackground();
			myGrad.setColor(Color.parseColor("#099fde"));
			labelList.get(postion).setTextColor(Color.parseColor("#ffffff"));
			texList.get(postion).setTextColor(Color.parseColor("#ffffff"));
		}
		
	}
	
	/**
	 * Finds every view under mMenuView and fills each category's three parallel lists. It then
	 * writes the game's values into the labels and registers this popup as click listener. It must
	 * run before init and before any tap, since setState, doClick and onClick all index into the
	 * lists built here.
	 */
	public void initView() {
		cancelLe = (LinearLayout) mMenuView.findViewById(R.id.cancel_le);
		confirmLe = (LinearLayout) mMenuView.findViewById(R.id.confirm_le);
		
		homeTeam = (TextView) mMenuView.findViewById(R.id.hometeam);
		visitingTeam = (TextView) mMenuView.findViewById(R.id.visitingteam);
		
		s = (TextView) mMenuView.findViewById(R.id.s);
		p = (TextView) mMenuView.findViewById(R.id.p);
		f = (TextView) mMenuView.findViewById(R.id.f);
		rs = (TextView) mMenuView.findViewById(R.id.rs);
		rp = (TextView) mMenuView.findViewById(R.id.rp);
		rf = (TextView) mMenuView.findViewById(R.id.rf);
		sTex = (TextView) mMenuView.findViewById(R.id.s_tex);
		pTex = (TextView) mMenuView.findViewById(R.id.p_tex);
		fTex = (TextView) mMenuView.findViewById(R.id.f_tex);
		rsTex = (TextView) mMenuView.findViewById(R.id.rs_tex);
		rpTex = (TextView) mMenuView.findViewById(R.id.rp_tex);
		rfTex = (TextView) mMenuView.findViewById(R.id.rf_tex);
		sRe = (RelativeLayout) mMenuView.findViewById(R.id.s_re);
		pRe = (RelativeLayout) mMenuView.findViewById(R.id.p_re);
		fRe = (RelativeLayout) mMenuView.findViewById(R.id.f_re);
		rsRe = (RelativeLayout) mMenuView.findViewById(R.id.rs_re);
		rpRe = (RelativeLayout) mMenuView.findViewById(R.id.rp_re);
		rfRe = (RelativeLayout) mMenuView.findViewById(R.id.rf_re);
		// Add order sets each index: s, p and f become 0, 1 and 2 in every spf list, and rs, rp
		// and rf the same in every rspf list, matching the numbers onClick passes.
		spfList = new ArrayList<TextView>();
		rspfList = new ArrayList<TextView>();
		spfList.add(s);
		spfList.add(p);
		spfList.add(f);
		rspfList.add(rs);
		rspfList.add(rp);
		rspfList.add(rf);
		spfTexList = new ArrayList<TextView>();
		spfTexList.add(sTex);
		spfTexList.add(pTex);
		spfTexList.add(fTex);
		rspfTexList = new ArrayList<TextView>();
		rspfTexList.add(rsTex);
		rspfTexList.add(rpTex);
		rspfTexList.add(rfTex);
		spfReList = new ArrayList<RelativeLayout>();
		rspfReList = new ArrayList<RelativeLayout>();
		spfReList.add(sRe);
		spfReList.add(pRe);
		spfReList.add(fRe);
		rspfReList.add(rsRe);
		rspfReList.add(rpRe);
		rspfReList.add(rfRe);
		
		zjq0 = (TextView) mMenuView.findViewById(R.id.zjq_0);
		zjq1 = (TextView) mMenuView.findViewById(R.id.zjq_1);
		zjq2 = (TextView) mMenuView.findViewById(R.id.zjq_2);
		zjq3 = (TextView) mMenuView.findViewById(R.id.zjq_3);
		zjq4 = (TextView) mMenuView.findViewById(R.id.zjq_4);
		zjq5 = (TextView) mMenuView.findViewById(R.id.zjq_5);
		zjq6 = (TextView) mMenuView.findViewById(R.id.zjq_6);
		zjq7 = (TextView) mMenuView.findViewById(R.id.zjq_7);
		
		zjq0Tex = (TextView) mMenuView.findViewById(R.id.zjq_0_tex);
		zjq1Tex = (TextView) mMenuView.findViewById(R.id.zjq_1_tex);
		zjq2Tex = (TextView) mMenuView.findViewById(R.id.zjq_2_tex);
		zjq3Tex = (TextView) mMenuView.findViewById(R.id.zjq_3_tex);
		zjq4Tex = (TextView) mMenuView.findViewById(R.id.zjq_4_tex);
		zjq5Tex = (TextView) mMenuView.findViewById(R.id.zjq_5_tex);
		zjq6Tex = (TextView) mMenuView.findViewById(R.id.zjq_6_tex);
		zjq7Tex = (TextView) mMenuView.findViewById(R.id.zjq_7_tex);
		
		zjq0Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_0_re);
		zjq1Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_1_re);
		zjq2Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_2_re);
		zjq3Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_3_re);
		zjq4Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_4_re);
		zjq5Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_5_re);
		zjq6Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_6_re);
		zjq7Re = (RelativeLayout) mMenuView.findViewById(R.id.zjq_7_re);
		// Index i in the three zjq lists is the cell whose ID carries digit i.
		zjqList = new ArrayList<TextView>();
		zjqTexList = new ArrayList<TextView>();
		zjqReList = new ArrayList<RelativeLayout>();
		zjqList.add(zjq0);
		zjqList.add(zjq1);
		zjqList.add(zjq2);
		zjqList.add(zjq3);
		zjqList.add(zjq4);
		zjqList.add(zjq5);
		zjqList.add(zjq6);
		zjqList.add(zjq7);
		zjqTexList.add(zjq0Tex);
		zjqTexList.add(zjq1Tex);
		zjqTexList.add(zjq2Tex);
		zjqTexList.add(zjq3Tex);
		zjqTexList.add(zjq4Tex);
		zjqTexList.add(zjq5Tex);
		zjqTexList.add(zjq6Tex);
		zjqTexList.add(zjq7Tex);
		zjqReList.add(zjq0Re);
		zjqReList.add(zjq1Re);
		zjqReList.add(zjq2Re);
		zjqReList.add(zjq3Re);
		zjqReList.add(zjq4Re);
		zjqReList.add(zjq5Re);
		zjqReList.add(zjq6Re);
		zjqReList.add(zjq7Re);
		
		ss = (TextView) mMenuView.findViewById(R.id.ss);
		sp = (TextView) mMenuView.findViewById(R.id.sp);
		sf = (TextView) mMenuView.findViewById(R.id.sf);
		ps = (TextView) mMenuView.findViewById(R.id.ps);
		pp = (TextView) mMenuView.findViewById(R.id.pp);
		pf = (TextView) mMenuView.findViewById(R.id.pf);
		fs = (TextView) mMenuView.findViewById(R.id.fs);
		fp = (TextView) mMenuView.findViewById(R.id.fp);
		ff = (TextView) mMenuView.findViewById(R.id.ff);
		
		ssTex = (TextView) mMenuView.findViewById(R.id.ss_tex);
		spTex = (TextView) mMenuView.findViewById(R.id.sp_tex);
		sfTex = (TextView) mMenuView.findViewById(R.id.sf_tex);
		psTex = (TextView) mMenuView.findViewById(R.id.ps_tex);
		ppTex = (TextView) mMenuView.findViewById(R.id.pp_tex);
		pfTex = (TextView) mMenuView.findViewById(R.id.pf_tex);
		fsTex = (TextView) mMenuView.findViewById(R.id.fs_tex);
		fpTex = (TextView) mMenuView.findViewById(R.id.fp_tex);
		ffTex = (TextView) mMenuView.findViewById(R.id.ff_tex);
		
		ssLe = (RelativeLayout) mMenuView.findViewById(R.id.ss_le);
		spLe = (RelativeLayout) mMenuView.findViewById(R.id.sp_le);
		sfLe = (RelativeLayout) mMenuView.findViewById(R.id.sf_le);
		psLe = (RelativeLayout) mMenuView.findViewById(R.id.ps_le);
		ppLe = (RelativeLayout) mMenuView.findViewById(R.id.pp_le);
		pfLe = (RelativeLayout) mMenuView.findViewById(R.id.pf_le);
		fsLe = (RelativeLayout) mMenuView.findViewById(R.id.fs_le);
		fpLe = (RelativeLayout) mMenuView.findViewById(R.id.fp_le);
		ffLe = (RelativeLayout) mMenuView.findViewById(R.id.ff_le);
		// The adds give ss to ff the indices 0 to 8, the same numbers onClick passes for ss_le
		// through ff_le.
		bqcLeList = new ArrayList<RelativeLayout>();
		bqcLeList.add(ssLe);
		bqcLeList.add(spLe);
		bqcLeList.add(sfLe);
		bqcLeList.add(psLe);
		bqcLeList.add(ppLe);
		bqcLeList.add(pfLe);
		bqcLeList.add(fsLe);
		bqcLeList.add(fpLe);
		bqcLeList.add(ffLe);
		bqcList = new ArrayList<TextView>();
		bqcList.add(ss);
		bqcList.add(sp);
		bqcList.add(sf);
		bqcList.add(ps);
		bqcList.add(pp);
		bqcList.add(pf);
		bqcList.add(fs);
		bqcList.add(fp);
		bqcList.add(ff);
		bqcTexList = new ArrayList<TextView>();
		bqcTexList.add(ssTex);
		bqcTexList.add(spTex);
		bqcTexList.add(sfTex);
		bqcTexList.add(psTex);
		bqcTexList.add(ppTex);
		bqcTexList.add(pfTex);
		bqcTexList.add(fsTex);
		bqcTexList.add(fpTex);
		bqcTexList.add(ffTex);
		
		cbfS10 = (TextView) mMenuView.findViewById(R.id.cbf_s_10);
		cbfS20 = (TextView) mMenuView.findViewById(R.id.cbf_s_20);
		cbfS21 = (TextView) mMenuView.findViewById(R.id.cbf_s_21);
		cbfS30 = (TextView) mMenuView.findViewById(R.id.cbf_s_30);
		cbfS31 = (TextView) mMenuView.findViewById(R.id.cbf_s_31);
		cbfS32 = (TextView) mMenuView.findViewById(R.id.cbf_s_32);
		cbfS40 = (TextView) mMenuView.findViewById(R.id.cbf_s_40);
		cbfS41 = (TextView) mMenuView.findViewById(R.id.cbf_s_41);
		cbfS42 = (TextView) mMenuView.findViewById(R.id.cbf_s_42);
		cbfS50 = (TextView) mMenuView.findViewById(R.id.cbf_s_50);
		cbfS51 = (TextView) mMenuView.findViewById(R.id.cbf_s_51);
		cbfS52 = (TextView) mMenuView.findViewById(R.id.cbf_s_52);
		cbfSSqt = (TextView) mMenuView.findViewById(R.id.cbf_s_sqt);
		cbfP00 = (TextView) mMenuView.findViewById(R.id.cbf_p_00);
		cbfP11 = (TextView) mMenuView.findViewById(R.id.cbf_p_11);
		cbfP22 = (TextView) mMenuView.findViewById(R.id.cbf_p_22);
		cbfP33 = (TextView) mMenuView.findViewById(R.id.cbf_p_33);
		cbfPPqt = (TextView) mMenuView.findViewById(R.id.cbf_p_pqt);
		cbfF01 = (TextView) mMenuView.findViewById(R.id.cbf_f_01);
		cbfF02 = (TextView) mMenuView.findViewById(R.id.cbf_f_02);
		cbfF12 = (TextView) mMenuView.findViewById(R.id.cbf_f_12);
		cbfF03 = (TextView) mMenuView.findViewById(R.id.cbf_f_03);
		cbfF13 = (TextView) mMenuView.findViewById(R.id.cbf_f_13);
		cbfF23 = (TextView) mMenuView.findViewById(R.id.cbf_f_23);
		cbfF04 = (TextView) mMenuView.findViewById(R.id.cbf_f_04);
		cbfF14 = (TextView) mMenuView.findViewById(R.id.cbf_f_14);
		cbfF24 = (TextView) mMenuView.findViewById(R.id.cbf_f_24);
		cbfF05 = (TextView) mMenuView.findViewById(R.id.cbf_f_05);
		cbfF15 = (TextView) mMenuView.findViewById(R.id.cbf_f_15);
		cbfF25 = (TextView) mMenuView.findViewById(R.id.cbf_f_25);
		cbfFFqt = (TextView) mMenuView.findViewById(R.id.cbf_f_fqt);
		// Add order fixes the score index. Example: cbf_p_00 is the 14th add, index 13, which is
		// the number onClick passes for cbf_p_00_re, and cbf_f_01 is the 19th add, index 18.
		cbfSList = new ArrayList<TextView>();
		cbfSList.add(cbfS10);
		cbfSList.add(cbfS20);
		cbfSList.add(cbfS21);
		cbfSList.add(cbfS30);
		cbfSList.add(cbfS31);
		cbfSList.add(cbfS32);
		cbfSList.add(cbfS40);
		cbfSList.add(cbfS41);
		cbfSList.add(cbfS42);
		cbfSList.add(cbfS50);
		cbfSList.add(cbfS51);
		cbfSList.add(cbfS52);
		cbfSList.add(cbfSSqt);
		cbfSList.add(cbfP00);
		cbfSList.add(cbfP11);
		cbfSList.add(cbfP22);
		cbfSList.add(cbfP33);
		cbfSList.add(cbfPPqt);
		cbfSList.add(cbfF01);
		cbfSList.add(cbfF02);
		cbfSList.add(cbfF12);
		cbfSList.add(cbfF03);
		cbfSList.add(cbfF13);
		cbfSList.add(cbfF23);
		cbfSList.add(cbfF04);
		cbfSList.add(cbfF14);
		cbfSList.add(cbfF24);
		cbfSList.add(cbfF05);
		cbfSList.add(cbfF15);
		cbfSList.add(cbfF25);
		cbfSList.add(cbfFFqt);
		
		cbfS10Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_10_tex);
		cbfS20Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_20_tex);
		cbfS21Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_21_tex);
		cbfS30Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_30_tex);
		cbfS31Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_31_tex);
		cbfS32Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_32_tex);
		cbfS40Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_40_tex);
		cbfS41Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_41_tex);
		cbfS42Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_42_tex);
		cbfS50Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_50_tex);
		cbfS51Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_51_tex);
		cbfS52Tex = (TextView) mMenuView.findViewById(R.id.cbf_s_52_tex);
		cbfSSqtTex = (TextView) mMenuView.findViewById(R.id.cbf_s_sqt_tex);
		cbfP00Tex = (TextView) mMenuView.findViewById(R.id.cbf_p_00_tex);
		cbfP11Tex = (TextView) mMenuView.findViewById(R.id.cbf_p_11_tex);
		cbfP22Tex = (TextView) mMenuView.findViewById(R.id.cbf_p_22_tex);
		cbfP33Tex = (TextView) mMenuView.findViewById(R.id.cbf_p_33_tex);
		cbfPPqtTex = (TextView) mMenuView.findViewById(R.id.cbf_p_pqt_tex);
		cbfF01Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_01_tex);
		cbfF02Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_02_tex);
		cbfF12Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_12_tex);
		cbfF03Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_03_tex);
		cbfF13Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_13_tex);
		cbfF23Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_23_tex);
		cbfF04Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_04_tex);
		cbfF14Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_14_tex);
		cbfF24Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_24_tex);
		cbfF05Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_05_tex);
		cbfF15Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_15_tex);
		cbfF25Tex = (TextView) mMenuView.findViewById(R.id.cbf_f_25_tex);
		cbfFFqtTex = (TextView) mMenuView.findViewById(R.id.cbf_f_fqt_tex);
		cbfSTexList = new ArrayList<TextView>();
		cbfSTexList.add(cbfS10Tex);
		cbfSTexList.add(cbfS20Tex);
		cbfSTexList.add(cbfS21Tex);
		cbfSTexList.add(cbfS30Tex);
		cbfSTexList.add(cbfS31Tex);
		cbfSTexList.add(cbfS32Tex);
		cbfSTexList.add(cbfS40Tex);
		cbfSTexList.add(cbfS41Tex);
		cbfSTexList.add(cbfS42Tex);
		cbfSTexList.add(cbfS50Tex);
		cbfSTexList.add(cbfS51Tex);
		cbfSTexList.add(cbfS52Tex);
		cbfSTexList.add(cbfSSqtTex);
		cbfSTexList.add(cbfP00Tex);
		cbfSTexList.add(cbfP11Tex);
		cbfSTexList.add(cbfP22Tex);
		cbfSTexList.add(cbfP33Tex);
		cbfSTexList.add(cbfPPqtTex);
		cbfSTexList.add(cbfF01Tex);
		cbfSTexList.add(cbfF02Tex);
		cbfSTexList.add(cbfF12Tex);
		cbfSTexList.add(cbfF03Tex);
		cbfSTexList.add(cbfF13Tex);
		cbfSTexList.add(cbfF23Tex);
		cbfSTexList.add(cbfF04Tex);
		cbfSTexList.add(cbfF14Tex);
		cbfSTexList.add(cbfF24Tex);
		cbfSTexList.add(cbfF05Tex);
		cbfSTexList.add(cbfF15Tex);
		cbfSTexList.add(cbfF25Tex);
		cbfSTexList.add(cbfFFqtTex);

		// The containers are looked up with the f block before the p block. The adds below still
		// follow the s, p, f order, so index i lines up with cbfSList and cbfSTexList.
		cbfS10Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_10_re);
		cbfS20Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_20_re);
		cbfS21Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_21_re);
		cbfS30Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_30_re);
		cbfS31Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_31_re);
		cbfS32Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_32_re);
		cbfS40Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_40_re);
		cbfS41Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_41_re);
		cbfS42Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_42_re);
		cbfS50Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_50_re);
		cbfS51Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_51_re);
		cbfS52Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_52_re);
		cbfSSqtRe = (RelativeLayout) mMenuView.findViewById(R.id.cbf_s_sqt_re);
		cbfF01Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_01_re);
		cbfF02Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_02_re);
		cbfF12Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_12_re);
		cbfF03Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_03_re);
		cbfF13Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_13_re);
		cbfF23Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_23_re);
		cbfF04Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_04_re);
		cbfF14Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_14_re);
		cbfF24Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_24_re);
		cbfF05Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_05_re);
		cbfF15Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_15_re);
		cbfF25Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_25_re);
		cbfFFqtRe = (RelativeLayout) mMenuView.findViewById(R.id.cbf_f_fqt_re);
		cbfP00Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_p_00_re);
		cbfP11Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_p_11_re);
		cbfP22Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_p_22_re);
		cbfP33Re = (RelativeLayout) mMenuView.findViewById(R.id.cbf_p_33_re);
		cbfPPqtRe = (RelativeLayout) mMenuView.findViewById(R.id.cbf_p_pqt_re);
		cbfSReList = new ArrayList<RelativeLayout>();
		cbfSReList.add(cbfS10Re);
		cbfSReList.add(cbfS20Re);
		cbfSReList.add(cbfS21Re);
		cbfSReList.add(cbfS30Re);
		cbfSReList.add(cbfS31Re);
		cbfSReList.add(cbfS32Re);
		cbfSReList.add(cbfS40Re);
		cbfSReList.add(cbfS41Re);
		cbfSReList.add(cbfS42Re);
		cbfSReList.add(cbfS50Re);
		cbfSReList.add(cbfS51Re);
		cbfSReList.add(cbfS52Re);
		cbfSReList.add(cbfSSqtRe);
		cbfSReList.add(cbfP00Re);
		cbfSReList.add(cbfP11Re);
		cbfSReList.add(cbfP22Re);
		cbfSReList.add(cbfP33Re);
		cbfSReList.add(cbfPPqtRe);
		cbfSReList.add(cbfF01Re);
		cbfSReList.add(cbfF02Re);
		cbfSReList.add(cbfF12Re);
		cbfSReList.add(cbfF03Re);
		cbfSReList.add(cbfF13Re);
		cbfSReList.add(cbfF23Re);
		cbfSReList.add(cbfF04Re);
		cbfSReList.add(cbfF14Re);
		cbfSReList.add(cbfF24Re);
		cbfSReList.add(cbfF05Re);
		cbfSReList.add(cbfF15Re);
		cbfSReList.add(cbfF25Re);
		cbfSReList.add(cbfFFqtRe);
		
		// Each value list fills labels from index 0. A value list longer than its view list throws
		// IndexOutOfBoundsException, and a shorter one leaves the remaining labels with their
		// layout text. Concatenating with a string yields a CharSequence, so setText never takes
		// the int overload that reads its argument as a resource ID.
		for (int i=0;i<betGame.getSpf().size();i++) {
			spfList.get(i).setText(betGame.getSpf().get(i)+"");
		}
		
		for (int i=0;i<betGame.getRspf().size();i++) {
			rspfList.get(i).setText(betGame.getRspf().get(i)+"");
		}
		
		for (int i=0;i<betGame.getZjq().size();i++) {
			zjqList.get(i).setText(betGame.getZjq().get(i)+"");
		}
		
		for (int i=0;i<betGame.getBqc().size();i++) {
			bqcList.get(i).setText(betGame.getBqc().get(i)+"");
		}
		
		// The getBf values land on cbfSList in its s, p, f block order, so the game's list must
		// follow that same order.
		for (int i=0;i<betGame.getBf().size();i++) {
			cbfSList.get(i).setText(betGame.getBf().get(i)+"");
		}

		// Registering this popup on each container and on both bars sends all these taps to
		// onClick.
		cancelLe.setOnClickListener(this);
		confirmLe.setOnClickListener(this);
		
		sRe.setOnClickListener(this);
		pRe.setOnClickListener(this);
		fRe.setOnClickListener(this);
		rsRe.setOnClickListener(this);
		rpRe.setOnClickListener(this);
		rfRe.setOnClickListener(this);
		
		zjq0Re.setOnClickListener(this);
		zjq1Re.setOnClickListener(this);
		zjq2Re.setOnClickListener(this);
		zjq3Re.setOnClickListener(this);
		zjq4Re.setOnClickListener(this);
		zjq5Re.setOnClickListener(this);
		zjq6Re.setOnClickListener(this);
		zjq7Re.setOnClickListener(this);

		ssLe.setOnClickListener(this);
		spLe.setOnClickListener(this);
		sfLe.setOnClickListener(this);
		psLe.setOnClickListener(this);
		ppLe.setOnClickListener(this);
		pfLe.setOnClickListener(this);
		fsLe.setOnClickListener(this);
		fpLe.setOnClickListener(this);
		ffLe.setOnClickListener(this);

		cbfS10Re.setOnClickListener(this);
		cbfS20Re.setOnClickListener(this);
		cbfS21Re.setOnClickListener(this);
		cbfS30Re.setOnClickListener(this);
		cbfS31Re.setOnClickListener(this);
		cbfS32Re.setOnClickListener(this);
		cbfS40Re.setOnClickListener(this);
		cbfS41Re.setOnClickListener(this);
		cbfS42Re.setOnClickListener(this);
		cbfS50Re.setOnClickListener(this);
		cbfS51Re.setOnClickListener(this);
		cbfS52Re.setOnClickListener(this);
		cbfSSqtRe.setOnClickListener(this);
		cbfF01Re.setOnClickListener(this);
		cbfF02Re.setOnClickListener(this);
		cbfF12Re.setOnClickListener(this);
		cbfF03Re.setOnClickListener(this);
		cbfF13Re.setOnClickListener(this);
		cbfF23Re.setOnClickListener(this);
		cbfF04Re.setOnClickListener(this);
		cbfF14Re.setOnClickListener(this);
		cbfF24Re.setOnClickListener(this);
		cbfF05Re.setOnClickListener(this);
		cbfF15Re.setOnClickListener(this);
		cbfF25Re.setOnClickListener(this);
		cbfFFqtRe.setOnClickListener(this);
		cbfP00Re.setOnClickListener(this);
		cbfP11Re.setOnClickListener(this);
		cbfP22Re.setOnClickListener(this);
		cbfP33Re.setOnClickListener(this);
		cbfPPqtRe.setOnClickListener(this);
		
	}
	/**
	 * Fills in the team names and paints every category from the game's current picks, using the
	 * lists built by initView. setState resets each cell first, so running init again repaints
	 * from scratch.
	 */
	public void init() {
		cbfList = betGame.getPickBf();

		homeTeam.setText(betGame.getHometeam());
		visitingTeam.setText(betGame.getVisitingTeam());
		
		// cbfList holds the same reference that betGame.getPickBf() returns at this point.
		setState(cbfList,cbfSReList,cbfSList,cbfSTexList);
		setState(betGame.getPickSpf(),spfReList,spfList,spfTexList);
		setState(betGame.getPickRspf(),rspfReList,rspfList,rspfTexList);
		setState(betGame.getPickZjq(),zjqReList,zjqList,zjqTexList);
		setState(betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList);
		
	}
	
	
	/**
	 * Each cell passes its fixed index, its category's three view lists, its state key and the
	 * game's current pick list. That list is fetched again on every tap, so a list that doClick
	 * stored through a setter is the one the next tap uses.
	 */
	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			// Half-time/full-time cells map to 0 to 8 in the order of bqcLeList.
			case R.id.ss_le:
				doClick(0,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.sp_le:
				doClick(1,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.sf_le:
				doClick(2,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.ps_le:
				doClick(3,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.pp_le:
				doClick(4,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.pf_le:
				doClick(5,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.fs_le:
				doClick(6,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.fp_le:
				doClick(7,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			case R.id.ff_le:
				doClick(8,betGame.getPickBqc(),bqcLeList,bqcList,bqcTexList,"bqc");
				break;
			// spf and rspf both use indices 0 to 2, but each works on its own pick list and view
			// lists.
			case R.id.s_re:
				doClick(0,betGame.getPickSpf(),spfReList,spfList,spfTexList,"spf");
				break;
			case R.id.p_re:
				doClick(1,betGame.getPickSpf(),spfReList,spfList,spfTexList,"spf");
				break;
			case R.id.f_re:
				doClick(2,betGame.getPickSpf(),spfReList,spfList,spfTexList,"spf");
				break;
			case R.id.rs_re:
				doClick(0,betGame.getPickRspf(),rspfReList,rspfList,rspfTexList,"rspf");
				break;
			case R.id.rp_re:
				doClick(1,betGame.getPickRspf(),rspfReList,rspfList,rspfTexList,"rspf");
				break;
			case R.id.rf_re:
				doClick(2,betGame.getPickRspf(),rspfReList,rspfList,rspfTexList,"rspf");
				break;
			// Each zjq cell passes the digit in its ID as its index.
			case R.id.zjq_0_re:
				doClick(0,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_1_re:
				doClick(1,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_2_re:
				doClick(2,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_3_re:
				doClick(3,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_4_re:
				doClick(4,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_5_re:
				doClick(5,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_6_re:
				doClick(6,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			case R.id.zjq_7_re:
				doClick(7,betGame.getPickZjq(),zjqReList,zjqList,zjqTexList,"zjq");
				break;
			// Score cells: f IDs map to 18 to 30, p IDs to 13 to 17 and s IDs to 0 to 12. Each
			// number must match the position at which initView added the cell.
			case R.id.cbf_f_01_re:
				doClick(18,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_02_re:
				doClick(19,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_12_re:
				doClick(20,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_03_re:
				doClick(21,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_13_re:
				doClick(22,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_23_re:
				doClick(23,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_04_re:
				doClick(24,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_14_re:
				doClick(25,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_24_re:
				doClick(26,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_05_re:
				doClick(27,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_15_re:
				doClick(28,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_25_re:
				doClick(29,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_f_fqt_re:
				doClick(30,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_p_00_re:
				doClick(13,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_p_11_re:
				doClick(14,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_p_22_re:
				doClick(15,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_p_33_re:
				doClick(16,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_p_pqt_re:
				doClick(17,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_10_re:
				doClick(0,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_20_re:
				doClick(1,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_21_re:
				doClick(2,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_30_re:
				doClick(3,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_31_re:
				doClick(4,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_32_re:
				doClick(5,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_40_re:
				doClick(6,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_41_re:
				doClick(7,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_42_re:
				doClick(8,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_50_re:
				doClick(9,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_51_re:
				doClick(10,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_52_re:
				doClick(11,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			case R.id.cbf_s_sqt_re:
				doClick(12,betGame.getPickBf(),cbfSReList,cbfSList,cbfSTexList,"cbf");
				break;
			// Cancel puts the five copies taken at construction back onto the game, which drops
			// every toggle made in this window. It then notifies the listener and closes.
			case R.id.cancel_le:
				betGame.setPickBf(pickBf);
				betGame.setPickSpf(pickSpf);
				betGame.setPickRspf(pickRspf);
				betGame.setPickBqc(pickBqc);
				betGame.setPickZjq(pickZjq);
				// onClose runs before dismiss, so the window is still showing during the callback.
				closePopupWindowListener.onClose();
				// The isShowing check means dismiss is called only on a window that is still open.
				if (isShowing()) {
					dismiss();
				}
				break;
			// Confirm keeps the game's picks as edited and, unlike cancel, dismisses before it
			// notifies the listener.
			case R.id.confirm_le:
				if (isShowing()) {
					dismiss();
				}
				// If the window was opened with isSingle true, the flag is replaced by what
				// ListUtil.getPickSingle returns for the edited game; if false, false is passed on
				// unchanged. The if/else just copies pickSingle into the field, and the field
				// keeps that value for a later confirm.
				if (isSingle) {
					boolean pickSingle = ListUtil.getPickSingle(betGame);
					if (pickSingle) {
						isSingle = true;
					} else {
						isSingle = false;
					}
					closePopupWindowListener.onConfirm(isSingle);
				} else {
					closePopupWindowListener.onConfirm(isSingle);
				}
				break;
			// Taps on any other view ID are ignored.
			default:
				break;
			}
	}
	

}
