/*
 * Shows a popup grid of 31 score cells for one BetGame and lets the user toggle any subset of
 * them. The selection is kept as a list of cell indices in the game's pick list. The constructor
 * inflates the layout and stores a formatted copy of the starting picks. It then runs initView,
 * which binds each cell's container, value text and label into three parallel lists, and init,
 * which paints the saved selection; initView must come first because init reads those lists. Each
 * cell tap maps its view id to an index and calls doClickCbf, which adds or removes that index and
 * recolors the cell; cancel writes the stored picks back and calls onClose, while confirm hands
 * the game to onConfirm.
 */
package com.talvevik.caiqiuba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
 * Serves as the click listener for every cell container and for both buttons, so all taps go
 * through onClick.
 */
public class ScorePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated popwindow_score layout; every findViewById in initView searches under
     * it, and it becomes the popup's content view.
     */
    private View mMenuView;
    /**
     * Receives the close and confirm callbacks; onClick calls it without a null check, so it must
     * be set before cancel or confirm can be tapped.
     */
    private winOnclickWindowListener winOnclickWindowListener;
    //主队
    private TextView homeTeam;
    //客队
    private TextView visitingTeam;
    //确认 取消
    private LinearLayout cancelLe, confirmLe;
    // 胜
    private RelativeLayout cbfS10Re, cbfS20Re, cbfS21Re, cbfS30Re, cbfS31Re,
            cbfS32Re, cbfS40Re, cbfS41Re, cbfS42Re, cbfS50Re, cbfS51Re,
            cbfS52Re, cbfSSqtRe;
    //负
    private RelativeLayout cbfF01Re, cbfF02Re, cbfF12Re, cbfF03Re, cbfF13Re,
            cbfF23Re, cbfF04Re, cbfF14Re, cbfF24Re, cbfF05Re, cbfF15Re,
            cbfF25Re, cbfFFqtRe;
    //平
    private RelativeLayout cbfP00Re, cbfP11Re, cbfP22Re, cbfP33Re, cbfPPqtRe;

    /**
     * Label TextViews, one per cell, collected into cbfSTexList in the same order as the value
     * views.
     */
    private TextView cbfS10Tex, cbfS20Tex, cbfS21Tex, cbfS30Tex, cbfS31Tex,
            cbfS32Tex, cbfS40Tex, cbfS41Tex, cbfS42Tex, cbfS50Tex, cbfS51Tex,
            cbfS52Tex, cbfSSqtTex;
    private TextView cbfF01Tex, cbfF02Tex, cbfF12Tex, cbfF03Tex, cbfF13Tex,
            cbfF23Tex, cbfF04Tex, cbfF14Tex, cbfF24Tex, cbfF05Tex, cbfF15Tex,
            cbfF25Tex, cbfFFqtTex;
    private TextView cbfP00Tex, cbfP11Tex, cbfP22Tex, cbfP33Tex, cbfPPqtTex;

    /**
     * Value TextViews, filled in index order from betGame.getBf() and collected into cbfSList.
     */
    private TextView cbfS10, cbfS20, cbfS21, cbfS30, cbfS31, cbfS32, cbfS40, cbfS41, cbfS42, cbfS50, cbfS51, cbfS52, cbfSSqt;
    private TextView cbfF01, cbfF02, cbfF12, cbfF03, cbfF13, cbfF23, cbfF04, cbfF14, cbfF24, cbfF05, cbfF15, cbfF25, cbfFFqt;
    private TextView cbfP00, cbfP11, cbfP22, cbfP33, cbfPPqt;
    /**
     * Parallel lists of 31 entries each: win (S) cells at 0 to 12, draw (P) cells at 13 to 17,
     * loss (F) cells at 18 to 30. Index i in each list refers to the same cell, and the integers
     * in a pick list are these indices.
     */
    private List<TextView> cbfSList,cbfSTexList;
    private List<RelativeLayout> cbfSReList;

    /**
     * Game being edited; clicks change its pick list in place, and confirm passes this same
     * instance to the listener.
     */
    private BetGame betGame;
    /**
     * Holds whatever betGame.getPickBf() returned in init, and is re-read when doClickCbf installs
     * a new list; onClick does not use it and fetches the list from the game instead.
     */
    private  List<Integer> cbfList;
    /**
     * Result of ListUtil.formatPick on the picks as they were at construction; cancel passes it to
     * setPickBf so the game gets these starting picks back.
     */
    private  List<Integer> pickBf;

    /**
     * 打开弹窗set事件
     */
    private openPopupWindowListener openPopupWindowListener;

    public void setOpenPopupWindowListener(openPopupWindowListener openPopupWindowListener) {
        this.openPopupWindowListener = openPopupWindowListener;
    }


    public void setWinOnclickWindowListener(winOnclickWindowListener winOnclickWindowListener) {
        this.winOnclickWindowListener = winOnclickWindowListener;
    }

    /**
     * Builds the whole popup eagerly, with no lazy setup before showing. betGame and its bf list
     * are read without null checks, so neither may be null.
     */
    public ScorePopupWindow(Activity context, BetGame betGame) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size is set explicitly below instead.
        mMenuView = inflater.inflate(R.layout.popwindow_score, null);
        // 数据
        this.betGame = betGame;
        // Taken before any cell can be tapped, so it reflects the picks as they were passed in.
        pickBf=ListUtil.formatPick(betGame.getPickBf());
        // initView must run before init, because init styles cells through the lists that initView
        // builds.
        initView();   //初始化界面控件
        init();       //初始化数据
        // 导入布局
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x66000000);
        this.setBackgroundDrawable(dw);

    }

    /**
     * 设置按钮的状态
     *
     * @param bqcList
     * @param bqcA
     * @param bqcB
     * @param bqcC
     */
    public void setState(List<Integer> bqcList, List<LinearLayout> bqcA, List<TextView> bqcB, List<TextView> bqcC) {
        // The first pass resets every cell to the unselected colors, so cells absent from bqcList
        // lose any old highlight; bqcB and bqcC must be at least as long as bqcA.
        for (int i = 0; i < bqcA.size(); i++) {
            // The cast requires each container background to be a GradientDrawable; any other
            // drawable type throws ClassCastException.
            GradientDrawable myGrad = (GradientDrawable) bqcA.get(i).getBackground();
            myGrad.setColor(Color.parseColor("#ffffff"));
            bqcB.get(i).setTextColor(Color.parseColor("#8a8a8a"));
            bqcC.get(i).setTextColor(Color.parseColor("#282828"));
        }
        // The second pass highlights each listed index, for example bqcList [0, 3] colors the
        // first and fourth cells; every index must be below bqcA's size. A null or empty list
        // leaves all cells in the reset state.
        if (bqcList!=null&&bqcList.size()>0){
            for (int i = 0; i < bqcList.size(); i++) {
                GradientDrawable myGrad = (GradientDrawable) bqcA.get(bqcList.get(i)).getBackground();
                myGrad.setColor(Color.parseColor("#099fde"));
                bqcB.get(bqcList.get(i)).setTextColor(Color.parseColor("#ffffff"));
                bqcC.get(bqcList.get(i)).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * 点击比分
     */
    public void doClickCbf(int postion,List<Integer> list) {
        // Toggles one cell. With list [2, 5], postion 5 leaves [2] and repaints cell 5 as
        // unselected; postion 7 gives [2, 5, 7] and paints cell 7 as selected.
        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                // postion is an int, so the Integer from the list is unboxed and the two are
                // compared by value.
                if (postion == list.get(j)) {
                    // remove(int) removes by slot j, not by Integer value; j is the slot that
                    // matched, so the intended entry is the one removed.
                    list.remove(j);
                    GradientDrawable myGrad = (GradientDrawable) cbfSReList.get(postion).getBackground();
                    myGrad.setColor(Color.parseColor("#ffffff"));
                    cbfSList.get(postion).setTextColor(Color.parseColor("#8a8a8a"));
                    cbfSTexList.get(postion).setTextColor(Color.parseColor("#282828"));
                    // Returning right after the removal ends the scan before any shifted slot is
                    // read and skips the append below.
                    return;
                }
            }
            // Reached only when no entry matched, so an index is never added twice by this path.
            list.add(postion);
            GradientDrawable myGrad = (GradientDrawable) cbfSReList.get(postion).getBackground();
            myGrad.setColor(Color.parseColor("#099fde"));
            cbfSList.get(postion).setTextColor(Color.parseColor("#ffffff"));
            cbfSTexList.get(postion).setTextColor(Color.parseColor("#ffffff"));
        } else {
            // A null or empty list is replaced with a fresh one holding only this index, which is
            // then set on the game, since a null list cannot be added to in place; cbfList is then
            // pointed at what the game now returns.
            list = new ArrayList<>();
            list.add(postion);
            betGame.setPickBf(list);
            cbfList = betGame.getPickBf();
            GradientDrawable myGrad = (GradientDrawable) cbfSReList.get(postion).getBackground();
            myGrad.setColor(Color.parseColor("#099fde"));
            cbfSList.get(postion).setTextColor(Color.parseColor("#ffffff"));
            cbfSTexList.get(postion).setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /*
    * 控件初始化
    */
    public void initView() {
        // Every id looked up here must exist in popwindow_score; a missing one yields null and a
        // NullPointerException once it is styled or given a listener.
        cancelLe = (LinearLayout) mMenuView.findViewById(R.id.cancel_le);
        confirmLe = (LinearLayout) mMenuView.findViewById(R.id.confirm_le);

        homeTeam = (TextView) mMenuView.findViewById(R.id.hometeam);       //主队
        visitingTeam = (TextView) mMenuView.findViewById(R.id.visitingteam);    //客队

        //胜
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
        //平
        cbfP00 = (TextView) mMenuView.findViewById(R.id.cbf_p_00);
        cbfP11 = (TextView) mMenuView.findViewById(R.id.cbf_p_11);
        cbfP22 = (TextView) mMenuView.findViewById(R.id.cbf_p_22);
        cbfP33 = (TextView) mMenuView.findViewById(R.id.cbf_p_33);
        cbfPPqt = (TextView) mMenuView.findViewById(R.id.cbf_p_pqt);
        //负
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

        // The order of these adds defines the cell indices; it must match the order in cbfSTexList
        // and cbfSReList and the numbers used in onClick.
        cbfSList = new ArrayList<>();  //添加 pop上面的数字 TextView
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


        // Same order as cbfSList, so a label and its value share an index.
        cbfSTexList = new ArrayList<>();  //添加 pop上面的比分 TextView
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
        //点击 设置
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


        //添加按钮
        cbfSReList = new ArrayList<>();
        // Same order again; doClickCbf and init look up the container, value and label of a cell
        // with one shared index.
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

        // Fills value texts in index order. bf must have at most 31 entries or cbfSList.get(i)
        // throws, and a shorter bf leaves the later cells with their layout text. String
        // concatenation turns each element, even a null one, into text.
        for (int i = 0; i < betGame.getBf().size(); i++) {
            cbfSList.get(i).setText(betGame.getBf().get(i) + "");
        }

        // Both buttons and all 31 containers share this one listener; onClick tells them apart by
        // view id.
        cancelLe.setOnClickListener(this);
        confirmLe.setOnClickListener(this);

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
     * Paints the starting selection with the same two passes as setState: reset every cell, then
     * highlight each stored index. Each stored index must lie between 0 and 30.
     */
    public void init() {
        /**
         * 初始化数据
         */
        cbfList = betGame.getPickBf();  //已选的 数据

        // Team names come straight from the game; a null value passed to setText shows as empty
        // text.
        homeTeam.setText(betGame.getHometeam());
        visitingTeam.setText(betGame.getVisitingTeam());


        // Resetting all 31 cells first means only the stored indices end up highlighted, whatever
        // colors the layout defined.
        for (int i = 0; i < cbfSReList.size(); i++) {
            GradientDrawable myGrad = (GradientDrawable) cbfSReList.get(i).getBackground();
            myGrad.setColor(Color.parseColor("#ffffff"));
            cbfSList.get(i).setTextColor(Color.parseColor("#8a8a8a"));
            cbfSTexList.get(i).setTextColor(Color.parseColor("#282828"));

        }
        // For example, stored picks [0, 13] highlight the first S cell and the first P cell.
        if (cbfList!=null&&cbfList.size() > 0) {
            for (int i = 0; i < cbfList.size(); i++) {
                GradientDrawable myGrad = (GradientDrawable) cbfSReList.get(cbfList.get(i)).getBackground();
                myGrad.setColor(Color.parseColor("#099fde"));
                cbfSList.get(cbfList.get(i)).setTextColor(Color.parseColor("#ffffff"));
                cbfSTexList.get(cbfList.get(i)).setTextColor(Color.parseColor("#ffffff"));
            }
        }

    }

    /**
     * Case order here does not follow index order: S ids map to 0 to 12, F ids to 18 to 30 and P
     * ids to 13 to 17, matching each cell's position in the three lists. A switch on R.id values
     * needs them to be compile-time constants, as they are in an application module.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cbf_s_10_re:
                // The pick list is fetched from the game on every click, so a list set on the game
                // by an earlier click is the one passed here.
                doClickCbf(0, betGame.getPickBf());
                break;
            case R.id.cbf_s_20_re:
                doClickCbf(1, betGame.getPickBf());
                break;
            case R.id.cbf_s_21_re:
                doClickCbf(2, betGame.getPickBf());
                break;
            case R.id.cbf_s_30_re:
                doClickCbf(3, betGame.getPickBf());
                break;
            case R.id.cbf_s_31_re:
                doClickCbf(4, betGame.getPickBf());
                break;

            case R.id.cbf_s_32_re:
                doClickCbf(5, betGame.getPickBf());
                break;
            case R.id.cbf_s_40_re:
                doClickCbf(6, betGame.getPickBf());
                break;
            case R.id.cbf_s_41_re:
                doClickCbf(7, betGame.getPickBf());
                break;
            case R.id.cbf_s_42_re:
                doClickCbf(8, betGame.getPickBf());
                break;
            case R.id.cbf_s_50_re:
                doClickCbf(9, betGame.getPickBf());
                break;
            case R.id.cbf_s_51_re:
                doClickCbf(10, betGame.getPickBf());
                break;
            case R.id.cbf_s_52_re:
                doClickCbf(11, betGame.getPickBf());
                break;
            case R.id.cbf_s_sqt_re:
                doClickCbf(12, betGame.getPickBf());
                break;

            // F cells come after the five P cells in the lists, so their indices start at 18, not
            // 13.
            case R.id.cbf_f_01_re:
                doClickCbf(18, betGame.getPickBf());
                break;
            case R.id.cbf_f_02_re:
                doClickCbf(19, betGame.getPickBf());
                break;
            case R.id.cbf_f_12_re:
                doClickCbf(20, betGame.getPickBf());
                break;
            case R.id.cbf_f_03_re:
                doClickCbf(21, betGame.getPickBf());
                break;
            case R.id.cbf_f_13_re:
                doClickCbf(22, betGame.getPickBf());
                break;

            case R.id.cbf_f_23_re:
                doClickCbf(23, betGame.getPickBf());
                break;
            case R.id.cbf_f_04_re:
                doClickCbf(24, betGame.getPickBf());
                break;
            case R.id.cbf_f_14_re:
                doClickCbf(25, betGame.getPickBf());
                break;
            case R.id.cbf_f_24_re:
                doClickCbf(26, betGame.getPickBf());
                break;
            case R.id.cbf_f_05_re:
                doClickCbf(27, betGame.getPickBf());
                break;

            case R.id.cbf_f_15_re:
                doClickCbf(28, betGame.getPickBf());
                break;
            case R.id.cbf_f_25_re:
                doClickCbf(29, betGame.getPickBf());
                break;
            case R.id.cbf_f_fqt_re:
                doClickCbf(30, betGame.getPickBf());
                break;

            // P cells sit between the S and F groups, at 13 to 17.
            case R.id.cbf_p_00_re:
                doClickCbf(13, betGame.getPickBf());
                break;
            case R.id.cbf_p_11_re:
                doClickCbf(14, betGame.getPickBf());
                break;
            case R.id.cbf_p_22_re:
                doClickCbf(15, betGame.getPickBf());
                break;
            case R.id.cbf_p_33_re:
                doClickCbf(16, betGame.getPickBf());
                break;
            case R.id.cbf_p_pqt_re:
                doClickCbf(17, betGame.getPickBf());
                break;

            case R.id.cancel_le:
                // The isShowing check keeps dismiss from being called on a popup that is not
                // showing.
                if (isShowing()) {
                    dismiss();
                }
                // Puts the formatted starting picks back on the game, so the host gets the game
                // with those picks rather than the toggled list.
                betGame.setPickBf(pickBf);

                // Called after dismissing and restoring, so the host sees the popup closed and the
                // picks already reset.
                winOnclickWindowListener.onClose();
                break;
            case R.id.confirm_le:
                if (isShowing()) {
                    dismiss();
                }
                // The game goes out with its pick list as edited by the clicks; confirm does not
                // touch the stored copy.
                winOnclickWindowListener.onConfirm(betGame);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host to learn how the popup was closed: onClose after cancel, and
     * onConfirm, with the constructor's BetGame, after confirm.
     */
    public interface winOnclickWindowListener {
        void onClose();

        void onConfirm(BetGame betGame);
    }

    /**
     * Callback type stored through setOpenPopupWindowListener; its single method takes an int
     * position.
     */
    public interface openPopupWindowListener {
        void onClick(int position);
    }

}
