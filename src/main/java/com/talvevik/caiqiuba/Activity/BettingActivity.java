/*
 * Hosts the five betting tabs, switched through a bottom popup that also carries the league
 * filter, and shows a four-step guide mask on the first tab until the user has stepped through it
 * once. On each resume it reads a share token from the clipboard, clears it, and posts the share
 * number to the server; mLoginHandler parses the reply and opens a ClipWindow, which either
 * relaunches this activity on tab 4 or opens AdvicePayActivity. The top-right message icon toggles
 * a menu popup that opens customer service, the betting record or the rules screen. onCreate must
 * run initView, then init, then showFragments, because showFragments uses the title view, fragment
 * list, flags and titles those set up.
 */
package com.talvevik.caiqiuba.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.umeng.analytics.MobclickAgent;
import com.talvevik.caiqiuba.R;
import com.talvevik.caiqiuba.app.TalveVikApp;
import com.talvevik.caiqiuba.db.DatabaseHelperCaiQiuBa;
import com.talvevik.caiqiuba.db.UserInfoDBAdapter;
import com.talvevik.caiqiuba.entity.Betting;
import com.talvevik.caiqiuba.entity.UserInfo;
import com.talvevik.caiqiuba.fragment.BetHalfWinFragment;
import com.talvevik.caiqiuba.fragment.BetMixtureFragment;
import com.talvevik.caiqiuba.fragment.BetScoreFragment;
import com.talvevik.caiqiuba.fragment.BetScorersFragment;
import com.talvevik.caiqiuba.fragment.BetWinFragment;
import com.talvevik.caiqiuba.http.DataPoster;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.CustomToast;
import com.talvevik.caiqiuba.util.IflySetting;
import com.talvevik.caiqiuba.util.ListUtil;
import com.talvevik.caiqiuba.view.BettingMsgPooupWindow;
import com.talvevik.caiqiuba.view.BettingPopupWindow;
import com.talvevik.caiqiuba.view.ClipWindow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   竞猜-下注
 */
