/*
 * Keeps user-profile rows in the SQLite table userInfo, keyed by userID, and reads them back into
 * UserInfo objects. One shared adapter instance comes from getInstance, which also replaces the
 * static DatabaseManager built from the given SQLiteOpenHelper, so getInstance must run before any
 * other method. Each method asks the manager for a readable or writable database, runs one query
 * or statement, and then calls closeDatabase in a finally block. insertUserInfoData first calls
 * judgeUserID to choose between an update and an insert. Errors are caught and logged or dropped,
 * so callers see them only as false, 0 or null results, and the void update methods give no sign
 * of failure.
 */
package com.talvevik.caiqiuba.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvevik.caiqiuba.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详细资料数据库操作类
 */
public class UserInfoDBAdapter {

    /**
     * Only the insert branch of insertUserInfoData logs under this tag; every other error is
     * logged under the fixed tag "Exeute SQL ERROR".
     */
    private final String TAG = "UserInfoDBAdapter" ;

    /**
     * Static, so every instance shares it; it stays null until getInstance runs, and each later
     * getInstance call overwrites it with a manager for the helper passed that time.
     */
    private static DatabaseManager  mDatabaseManager ;

    /**
     * Instances made directly with this constructor still read the static manager, so they also
     * need a prior getInstance call.
     */
    public UserInfoDBAdapter() {  }

    /**
     * The JVM initializes this holder class, and with it mInstance, only on first access from
     * getInstance, and only once, so every getInstance call returns the same object.
     */
    static class SingletionHolders {
        static UserInfoDBAdapter mInstance = new UserInfoDBAdapter();
    }

    /**
     * The manager is reassigned on each call while the instance stays the same, so passing a
     * different helper redirects every existing holder of the singleton to that helper's database.
     */
    public static UserInfoDBAdapter getInstance(SQLiteOpenHelper helper) {
        mDatabaseManager = DatabaseManager.getInstance(helper);
        return SingletionHolders.mInstance ;
    }

    /**
     * 判断表中是否有值
     * @return
     */
    public boolean isExistTabValus() {
        // Stays false when the count is 0 and also when the query throws, for example if the table
        // is missing, because the catch block is empty; a count of 3 gives true.
        boolean result = false ;
        SQLiteDatabase db = mDatabaseManager.getReadableDatabase();
        Cursor cur = null ;
        try {
            cur = db.rawQuery("select count(*) from userInfo", null );
            if (cur.moveToFirst()) {
                if (cur.getInt(0) > 0) {
                    result = true ;
                }
            }
        } catch (Exception e) {
        }finally {
            if (cur != null) {
                cur.close();
            }
            mDatabaseManager.closeDatabase();
        }
        return result ;
    }

    /**
     * 插入用户信息
     * @param mInfo
     */
    public long insertUserInfoData(UserInfo mInfo) {
        // The result is the row id from db.insert, or -1 when that insert fails; the update branch
        // leaves it at 0 even when a row changed, and so does an exception in the insert branch.
        long result = 0L ;
        // judgeUserID opens and closes the database on its own, so that check finishes before the
        // writable database below is requested.
        if (judgeUserID(mInfo.getUserId())) {
            SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
            Cursor c = null ;
            try {

                // Overwrites fifteen columns of the existing row, matched by the sixteenth
                // argument, userId; userName is not among them, so an existing row keeps its
                // stored userName, while the insert branch does write it.
                db.execSQL("update userInfo set userAccountMoney = ?,userIntegral =? ,userRedpackets=?,isAuthentication=?,userImage=?,userPhone=?,deveiceToken=?,userRealName=?,cardNo=?,bankList=?,noDisturb=?, notices=?,canDrawMoney=?,chargeAlipay=?,nickName=?where userID=?", new Object[]{
                        mInfo.getUserAccountMoney(), mInfo.getUserIntegral(),
                        mInfo.getUserRedpackets() , mInfo.isAuthentication(),
                        mInfo.getUserImage() , mInfo.getUserPhone(),
                        mInfo.getDeveiceToken() , mInfo.getUserRealName(),
                        mInfo.getCardNo() , mInfo.getBankList() ,mInfo.getNoDisturb(),  mInfo.getNotices(),  mInfo.getCanDrawMoney(),  mInfo.getChargeAlipay(),mInfo.getNickName(), mInfo.getUserId()});

            } catch (Exception e) {
                Log.e("Exeute SQL ERROR" , e.getMessage());
            }finally {
                if (c != null){
                    c.close();
                }
                mDatabaseManager.closeDatabase();
            }

        } else {
            SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
            try {
                // Keys must match the table's column names; an unknown column makes db.insert
                // report failure as -1 rather than throw, so the catch below is mainly reached by
                // exceptions raised while building the values.
                ContentValues mValues = new ContentValues() ;
                mValues.put("userID", mInfo.getUserId());
                mValues.put("userAccountMoney", mInfo.getUserAccountMoney());
                mValues.put("userIntegral", mInfo.getUserIntegral());
                mValues.put("userRedpackets", mInfo.getUserRedpackets());
                mValues.put("isAuthentication", mInfo.isAuthentication());
                mValues.put("userImage" , mInfo.getUserImage());
                mValues.put("userName" , mInfo.getUserName());
                mValues.put("userPhone" , mInfo.getUserPhone());
                mValues.put("deveiceToken" , mInfo.getDeveiceToken());
                mValues.put("nickName" , mInfo.getNickName());
                mValues.put("userRealName" , mInfo.getUserRealName());
                mValues.put("cardNo" , mInfo.getCardNo());
                mValues.put("bankList" , mInfo.getBankList());
                mValues.put("chargeAlipay" , mInfo.getChargeAlipay());
                mValues.put("noDisturb" , mInfo.getNoDisturb());
                mValues.put("notices" , mInfo.getNotices());
                mValues.put("canDrawMoney" , mInfo.getCanDrawMoney());

                result =  db.insert("userInfo", null , mValues) ;

            }catch (Exception e) {
                Log.e(TAG , "insertUserInfoData  error");
            } finally {
                mDatabaseManager.closeDatabase();
            }
        }
        return  result ;
    }

