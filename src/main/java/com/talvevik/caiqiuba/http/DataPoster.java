/*
 * Sends the app's API requests as HTTP POSTs on background threads and hands each reply to an
 * Android Handler as a Message whose `what` names the endpoint. Each public post method packs its
 * arguments into a string map, appends a path to one of two base addresses, and calls postByWhat
 * with a fixed message code; postScreenShot and postImage instead upload a file through
 * postImageByWhat. postByWhat puts the map under a "data" key in a JSON body next to device fields
 * from CommonUtil.getUserPhone, sends it on the shared static HttpClient, inflates gzip replies,
 * and delivers the text or a fixed JSON error string. A reply code of 400 also clears the push
 * alias and tags and blanks the stored USERID and USERTOKEN. The client and context are static, so
 * a DataPoster must be constructed before any post runs; httpPost is a standalone form-encoded
 * helper with its own clients.
 */
package com.talvevik.caiqiuba.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvevik.caiqiuba.entity.UserPhone;
import com.talvevik.caiqiuba.util.CommonUtil;
import com.talvevik.caiqiuba.util.IflySetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DataPoster {
    /**
     * Static, so every instance shares it: each constructor call overwrites it, and the worker
     * threads and setTags read whichever context was stored last.
     */
    private static Context context;
    private static HttpContext httpContext = null;
    /**
     * Created once, by the first constructor call, and then reused by every instance and every
     * worker thread for the rest of the process.
     */
    private static HttpClient httpClient = null;

    /**
     * Base address for every endpoint except postUserAction, which is the only method that builds
     * its address from UserUrl.
     */
    private static String URL = "https://api.sample-lottery.example/";
    private static String UserUrl = "https://user-log.sample-lottery.example/";

    Integer CONNECTION_TIMEOUT = 2000;
    Integer SO_TIMEOUT = 2000;

    /**
     * Builds the parameters and scheme registry on every call, but only the first call, while
     * httpClient is still null, turns them into a client; later calls only replace the stored
     * context.
     */
    public DataPoster(Context context) {
        if ((httpContext == null) || (httpClient == null)) {
            httpContext = new BasicHttpContext();
        }



        // 30 * 1000 = 30000 ms, used both for connecting and for waiting on socket reads, so a
        // stalled request fails after about 30 seconds and ends in postByWhat's code -1 reply.
        int timeOut = 30 * 1000;
        HttpParams param = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(param, timeOut);
        HttpConnectionParams.setSoTimeout(param, timeOut);

        // Disables Nagle's algorithm so small JSON request bodies go out at once instead of
        // waiting to be batched.
        HttpConnectionParams.setTcpNoDelay(param, true);

        // Maps "http" to port 80 with plain sockets and "https" to port 443 with the library's
        // default SSL socket factory; both base addresses use https.
        SchemeRegistry schemeReg = new SchemeRegistry();
        schemeReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        if (httpClient == null) {
            // A thread-safe connection manager is required because each postByWhat and
            // postImageByWhat call runs on its own thread while all of them share this one client.
            ClientConnectionManager connamanager = new ThreadSafeClientConnManager(param, schemeReg);
            httpClient = new DefaultHttpClient(connamanager, param);
        }
        // Assigned after the client setup, so constructing a second instance with a different
        // context redirects all later requests and setTags to that context.
        DataPoster.context = context;
    }

    public void postPageShare(Handler handler, String shareNo, int recType) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("shareNo", shareNo);
        // The map holds only strings, so ints are turned into text here; the server receives
        // "recType":"2", not a JSON number.
        datas.put("recType", recType + "");
        String action = URL + "orderShare/skipToPageShare.do";
        // The `what` code is the only way a shared Handler can tell which request a reply belongs
        // to, so each endpoint passes its own number.
        postByWhat(datas, action, handler, 8045);
    }

    public void postShare(Handler handler, String orderNo, int recType) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("orderNo", orderNo);
        datas.put("recType", recType + "");
        String action = URL + "orderShare/checkAndShare.do";
        postByWhat(datas, action, handler, 8044);
    }

    public void postHomePage(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "base/getHomePageImages.do";
        // An empty map makes postByWhat leave out the "data" key, so the body holds only the
        // device fields.
        postByWhat(datas, action, handler, 8043);
    }

    public void postAuthen(Handler handler, String platform) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("platform", platform);
        String action = URL + "authen/iosAuthen.do";
        postByWhat(datas, action, handler, 8041);
    }

    public void postBillBoard(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "base/getBillBoardImages.do";
        postByWhat(datas, action, handler, 8040);
    }


    public void postSplashScreen(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("imageSize", "0");
        String action = URL + "base/getSplashScreen.do";
        postByWhat(datas, action, handler, 8039);
    }

    public void postGrandAwardPopup(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "base/grandAwardPopup.do";
        postByWhat(datas, action, handler, 8037);
    }


    public void postUpdate(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "base/versionUpdate.do";
        postByWhat(datas, action, handler, 8038);
    }

    public void postAwardPopup(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "base/awardPopup.do";
        postByWhat(datas, action, handler, 8036);
    }

    /**
     * Goes through the multipart path, so the image is sent as a file part and the device fields
     * travel as separate text parts instead of JSON.
     */
    public void postScreenShot(File file, Handler handler) {
        String action = URL + "base/uploadScreenShot.do";
        postImageByWhat(action, file, handler, 8035);
    }

    public void postMainBanner(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "banner/getBannerList.do";
        postByWhat(datas, action, handler, 8033);
    }

    public void postAuthenBanner(Handler handler, String platform) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("platform", platform);
        String action = URL + "authen/getBanner.do";
        postByWhat(datas, action, handler, 8042);
    }

    /**
     * The only request sent to UserUrl; its reply still arrives through the same code-400 and code
     * -1 handling as every other post.
     */
    public void postUserAction(int eventState, String eventMsg, int moduleCode, String moduleName, int status, String msg, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("eventState", eventState + "");
        datas.put("eventMsg", eventMsg);
        datas.put("moduleCode", moduleCode + "");
        datas.put("moduleName", moduleName);
        datas.put("status", status + "");
        datas.put("msg", msg);
        String action = UserUrl + "base/log.do";
        postByWhat(datas, action, handler, 8034);
    }

    public void postHotOrder(int more, int page, int source, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("more", more + "");
        datas.put("page", page + "");
        datas.put("source", source + "");
        String action = URL + "master/getHotOrders.do";
        postByWhat(datas, action, handler, 8032);
    }

    public void postPopularMaster(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "master/getPopularMasters.do";
        postByWhat(datas, action, handler, 8031);
    }


    public void postMasterHome(String masterNo, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("masterNo", masterNo);
        String action = URL + "master/masterHomePage.do";
        postByWhat(datas, action, handler, 8030);
    }


    public void postFllow(int more, int page, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("more", more + "");
        datas.put("page", page + "");
        String action = URL + "master/getFollowList.do";
        postByWhat(datas, action, handler, 8029);
    }

    public void postRecommentList(int more, int page, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("more", more + "");
        datas.put("page", page + "");
        String action = URL + "master/getRecommentList.do";
        postByWhat(datas, action, handler, 8028);
    }

    public void postRankList(int day, int billboard, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("day", day + "");
        datas.put("billboard", billboard + "");
        String action = URL + "master/getBillboardList.do";
        postByWhat(datas, action, handler, 8025);
    }

    public void postAttention(String masterNo, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("masterNo", masterNo);
        String action = URL + "master/attention.do";
        postByWhat(datas, action, handler, 8026);
    }


    public void postAttentionList(int page, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("page", page + "");
        String action = URL + "master/getAttentions.do";
        postByWhat(datas, action, handler, 8027);
    }


    /**
     * Every value is passed as given; a null argument stays a null map entry and is handed on to
     * JSONObject.put as such.
     */
    public void postRegist(String userPhone, String code, String password, String adviceCode, String channel, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userPhone", userPhone);
        datas.put("code", code);
        datas.put("password", password);
        datas.put("adviceCode", adviceCode);
        datas.put("channel", channel);
        String action = URL + "base/register.do";
        postByWhat(datas, action, handler, 8001);
    }


    public void postNewsUrl(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "matchNews/getHeadMatchNewsList.do";
        postByWhat(datas, action, handler, 8023);
    }


    public void postNewsList(int page, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("page", page + "");
        Log.e("page", page + "");
        String action = URL + "matchNews/getMatchNewsList.do";
        postByWhat(datas, action, handler, 8024);
    }


    public void postOrder(String matchIssue, String matchNo, String matchTime, int opType, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("matchIssue", matchIssue);
        datas.put("matchNo", matchNo);
        datas.put("matchTime", matchTime);
        datas.put("opType", opType + "");
        String action = URL + "main/scoreFollow.do";
        postByWhat(datas, action, handler, 8021);
    }


    public void postGetCard(String memberNo, Handler handler) {

        Map<String, String> datas = new HashMap<String, String>();
        datas.put("memberNo", memberNo);
        String action = URL + "gift/getMemberGiftList.do";
        postByWhat(datas, action, handler, 8022);
    }


    /**
     * Overload of postAuthen with a different endpoint and code (8010) from the one-argument
     * platform version (8041), so the handler must branch on `what` to tell them apart.
     */
    public void postAuthen(String realName, String cardNo, String drawPwd, String bankNo, String bankName, int accountType, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("realName", realName);
        datas.put("cardNo", cardNo);
        datas.put("drawPwd", drawPwd);
        datas.put("bankNo", bankNo);
        datas.put("bankName", bankName);
        datas.put("accountType", accountType + "");
        String action = URL + "base/authen.do";
        postByWhat(datas, action, handler, 8010);
    }

    public void postAddAccount(String bankNo, String bankName,
                               int accountType, String chargeMoney, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("bankNo", bankNo);
        datas.put("bankName", bankName);
        datas.put("chargeMoney", chargeMoney);
        datas.put("accountType", accountType + "");
        String action = URL + "base/saveBank.do";
        postByWhat(datas, action, handler, 8011);
    }

    public void postShowAccount(String bankNo, int accountType, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("bankNo", bankNo);
        datas.put("accountType", accountType + "");
        String action = URL + "base/setDefaultBank.do";
        postByWhat(datas, action, handler, 8012);
    }

    public void postUpdateNick(String nickName, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("nickName", nickName);
        String action = URL + "base/updateMemberInfo.do";
        postByWhat(datas, action, handler, 8018);
    }

    public void postDelectBank(String bankNo, int accountType, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("bankNo", bankNo);
        datas.put("accountType", accountType + "");
        String action = URL + "base/deleteBank.do";
        postByWhat(datas, action, handler, 8014);
    }

    public void postDraw(String bankNo, String drawPwd, int accountType,
                         double drawMoney, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("bankNo", bankNo);
        datas.put("drawPwd", drawPwd);
        // Math.round sends the nearest whole number as text: 12.5 becomes "13" and 12.4 becomes
        // "12", so fractional amounts never reach the server.
        datas.put("drawMoney", Math.round(drawMoney) + "");
        datas.put("accountType", accountType + "");
        String action = URL + "base/draw.do";
        postByWhat(datas, action, handler, 8013);
    }


    public void postNotice(int type, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("type", type + "");
        String action = URL + "base/setNotice.do";
        postByWhat(datas, action, handler, 8019);
    }


    public void postDisturb(int noDisturb, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("noDisturb", noDisturb + "");
        String action = URL + "base/setNoDisturb.do";
        postByWhat(datas, action, handler, 8020);
    }


    public void postForgetPsw(String userPhone, int code, String password, int passwordType, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userPhone", userPhone);
        datas.put("passwordType", passwordType + "");
        // The int code is sent as its decimal text, for example 4821 becomes "4821".
        datas.put("code", code + "");
        datas.put("password", password);
        String action = URL + "base/forgetPassword.do";
        postByWhat(datas, action, handler, 8009);
    }

    public void postUpdatePsw(String password, String newPassword, int passwordType, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("newPassword", newPassword);
        datas.put("passwordType", passwordType + "");
        datas.put("password", password);
        String action = URL + "base/updatePassword.do";
        postByWhat(datas, action, handler, 8015);
    }

    public void postLogin(String userPhone, String code, String password,
                          int loginState, Handler handler
    ) {
        Map<String, String> datas = new HashMap<String, String>();
        // loginState 0 sends phone and code, 1 sends phone and password; any other value leaves
        // the map empty, so the body then carries no "data" key at all.
        if (loginState == 0) {
            datas.put("userPhone", userPhone);
            datas.put("code", code);
            datas.put("loginState", loginState + "");
        } else if (loginState == 1) {
            datas.put("password", password);
            datas.put("userPhone", userPhone);
            datas.put("loginState", loginState + "");
        }
        String action = URL + "base/login.do";
        postByWhat(datas, action, handler, 8004);
    }

    public void postReFresh(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "base/refresh.do";
        // Uses the same code 8004 as postLogin, so a handler processes a refresh reply in the same
        // branch as a login reply.
        postByWhat(datas, action, handler, 8004);
    }


    public void postGetCanBetMatch(Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        String action = URL + "main/getCanBetMatch.do";
        postByWhat(datas, action, handler, 8005);
    }


    public void postGetCode(String userPhone, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userPhone", userPhone);
        String action = URL + "base/vcode.do";
        postByWhat(datas, action, handler, 8002);
    }

    public void postWaterDetial(String day, int page, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("day", day);
        datas.put("page", page + "");
        String action = URL + "base/getMemberPlan.do";
        postByWhat(datas, action, handler, 8016);
    }

    public void postBetRecord(int day, int status, int page, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("day", day + "");
        datas.put("status", status + "");
        datas.put("page", page + "");
        String action = URL + "main/memberOrder.do";
        postByWhat(datas, action, handler, 8007);
    }

    public void postScoreLive(String matchIssue, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("matchIssue", matchIssue);
        // Logged at error level so the issue value shows up in logcat.
        Log.e("matchIssue", "matchIssue:" + matchIssue);
        String action = URL + "main/scoreLive.do";
        postByWhat(datas, action, handler, 8008);
    }

    public void postBet(int recType, String masterId, String masterOrderNo, int ratio, String code,
                        int money, String gift, int multiple, String passType, int maxBonus, int minBonus
            , Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        // The masterId argument is sent under the key "masterNo", matching the key used by
        // postMasterHome and postAttention.
        datas.put("masterNo", masterId);
        datas.put("masterOrderNo", masterOrderNo);
        datas.put("ratio", ratio + "");
        datas.put("recType", recType + "");
        datas.put("code", code);
        datas.put("money", money + "");
        datas.put("gift", gift);
        datas.put("multiple", multiple + "");
        datas.put("passType", passType);
        datas.put("maxBonus", maxBonus + "");
        datas.put("minBonus", minBonus + "");
        String action = URL + "main/bet.do";
        postByWhat(datas, action, handler, 8006);
    }


    public void postPhone(String userPhone, Handler handler) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userPhone", userPhone);
        String action = URL + "base/validateMobile.do";
        postByWhat(datas, action, handler, 8003);
    }

    /**
     * Shares postImageByWhat with postScreenShot; only the endpoint and the code 8017 differ.
     */
    public void postImage(File file, Handler handler) {
        String action = URL + "base/uploadImage.do";
        postImageByWhat(action, file, handler, 8017);
    }


    // ISO-8859-1 maps each byte to one char, so the gzip bytes survive as a String
    public static String compress(String str) throws IOException {
        // Null and empty input come back unchanged, so uncompress(compress("")) returns "" without
        // touching gzip.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // getBytes() uses the platform default charset, and uncompress decodes with the default
        // charset too, so a round trip on the same device gives back the same text.
        gzip.write(str.getBytes());
        // Closing finishes the gzip stream and writes its trailer into `out`; reading `out` before
        // this would give truncated, unreadable data.
        gzip.close();
        return out.toString("ISO-8859-1");
    }


    /**
     * Reverses compress: the text is taken as one byte per char, inflated, and decoded; postByWhat
     * also uses it to turn a gzip reply body into text.
     */
    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each char back to the single byte it came from, restoring the exact gzip
        // bytes that compress or the server produced.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 only at the end of the stream, and each pass copies just the n bytes it
        // filled, at most 256 at a time.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }


    /**
     * Posts the pairs as a UTF-8 form and returns the body on 200 ("" if the response has no
     * entity), or null on any other status or on any exception.
     */
    public static String httpPost(String url, List<NameValuePair> data) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postMethod = new HttpPost(url);
        String result;
        HttpClient httpClient1 = null;
        try {
            UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(data, "UTF-8");
            postMethod.setEntity(uefEntity);

            HttpResponse httpResponse = httpClient.execute(postMethod);
            int status_code = httpResponse.getStatusLine().getStatusCode();
            // Handles a 301 or 302 by posting the same form to the Location header once with a
            // second client; a second redirect is not followed and ends up as null.
            if (status_code == HttpStatus.SC_MOVED_PERMANENTLY || status_code == HttpStatus.SC_MOVED_TEMPORARILY) {
                Header locationHeader = httpResponse.getLastHeader("Location");
                if (locationHeader != null) {
                    String newuri = locationHeader.getValue();
                    httpClient1 = new DefaultHttpClient();
                    HttpPost postMethod1 = new HttpPost(newuri);
                    postMethod1.setEntity(uefEntity);
                    httpResponse = httpClient1.execute(postMethod1);
                    status_code = httpResponse.getStatusLine().getStatusCode();
                }
            }
            if (status_code == HttpStatus.SC_OK) {
                result = "";
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null) {
                    result = EntityUtils.toString(entity, "utf-8");
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Runs on success and failure alike, shutting down both per-call clients so their
            // connections are released.
            httpClient.getConnectionManager().shutdown();
            if (httpClient1 != null) {
                httpClient1.getConnectionManager().shutdown();
            }
        }

        return result;
    }


    /**
     * Returns at once; the request runs on a new thread and the result only ever reaches the
     * caller through the handler's message.
     */
    public void postByWhat(Map<String, String> datas, String url, Handler handler, final int what) {
        Log.e("return_", "url:" + url);
        final String action = url;

        // A plain thread per call keeps network work off the calling thread; there is no pool, so
        // many quick calls mean many threads.
        new Thread(new Runnable() {

            @Override
            public void run() {

                HttpPost hp = new HttpPost(action);
                Message msg;
                // With no handler the request is still sent and the server still acts on it, but
                // the reply is built into a Message nobody receives.
                if (handler == null) {
                    msg = new Message();
                } else {
                    msg = handler.obtainMessage();
                }

                msg.what = what;

                ByteArrayBuffer buffer = new ByteArrayBuffer(4096);

                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(params, "UTF-8");

                    JSONObject js = new JSONObject();
                    JSONObject j = new JSONObject();

                    // With keys present, for example page 2, the body looks like
                    // {"data":{"page":"2"},"version":...}; with none, only the device fields are
                    // sent.
                    if (datas.size() > 0) {
                        Set<String> keys = datas.keySet();
                        for (String key : keys) {
                            j.put(key, datas.get(key));
                        }
                        js.put("data", j);
                    }

                    // Reads device fields fresh for every request using the static context, which
                    // must already be set by a constructor.
                    UserPhone userPhone = CommonUtil.getUserPhone(context);
                    js.put("version", userPhone.getVersionSDK());
                    // parseInt throws on a non-numeric osid; that exception goes to the catch
                    // block and the caller gets the code -1 reply.
                    js.put("system", Integer.parseInt(userPhone.getOsid()));
                    js.put("deveiceModel", userPhone.getModel());
                    js.put("deveiceToken", userPhone.getDeveiceToken());
                    js.put("IMEI", userPhone.getImei());
                    js.put("appVersion", userPhone.getVersion());
                    js.put("netType", userPhone.getAp());


                    // The whole JSON object is sent as UTF-8 text as the request body, not as form
                    // fields.
                    StringEntity se = new StringEntity(js.toString(), "UTF-8");
                    hp.setEntity(se);
                    HttpResponse hr = httpClient.execute(hp);

                    // Despite the variable name this reads Content-Encoding, and only the exact
                    // value "gzip" takes the inflate path.
                    Header locationHeader = hr.getLastHeader("Content-Encoding");
                    String response;
                    if (locationHeader != null && locationHeader.getValue().equals("gzip")) {
                        // The raw bytes are widened to chars with ISO-8859-1 so uncompress can
                        // narrow them back to the same bytes before inflating.
                        response = uncompress(new String(EntityUtils.toByteArray(hr.getEntity()), "ISO-8859-1"));
                    } else {
                        response = EntityUtils.toString(hr.getEntity());
                    }


                    // The HTTP status is not checked; any body is parsed, and a body that is not a
                    // JSON object with an int "code" throws into the catch block.
                    JSONObject jsonO = new JSONObject(response);
                    int code = jsonO.getInt("code");
                    // Code 400 replaces the server text with a fixed code-400 JSON string, clears
                    // push registration, and blanks the stored user id and token.
                    if (code == 400) {
                        setTags();
                        String exception = "{\"code\":400,\"msg\":\"用户未登录！\",\"tableName\":\"\",\"data\":null}";
                        msg.obj = exception;
                        if (handler != null) {
                            // The message is sent before the settings are blanked, so a handler
                            // running on another thread may still read the old USERID and
                            // USERTOKEN.
                            handler.sendMessage(msg);
                        }
                        IflySetting.getInstance().setSetting("USERID", "");
                        IflySetting.getInstance().setSetting("USERTOKEN", "");
                    } else {
                        Log.e("response:", response);
                        msg.obj = response;
                        if (handler != null) {
                            handler.sendMessage(msg);

                        }
                    }

                } catch (Exception e) {
                    // Every failure, whether timeout, unknown host, bad JSON or missing "code",
                    // yields the same fixed code -1 JSON string, so the handler cannot tell the
                    // causes apart.
                    e.printStackTrace();
                    String exception = "{\"code\":-1,\"msg\":\"网络超时\",\"tableName\":\"\",\"data\":null}";
                    msg.obj = exception;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }
        }).start();
    }


    /**
     * Same flow as postByWhat, but the body is a multipart form with the file under "file" and
     * each device field as its own UTF-8 text part.
     */
    public void postImageByWhat(String url, final File imgfile, Handler handler, final int what) {
        Log.e("return_", "url:" + url);
        final String action = url;

        new Thread(new Runnable() {

            @Override
            public void run() {

                HttpPost hp = new HttpPost(action);
                Message msg;
                if (handler == null) {
                    msg = new Message();
                } else {
                    msg = handler.obtainMessage();
                }

                msg.what = what;

                try {

                    // This check only logs; the upload is built and sent whether or not the file
                    // is null.
                    if (imgfile == null) {
                        Log.e("return_", "null:");
                    } else {
                        Log.e("return_", "you:");
                    }
                    ContentBody cbFile = new FileBody(imgfile);
                    MultipartEntity emEntity = new MultipartEntity();
                    emEntity.addPart("file", cbFile);


                    UserPhone userPhone = CommonUtil.getUserPhone(context);
                    emEntity.addPart("version", new StringBody(userPhone.getVersionSDK(), Charset.forName("utf-8")));
                    // Parsed and turned back into text, so a non-numeric osid throws here and the
                    // caller gets the code -1 reply.
                    emEntity.addPart("system", new StringBody(Integer.parseInt(userPhone.getOsid()) + "", Charset.forName("utf-8")));
                    emEntity.addPart("deveiceModel", new StringBody(userPhone.getModel(), Charset.forName("utf-8")));
                    emEntity.addPart("deveiceToken", new StringBody(userPhone.getDeveiceToken(), Charset.forName("utf-8")));
                    emEntity.addPart("IMEI", new StringBody(userPhone.getImei(), Charset.forName("utf-8")));
                    emEntity.addPart("appVersion", new StringBody(userPhone.getVersion(), Charset.forName("utf-8")));
                    // getAp() is joined with "" to get the String that StringBody needs.
                    emEntity.addPart("netType", new StringBody(userPhone.getAp() + "", Charset.forName("utf-8")));

                    hp.setEntity(emEntity);
                    HttpResponse hr = httpClient.execute(hp);

                    // Reads the Content-Encoding header, as in postByWhat; only an exact "gzip"
                    // value is inflated.
                    Header locationHeader = hr.getLastHeader("Content-Encoding");
                    String response;
                    if (locationHeader != null && locationHeader.getValue().equals("gzip")) {
                        response = uncompress(new String(EntityUtils.toByteArray(hr.getEntity()), "ISO-8859-1"));
                    } else {
                        response = EntityUtils.toString(hr.getEntity());
                    }


                    JSONObject jsonO = new JSONObject(response);
                    int code = jsonO.getInt("code");
                    // Same code-400 handling as postByWhat: fixed reply first, then push tags
                    // cleared and stored user id and token blanked.
                    if (code == 400) {
                        setTags();
                        String exception = "{\"code\":400,\"msg\":\"用户未登录！\",\"tableName\":\"\",\"data\":null}";
                        msg.obj = exception;
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                        IflySetting.getInstance().setSetting("USERID", "");
                        IflySetting.getInstance().setSetting("USERTOKEN", "");
                    } else {
                        Log.e("response:", response);
                        msg.obj = response;
                        if (handler != null) {
                            handler.sendMessage(msg);

                        }
                    }

                } catch (Exception e) {
                    // Any failure during the upload or reply parsing becomes the fixed code -1
                    // JSON string.
                    e.printStackTrace();
                    String exception = "{\"code\":-1,\"msg\":\"网络超时\",\"tableName\":\"\",\"data\":null}";
                    msg.obj = exception;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }

            }
        }).start();
    }


    // Clears the push alias and tags, retrying until the call succeeds
    public void setTags() {
        // Without a context there is nothing to register with, so the call does nothing, and this
        // check is also what can end the retry chain.
        if (context != null) {
            // An empty alias and null tags go to JPush with the application context.
            JPushInterface.setAliasAndTags(context.getApplicationContext(), "", null, new TagAliasCallback() {

                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    // Only 0 counts as success; any other code starts a new call that again checks
                    // context before trying.
                    if (responseCode != 0) {
                        setTags();
                    }
                }

            });
        }
    }

}