public class BettingActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * Used by showFragments to build one transaction per tab switch into the R.id.condition
	 * container.
	 */
	private FragmentManager mFragMgr;
	private BetScoreFragment scoreFr; // 比分
	private BetMixtureFragment mixtureFr; // 混投
	private BetWinFragment winFr; // 胜平负
	private BetHalfWinFragment halfWinFr;   // 半全场
	private BetScorersFragment scorersFr;   // 进球数
	public final static String FRAG_TEXT = "guess_frag";
	public final static String FRAG_SMS = "half_frag";
	
	private LinearLayout backLe;
	private LinearLayout rightLe;
	private ImageView msg;
	private TextView title;
	
	/**
	 * Tab order set in init: index 0 win, 1 halfWin, 2 score, 3 scorers, 4 mixture; selectId,
	 * countId, isAdd and titleList all use the same indices.
	 */
	private List<Fragment> fragmenList;
	private String[] titleList;
	private ImageView betChose;
	
	/**
	 * League names derived from the bet list in setBetList; passed to the filter popup as the full
	 * set of choices.
	 */
	List<String> leagueList;
	private BettingPopupWindow popupWindow;
	private BettingMsgPooupWindow advicePopupWindow;
	/**
	 * One flag per tab, true until that tab's first transaction in showFragments, which then sets
	 * it false for good.
	 */
	private List<Boolean> isAdd = new ArrayList<Boolean>();
	/**
	 * Defaults to 1 and can be overwritten by the clipboard token; 1 makes the ClipWindow relaunch
	 * this activity, any other value opens the payment screen.
	 */
	private int recType = 1;
	
	/**
	 * Counts taps on the filter icon; its parity decides whether a tap opens or closes the popup.
	 */
	private int count;
	/**
	 * Index of the tab on screen, set by showFragments and handed to each new filter popup.
	 */
	private int selectId = 0;
	/**
	 * Leagues currently selected in the filter; seeded once from the first bet list, then replaced
	 * by the popup's list on each confirm.
	 */
	private List<String> choseList = new ArrayList<String>();
	
	private int moduleCode; // 路径代号 
	private String moduleName; // 标题
	/**
	 * Starts as the "postion" extra, then holds the last tab confirmed in the popup; confirming
	 * the same tab again reloads that fragment.
	 */
	private int countId = 0;
	
	private List<Betting> betList;
	
	private String betCode;
	
	private int advice = 0;
	/**
	 * Guard so setBetList seeds choseList only on its first effective call.
	 */
	private int add = 0;
	
	private String masterId; //高手ID
	private String orderNo; //订单号
	private String passType; //过关方式字符串
	private String shareNo;
	
	/**
	 * Bet multiple and amount read from the clipboard token; money is sent to the payment screen
	 * multiplied by 100.
	 */
	private int multiple;
	private int money;
	
	private ImageView imageView_mask_1,imageView_mask_2,imageView_mask_3,imageView_mask_4;
	private LinearLayout linearLayout_mask;
	
	private DatabaseHelperCaiQiuBa databaseHelper;
	private String userId;
	private UserInfo userInfo;
	private String photo;
	
	private DataPoster dataPoster;
	
	public List<Betting> getBetList() {
		return betList;
	}

	/**
	 * Seeds choseList with every league only while it is empty and add is 0, so all leagues start
	 * selected; for example leagues [A, B] give choseList [A, B] and add 1, and any later call,
	 * even one made after choseList has become empty, leaves the selection alone.
	 */
	public void setBetList(List<Betting> betList) {
		leagueList = ListUtil.getBetechList(betList);
		if(choseList.size() == 0 && add == 0){
			for (int i = 0 ; i < leagueList.size() ; i++) {
				choseList.add(leagueList.get(i));
			}
			add++;
		}
		this.betList = betList;
	}

	public List<String> getChoseList() {
		return choseList;
	}

	public void setChoseList(List<String> choseList) {
		this.choseList = choseList;
	}

	public String getBetCode() {
		return betCode;
	}

	public void setBetCode(String betCode) {
		this.betCode = betCode;
	}
	
	public int getAdvice() {
		return advice;
	}

	public void setAdvice(int advice) {
		this.advice = advice;
	}

	public BettingActivity() {
		
	}
	
    @Override
    protected void onPostResume() {
    	super.onPostResume();
    	// Analytics session start, paired with the onPause call below.
    	MobclickAgent.onResume(this);
    }
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	public int getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(int moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_betting);
		databaseHelper = new DatabaseHelperCaiQiuBa(this);
		mFragMgr = getSupportFragmentManager();
		TalveVikApp.getInstance().addActivity(this,"BettingActivity");
		// Defaults to 0, the win tab; it also indexes isAdd, so it must be 0 to 4.
		countId = getIntent().getIntExtra("postion", 0);
		betCode = getIntent().getStringExtra("betCode");
		initView();
		dataPoster = new DataPoster(this);
		init();
		showFragments(countId, isAdd.get(countId));
		advice = getIntent().getIntExtra("advice", 0);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a token copied while the app was in the background is picked up
		// on return.
		showClip();
		
	}
	
	// 读取剪贴板中的分享口令（xcty&&&key&value&&...&&&0）并请求分享详情
	public void showClip(){
		try {
			
			// Example token "xcty&&&shareNo&S1&&recType&2&&&0" splits on "&&&" into "xcty",
			// "shareNo&S1&&recType&2" and "0"; the middle part splits on "&&" into pairs, and each
			// pair on "&" into key and value.
			mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if(mClipboardManager.getPrimaryClip() != null){
				String s = String.valueOf(mClipboardManager.getPrimaryClip().getItemAt(0).getText());
				if(s.contains("xcty&&&")){
					// Clearing the clipboard before parsing consumes the token, so the next resume
					// does not post the same share again.
					mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
				
					String[] list = s.split("&&&");
					// Pairs are read, and the request posted, only when the third part is exactly
					// "0". Clearing the clipboard above runs whenever the marker is found.
					if(list.length > 2 && list[2].equals("0")){
						
						String[] detial = list[1].split("&&");
						for(int i = 0 ; i<detial.length ; i++){
							String[] msg = detial[i].split("&");
							// Pairs without a value are skipped, and a key seen twice keeps its
							// last value.
							if(msg.length > 1){
							if(msg[0].equals("shareNo")){
								shareNo = msg[1];
							}
							if(msg[0].equals("orderNo")){
								orderNo = msg[1];
							}
							if(msg[0].equals("recType")){
							 recType = Integer.parseInt(msg[1]);
							}
							if(msg[0].equals("money")){
								money = Integer.parseInt(msg[1]);
							}
							if(msg[0].equals("mult")){
								multiple = Integer.parseInt(msg[1]);
							}
							}
						}
						// The reply goes to mLoginHandler, whose only handled case is 8045.
						dataPoster.postPageShare(mLoginHandler, shareNo, recType);
					}
				}
			}
	
		} catch (Exception e) {
			// A non-numeric recType, money or mult value lands here, so no request is posted, but
			// fields assigned earlier in the loop keep their new values.
			e.printStackTrace();

		}
}
	/**
	 * postion is only forwarded to the ClipWindow; the listener acts on the fields filled by
	 * mLoginHandler.
	 */
	public void showClipPopWindow(final int postion){
		ClipWindow delectPop = new ClipWindow(BettingActivity.this,postion);
		delectPop.showAtLocation((View) BettingActivity.this.findViewById(R.id.bet),
				Gravity.LEFT | Gravity.TOP |Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
		delectPop.setClipPopupWindowListener(new ClipWindow.setClipPopupWindowListener() {
			
			@Override
			public void onDelectClick(int postion) {
				// Type 1 reopens this activity on tab 4, the mixture tab, with the betCode from
				// the reply; otherwise money is scaled by 100 for the payment screen, e.g. 5
				// becomes 500.
				if(recType == 1){
				Intent intent = new Intent(BettingActivity.this,BettingActivity.class);
				intent.putExtra("postion", 4);
				intent.putExtra("betCode", betCode);
				startActivity(intent);
				}
				else{
					Intent intent = new Intent(BettingActivity.this,AdvicePayActivity.class);
					intent.putExtra("moduleCode", 10510);
					intent.putExtra("moduleName", "大神推荐购买");
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("masterId", masterId);
					intent.putExtra("money", money*100);
					intent.putExtra("multiple", multiple);
					intent.putExtra("passType", passType);
					
					startActivity(intent);
				}
			}
			@Override
			public void onCancleClick(int postion) {
			
			}
		});

	}
	/**
	 * Parses the reply on the main thread; the shared fields it sets are read later by the
	 * ClipWindow listener.
	 */
	Handler mLoginHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
		
			// Stays -1 if parsing fails, so case 8045 then shows the expired toast after the
			// network-error toast.
			int code = -1;
			
			try {
				JSONObject jsonData = new JSONObject(msg.obj.toString());
				code = jsonData.getInt("code");
				// getString throws if "msg" is absent, so such a reply shows the network-error
				// toast even though code was already read.
				new JSONObject(msg.obj.toString()).getString("msg");
			} catch (JSONException e) {
				CustomToast.showToast(BettingActivity.this,
						getString(R.string.getcode_net_error),
						1000);
			}
			switch (msg.what) {
			case 8045:
				if(code == 0){
					try {
						// Fills the fields the ClipWindow listener uses; the server's "masterNo"
						// is stored as masterId.
						JSONObject js = new JSONObject(msg.obj.toString()).getJSONObject("data");
						betCode = js.getString("betCode");
						orderNo = js.getString("orderNo");
						masterId = js.getString("masterNo");
						passType = js.getString("passType");
						showClipPopWindow(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					CustomToast.showToast(BettingActivity.this, "赛事已过期", 1000);
				}
				break;
			}
		}
	};
	
	/**
	 * The first call builds and shows the menu; later calls hide it if it is showing and show it
	 * again if not.
	 */
	public void showRankTimeWindow() {  
        try {  
                if (advicePopupWindow == null) {  
                    int[] location = new int[2]; 
                    findViewById(R.id.top_re).getLocationOnScreen(location);
                    advicePopupWindow = new BettingMsgPooupWindow(BettingActivity.this);   
                    advicePopupWindow.setRankMonthPopupWindowListener(new BettingMsgPooupWindow.setRankMonthPopupWindowListener() {  
                        @Override  
                        public void onAdviceClick() {  
                        	// Customer service needs a stored user record with a non-empty phone;
                        	// otherwise only a failure toast appears.
                        	userId = IflySetting.getInstance().getString("USERID","");
                        	userInfo= UserInfoDBAdapter.getInstance(databaseHelper)
        							.selectUserInfoByUserId(userId);
                        	if(userInfo != null && !userInfo.getUserPhone().equals(""))
                        	{
                        		if(!userId.equals(""))
                        		{
                        			photo=userInfo.getUserPhone();
                        			
                        		}
            					String title="猜球吧小编";
            					ConsultSource source = new ConsultSource("", "", "custom information string");
            					YSFUserInfo user = new YSFUserInfo();
                        		// The account id is the stored phone, replaced by the device id
                        		// when it ends up empty.
                        		if(photo.equals("")){
            					    photo = CommonUtil.getDeviceId(BettingActivity.this);
            						
            					}
            					user.userId = photo;
            					// JSONObject.quote escapes the nickname, account and avatar, so
            					// quotes or backslashes in them keep the array valid JSON.
            					user.data = "[{\"key\":\"real_name\", \"value\":"+JSONObject.quote(userInfo.getNickName())+"},"
            							+ "{\"key\":\"mobile_phone\", \"hidden\":true},"
            							+ "{\"key\":\"email\", \"value\":\"\"},"
            							+ "{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":"+JSONObject.quote(photo)+"},"
            							+ "{\"index\":1, \"key\":\"sex\", \"label\":\"性别\", \"value\":\"\"},"
            							+ "{\"index\":5, \"key\":\"reg_date\", \"label\":\"注册日期\", \"value\":\"\"},"
            							+ "{\"index\":7, \"key\":\"avatar\", \"label\":\"头像\", \"value\":"+JSONObject.quote(userInfo.getUserImage())+"},"
            							+ "{\"index\":6, \"key\":\"last_login\", \"label\":\"上次登录时间\", \"value\":\"\"}]";
            					Unicorn.setUserInfo(user);
            					// If the service reports unavailable, the tap does nothing
            					// further.
            					if (Unicorn.isServiceAvailable()) {
            						Unicorn.openServiceActivity(BettingActivity.this, title, source);
            					}
                        	}
                        	else
                        	{
                        		CustomToast.showToast(BettingActivity.this, "获取用户信息失败",1000);
                        	}
                        }  
						@Override
						public void onDetialClick() {
							
						}
						@Override
						public void onRecourdClick() {
							Intent intent = new Intent(BettingActivity.this,BettingRecordActivity.class);
							startActivity(intent);
						}
						@Override
						public void onPlanClick() {
							// The rules tap is logged twice under 10200, through dataPoster and as
							// an analytics event carrying the phone, or "" when none is stored.
							dataPoster.postUserAction(1, "", 10200, "玩法说明点击", 0, "", new Handler());
							Map<String, String> map_value = new HashMap<String, String>();
							String userPhone = IflySetting.getInstance().getString("userPhone");
							if(userPhone == null)
								userPhone = "";
							map_value.put("userPhone", userPhone);
							MobclickAgent.onEventValue(BettingActivity.this, "10200", map_value, 1);
							Intent intent = new Intent(BettingActivity.this,ExplainActivity.class);
							startActivity(intent);
						}
						@Override
						public void onCallClick() {
							
						}  
                    }  
                    );  
                      
                    // y is the header's top on screen plus the popup's height plus the header's
                    // height.
                    advicePopupWindow.showAtLocation((View) findViewById(R.id.top_re), Gravity.NO_GRAVITY, location[0],  location[1]+advicePopupWindow.getHeight()+findViewById(R.id.top_re).getHeight());  
                    advicePopupWindow.setOutsideTouchable(false);  
                }else if(advicePopupWindow.isShowing()){  
                    advicePopupWindow.dismiss();  
                }else{  
                    int[] location = new int[2];   
                    findViewById(R.id.top_re).getLocationOnScreen(location);
                    advicePopupWindow.showAtLocation((View) findViewById(R.id.top_re), Gravity.NO_GRAVITY, location[0],  location[1]+advicePopupWindow.getHeight()+findViewById(R.id.top_re).getHeight());  
                    advicePopupWindow.setOutsideTouchable(false);  
                }  
                  
        } catch (Exception ex) {  
            // Any failure is swallowed, so the menu may just not appear.
            ex.getMessage();  
        }  
    } 
	
	public ClipboardManager mClipboardManager;
	
	/**
	 * Shows the guide only until the "Betting" preference is true; each image is sized width by
	 * width*16/9, e.g. 1080 wide gives 1920 high.
	 */
	private void setMask() {
		SharedPreferences sp=getSharedPreferences("Betting", 0);  
        boolean isread=sp.getBoolean("Betting", false);	
        if(!isread){
        
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	        int height=(int)( (width/9f)*16);
	        
	        imageView_mask_1.setLayoutParams(new LinearLayout.LayoutParams(width,height));
	        imageView_mask_2.setLayoutParams(new LinearLayout.LayoutParams(width,height));
	        imageView_mask_3.setLayoutParams(new LinearLayout.LayoutParams(width,height));
	        imageView_mask_4.setLayoutParams(new LinearLayout.LayoutParams(width,height));
	        
			imageView_mask_1.setImageBitmap(readBitMap(BettingActivity.this,R.drawable.spf_1));
			imageView_mask_2.setImageBitmap(readBitMap(BettingActivity.this,R.drawable.spf_2));
			imageView_mask_3.setImageBitmap(readBitMap(BettingActivity.this,R.drawable.spf_3));
			imageView_mask_4.setImageBitmap(readBitMap(BettingActivity.this,R.drawable.spf_4));
			
			linearLayout_mask.setVisibility(View.VISIBLE);
        }
        else{
        	linearLayout_mask.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Decodes a raw resource with RGB_565, two bytes per pixel, and closes the stream in finally
	 * even if decoding throws; close errors are ignored.
	 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
	    opt.inPreferredConfig = Bitmap.Config.RGB_565; 
	    opt.inPurgeable = true;
	    opt.inInputShareable = true;
	    //获取资源图片
	    InputStream is = context.getResources().openRawResource(resId);
	    try {
	    	return BitmapFactory.decodeStream(is,null,opt);
	    } finally {
	    	try {
	    		is.close();
	    	} catch (IOException e) {
	    	}
	    }
	}
	
	/**
	 * Must run before showFragments, which writes to title.
	 */
	public void initView(){
		
		linearLayout_mask = (LinearLayout) findViewById(R.id.linearLayout_mask);
		
		imageView_mask_1 = (ImageView) findViewById(R.id.imageView_mask_1);
		imageView_mask_1.setOnClickListener(this); 
		imageView_mask_2 = (ImageView) findViewById(R.id.imageView_mask_2);
		imageView_mask_2.setOnClickListener(this); 
		imageView_mask_3 = (ImageView) findViewById(R.id.imageView_mask_3);
		imageView_mask_3.setOnClickListener(this); 
		imageView_mask_4 = (ImageView) findViewById(R.id.imageView_mask_4);
		imageView_mask_4.setOnClickListener(this); 
		linearLayout_mask.setOnClickListener(this); 
		
		betChose = (ImageView) findViewById(R.id.bet_chose);
		betChose.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		backLe = (LinearLayout) findViewById(R.id.back_le);
		msg = (ImageView) findViewById(R.id.msg);
		rightLe = (LinearLayout) findViewById(R.id.right_le);
		rightLe.setVisibility(View.VISIBLE);
		backLe.setOnClickListener(this);
		msg.setOnClickListener(this);
	}
	
	/**
	 * The add order below fixes the tab indices used everywhere else, and titleList from
	 * R.array.titleName must follow the same order.
	 */
	private void init() {
		// 初始化数据
		moduleCode = this.getIntent().getIntExtra("moduleCode", 0);
		moduleName = this.getIntent().getStringExtra("moduleName");
		halfWinFr = new BetHalfWinFragment(this);
		scoreFr = new BetScoreFragment(this);
		fragmenList = new ArrayList<Fragment>();
		mixtureFr = new BetMixtureFragment(this);
		winFr = new BetWinFragment(this);
		scorersFr = new BetScorersFragment(this);
		fragmenList.add(winFr);
		fragmenList.add(halfWinFr);
		fragmenList.add(scoreFr);
		fragmenList.add(scorersFr);
		fragmenList.add(mixtureFr);
		// Fills six true flags; showFragments reads only the indices it is given.
		for(int i = 0 ; i < 6 ; i++)
		{
			isAdd.add(true);
		}
		titleList = this.getResources().getStringArray(R.array.titleName);
	}
	
	/**
	 * Builds a new popup on every call with the current tab and league lists. On confirm, showing
	 * the tab already displayed adds or replaces nothing, since its fragment is already added, so
	 * its init() is what reloads it with the new filter.
	 */
	private void showPopupWindow() {
		popupWindow = new BettingPopupWindow(this,selectId,leagueList,choseList);
		popupWindow.setConfirmPopupWindowListener(new BettingPopupWindow.confirmPopupWindowListener() {
					@Override
					public void onClick(final int selectId) {
						showFragments(selectId,isAdd.get(selectId));
						choseList = popupWindow.getChoseList();
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
							if(selectId == countId){
								if(selectId == 0){
									winFr.init();
								}else if(selectId == 1){
									halfWinFr.init();
								}
								else if(selectId == 2){
									scoreFr.init();
								}
								else if(selectId == 3){
									scorersFr.init();
								}
								else if(selectId == 4){
									mixtureFr.init();
								}
							}
							// Records the confirmed tab so a repeat confirm of it triggers the
							// reload above.
							countId = selectId;
						
					}
				});
		popupWindow.showAtLocation((View) this.findViewById(R.id.bet),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void showFragments(int postion, boolean needback) {
		
		// Set first, since setMask runs only for tab 0 and the title is looked up by this index.
		selectId = postion;
		if(selectId == 0){
			setMask();
		}
		title.setText(titleList[selectId]);
		// 开启事务
		FragmentTransaction trans = mFragMgr.beginTransaction();
		// On a tab's first show the fragment is added and then replaced in one transaction; later
		// shows replace only if it is not already added.
		if(needback){
			trans.add(R.id.condition, fragmenList.get(postion),"");
			trans.replace(R.id.condition, fragmenList.get(postion),"");
		}else if(!fragmenList.get(postion).isAdded()){
			// The support library in use takes a replace by the fragment already shown as a
			// remove and re-add that leaves it without its container, so the current tab stays.
			trans.replace(R.id.condition, fragmenList.get(postion),"");
		}
		// Cleared even when nothing was added, so every later show of this tab takes the non-first
		// path.
		isAdd.set(postion, false);
		trans.commit();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The guide steps through images 1 to 4; tapping the last hides the mask and saves the
		// flag so setMask keeps it hidden from then on.
		case R.id.imageView_mask_1:			
			imageView_mask_1.setVisibility(View.GONE);
			imageView_mask_2.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_2:			
			imageView_mask_2.setVisibility(View.GONE);
			imageView_mask_3.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_3:			
			imageView_mask_3.setVisibility(View.GONE);
			imageView_mask_4.setVisibility(View.VISIBLE);
			break;
		case R.id.imageView_mask_4:			
			imageView_mask_4.setVisibility(View.GONE);
			linearLayout_mask.setVisibility(View.GONE);	
			SharedPreferences sp = getSharedPreferences("Betting", 0);
			sp.edit().putBoolean("Betting", true).commit();
			break;
		case R.id.back_le:
			this.finish();
			break;
		case R.id.bet_chose:
			// The first tap makes count odd and always creates the popup, so popupWindow is
			// non-null on even taps. Example: tap 1 opens it, tap 2 closes it; if a confirm
			// already closed it, the even tap reopens it instead.
			count++;
				if(count % 2 == 1){
					if(popupWindow != null){
						if(!popupWindow.isShowing())
						showPopupWindow();
					}else{
						showPopupWindow();
					}
				
				}
				else{
					if(popupWindow.isShowing())
					popupWindow.dismiss();
					else{
						showPopupWindow();
					}
				}
			break;
		case R.id.msg:
			showRankTimeWindow();
			break;
		default:
			break;
		}
	}
	
	
}