    /**
     * All three bank fields change in one statement; when no row has nowUserId, nothing changes
     * and no error is raised.
     */
    public void updateRealByUserId(String userRealName,String cardNo,String bankList,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set userRealName = ? ,cardNo = ? ,bankList = ? where userID=?", new Object[]{userRealName,cardNo,bankList,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * The image value is stored in the picAddress column, and status is set to 1 in the same
     * statement.
     */
    public void updatePicAddressByUserId(String userImage,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set picAddress = ?,status =? where userID=?", new Object[]{userImage, 1,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Runs exactly the same statement as updateNickNameByUserId, writing the nickName column.
     */
    public void updateUserNameByUserId(String nickName,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set nickName = ? where userID=?", new Object[]{nickName,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    public void updatePhoneNumberByUserId(String phoneNumber,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set phoneNumber = ?,status =? where userID=?", new Object[]{phoneNumber, 1,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    public void updateNickNameByUserId(String nickName, String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set nickName = ? where userID=?", new Object[]{nickName,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Writes the noDisturb string without touching status.
     */
    public void updateNoDisturbByUserId(String noDisturb,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        try {
            db.execSQL("update userInfo set noDisturb = ?" +
                    "where userID=?", new Object[]{noDisturb ,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Replaces the token column for the given user; clearUserToken writes the same column.
     */
    public void updateTokenByUserId(String token,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set token = ? where userID=?", new Object[]{token,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * The value passed as age is stored in the birthDate column, and status is set to 1, as in the
     * other profile edits.
     */
    public void updateAgeByUserId(String age,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set birthDate = ?,status =? where userID=?", new Object[]{age, 1,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Changes bankList alone; updateRealByUserId writes it together with the real name and card
     * number.
     */
    public void updateBankListByUserId(String bankList,String nowUserId) {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set bankList = ? where userID=?", new Object[]{bankList, nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Sets status to 0, unlike the image, phone and birth-date updates, which set it to 1.
     */
    public void updateWXByUserId(String wxNum,String nowUserId){
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set wxOpenid = ?,status =? where userID=?", new Object[]{wxNum,0,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Writes both openid columns and status 0 in one statement; a null argument is bound as SQL
     * NULL.
     */
    public void updateOpenidByUserId(String wxNum,String qqNum,String nowUserId){
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set wxOpenid = ?,qqOpenid = ?,status =? where userID=?", new Object[]{wxNum,qqNum,0,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Same as updateWXByUserId but for the qqOpenid column only.
     */
    public void updateQQByUserId(String qqNum,String nowUserId){
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set qqOpenid = ?,status =? where userID=?", new Object[]{qqNum,0,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Writes birthDate and sex together with status 1, so one call replaces two separate updates.
     */
    public void updateUserAgeAndSexByUid(String age,String sex,String nowUserId){
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        try {
            db.execSQL("update userInfo set birthDate = ?,sex = ?,status =? where userID=?", new Object[]{age,sex, 1,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * 根据UserId从表中获取用户信息
     * @param userId
     * @return
     */
    public UserInfo selectUserInfoByUserId(String userId) {
        // Returns a filled UserInfo for the first matching row, or null when no row matches or any
        // column read throws.
        UserInfo mInfo = null ;
        Cursor c = null ;
        SQLiteDatabase db = mDatabaseManager.getReadableDatabase();
        List<UserInfo> mInfoList = new ArrayList<>();
        try {
            // Only the row the cursor lands on first is copied; further rows with the same userID
            // are ignored.
            c = db.rawQuery("select * from userInfo where userID = ?", new String[]{userId});
            // The result of moveToFirst is not checked; when no row matches, the first get call
            // throws, the catch prints the stack, and null is returned.
            c.moveToFirst();
                mInfo  = new UserInfo();
                mInfo.setUserId(c.getString(c.getColumnIndex("userId")));
                mInfo.setUserAccountMoney(c.getString(c.getColumnIndex("userAccountMoney")));
                // Integer columns use getInt, so a NULL stored there reads back as 0 rather than
                // null.
                mInfo.setUserIntegral(c.getInt(c.getColumnIndex("userIntegral")));
                mInfo.setUserRedpackets(c.getInt(c.getColumnIndex("userRedpackets")));
                mInfo.setAuthentication(c.getInt(c.getColumnIndex("isAuthentication")));
                mInfo.setUserImage(c.getString(c.getColumnIndex("userImage")));
                mInfo.setUserName(c.getString(c.getColumnIndex("userName")));
                mInfo.setNickName(c.getString(c.getColumnIndex("nickName")));
                mInfo.setUserPhone(c.getString(c.getColumnIndex("userPhone")));
                mInfo.setDeveiceToken(c.getString(c.getColumnIndex("deveiceToken")));
                mInfo.setUserRealName(c.getString(c.getColumnIndex("userRealName")));
                mInfo.setCardNo(c.getString(c.getColumnIndex("cardNo")));
                mInfo.setBankList(c.getString(c.getColumnIndex("bankList")));
                mInfo.setNoDisturb(c.getString(c.getColumnIndex("noDisturb")));
                mInfo.setNotices(c.getString(c.getColumnIndex("notices")));
                // canDrawMoney is read as a double, while the money column above is read as a
                // string.
                mInfo.setCanDrawMoney(c.getDouble(c.getColumnIndex("canDrawMoney")));
                mInfo.setChargeAlipay(c.getString(c.getColumnIndex("chargeAlipay")));
                mInfoList.add(mInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null drops a partly filled object, so callers never get half-populated
            // data.
            mInfo = null;
        } finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
        return mInfo ;
    }

    /**
     * Clears the token of one row only: the one whose userID the loop below ends on.
     */
    public void clearUserToken() {
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        Cursor c = null ;
        String nowUserId = "" ;
        try {
            c = db.rawQuery("select userID from userInfo ", null);
            // The loop visits every row and keeps only the last userID; with rows A, B, C, C's
            // token is cleared. With no rows, nowUserId keeps its initial value and the update
            // runs with it.
            while (c.moveToNext()) {
                nowUserId = c.getString(c.getColumnIndex("userID"));
            }
            db.execSQL("update userInfo set token = ?" +
                    "where userID=?", new Object[]{ "" ,nowUserId});
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        }finally {
            if (c != null) {
                c.close();
            }
            mDatabaseManager.closeDatabase();
        }
    }

    /**
     * Returns true when at least one row has this userID, and false when none does or the query
     * throws; insertUserInfoData relies on it to choose update over insert.
     */
    public boolean judgeUserID(String userId) {
        boolean result = false ;
        SQLiteDatabase db = mDatabaseManager.getReadableDatabase();
       try {
           Cursor c = db.rawQuery("select userID from userInfo " +
                   "where userID = ?", new String[]{userId});
           // getCount runs the query; the cursor opened here is closed once the count is read.
           if (c.getCount() > 0) {
               result = true;
           }
           c.close();
       }catch (Exception e) {
           Log.e("Exeute SQL ERROR" , e.getMessage());
       }finally {
           mDatabaseManager.closeDatabase();
       }
        return result ;
    }

    /**
     * Returns true only when the delete removed at least one row; a missing userID or any
     * exception gives false.
     */
    public boolean deleteUserInfoByUserID(String userId) {
        boolean result = false ;
        SQLiteDatabase db = mDatabaseManager.getWritableDatabase();
        try {
            // The delete runs when the cursor is moved; changes() then counts the rows it removed.
            Cursor c = db.rawQuery("delete from userInfo where userID = ?", new String[]{userId});
            c.moveToNext();
            c.close();
            // changes() is read right after the delete and before any other write on this
            // connection, so the count belongs to this delete alone.
            if (DatabaseUtils.longForQuery(db, "select changes()", null) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("Exeute SQL ERROR" , e.getMessage());
        } finally {
            mDatabaseManager.closeDatabase();
        }
        return result ;
    }

}
