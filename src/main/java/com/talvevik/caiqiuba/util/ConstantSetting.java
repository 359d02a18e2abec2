/*
 * Holds the shared request identifiers 8001 to 8045, used as message codes, together with a base
 * URL and a fixed phone-number string. Because the codes are plain int constants, any handler
 * comparing against them sees only the number, not which constant was used.
 */
package com.talvevik.caiqiuba.util;

public class ConstantSetting {

	/**
	 * Values run one apart upward from 8001, so a new identifier takes the next unused number
	 * after 8045.
	 */
	public static final int XC_REGIST = 8001;// 注册
	public static final int XC_GETCODE = 8002;// 获取验证码
	public static final int XC_PHONE = 8003;// 手机号验证
	public static final int XC_LOGIN = 8004;// 登陆
	/**
	 * Shares the value 8004 with XC_LOGIN, so a comparison against either matches both. The two
	 * cannot appear as separate case labels in one switch.
	 */
	public static final int XC_REFRESH = 8004;
	public static final int XC_BETMATCH = 8005;// 下单赛事
	public static final int XC_BET = 8006;// 下单
	public static final int XC_BETRECORD = 8007;// 订单明细
	public static final int XC_SCORELIVE = 8008;// 比分程序
	public static final int XC_FORGETPSW = 8009;// 忘记密码
	public static final int XC_AUTHEN = 8010;// 认证银行卡
	public static final int XC_ADDACCOUNT = 8011;// 提现添加银行账户
	public static final int XC_SHOWACCOUNT = 8012;// 显示银行账户
	public static final int XC_DRAW = 8013;// 提现
	public static final int XC_DELECTBANK = 8014;// 删除银行卡
	public static final int XC_UPDATEPSW = 8015;// 修改登陆密码
	public static final int XC_WATERDETIAL = 8016;// 充值提现明细
	public static final int XC_UPLOADIMAGE = 8017;// 上传图片
	public static final int XC_NICKNAME = 8018;// 昵称/头像
	public static final int XC_NOTICE = 8019;// 我的通知
	public static final int XC_NODISTURB = 8020;// 不再通知
	public static final int XC_ORDER = 8021;// 下注查询
	public static final int XC_WINCARD = 8022;// 晒奖
	public static final int XC_NEWSURL = 8023;
	public static final int XC_NEWSLIST = 8024;
	public static final int XC_RANK = 8025;
	public static final int XC_ATTENTION = 8026;
	public static final int XC_ATTENTIONLIST = 8027;
	public static final int XC_RECOMMENTLIST = 8028;// 推荐名单
	public static final int XC_FOLLOW = 8029;// 关注/取消关注
	public static final int XC_MASTERHOME = 8030;
	public static final int XC_POPULARMASTER = 8031;// 热门大神
	public static final int XC_HOTORDER = 8032;// 热门订单
	public static final int XC_BANNER = 8033;// banner
	public static final int XC_USERACTION = 8034;// 上传用户行为
	public static final int XC_SCREENSHOT = 8035;// 截屏
	public static final int XC_AWARDPOPUP = 8036;// 中奖弹窗
	public static final int XC_GRANDAWARDPOPUP = 8037;// 大赛中奖弹窗
	public static final int XC_UPDATE = 8038;// 检查更新
	public static final int XC_SPLASH = 8039;// 启动界面
	public static final int XC_BILLBOARD = 8040;
	public static final int XC_ANDROIDAUTHEN = 8041;// 是否需要android审核
	public static final int XC_AHTHENBANNER = 8042;
	public static final int XC_HOMEPAGE = 8043;// 主页音频/弹窗
	public static final int XC_CHECKANDSHARE = 8044;// 查看次数和分享次数
	public static final int XC_PAGESHARE = 8045;// 分享页面button

	/**
	 * Ends with a slash, so a relative path concatenated onto it needs none of its own.
	 */
	public static final String URL = "http://api.sportsapp.example/";
	/**
	 * Kept as a String, so its digits and length stay exactly as written and no numeric parsing
	 * applies.
	 */
	public static final String LOGIN_MESSAGE_PHONENUMBER = "10600000000000000";
}
