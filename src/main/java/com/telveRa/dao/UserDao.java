/*
 * Keeps the signed-in user's id, token, token type, user data, account and search list in shared
 * preferences, all through MySharedPreference. Callers get one shared instance from getInstance.
 * Most methods build a new MySharedPreference over the context stored at that first call. The
 * account, longitude and search methods use the context passed to them instead. Every getter reads
 * the stored key directly each time, so a value is seen as soon as its setter has run.
 */
package com.telveRa.dao;

import android.content.Context;

import com.telveRa.util.MySharedPreference;

import org.json.JSONArray;

public class UserDao {
    private static UserDao dao;
    Context mContext;

    private UserDao() {

    }



    /**
     * Creates the instance lazily and keeps the context of the first call only, so contexts passed
     * on later calls are ignored. The null check is not synchronized.
     */
    public static UserDao getInstance(Context context) {
        if (dao == null) {
            dao = new UserDao();
            dao.mContext = context;
        }
        return dao;

    }





    public void setSharedUserId(int userId) {
        MySharedPreference mys = new MySharedPreference(mContext);
        mys.setKeyInt("userId", userId);
    }

    public int getSharedUserId() {
        MySharedPreference mys = new MySharedPreference(mContext);
        return mys.getKeyInt("userId");
    }

    public void setSharedUserAccount(Context context, String account) {
        MySharedPreference mys = new MySharedPreference(context);
        mys.setKeyStr("account", account);
    }

    public String getSharedUserAccount(Context context) {
        MySharedPreference mys = new MySharedPreference(context);
        return mys.getKeyStr("account");
    }

    public void setToken(String token) {
        MySharedPreference mys = new MySharedPreference(mContext);
        mys.setKeyStr("token", token);
    }

    public String getToken() {

        MySharedPreference mys = new MySharedPreference(mContext);
        return mys.getKeyStr("token");
    }
    public String getUserData(){
        MySharedPreference mys = new MySharedPreference(mContext);
        return mys.getKeyStr("userData");


    }
    public void setUserData(String userData){
        MySharedPreference mys = new MySharedPreference(mContext);
        mys.setKeyStr("userData",userData);
    }
    public void setTokenType(int type){
        MySharedPreference mys = new MySharedPreference(mContext);
        mys.setKeyInt("tokenType", type);
    }
    public int getTokenType(){
        MySharedPreference mys = new MySharedPreference(mContext);
        return mys.getKeyInt("tokenType");
    }

    /**
     * Longitude is kept as text and parsed on each read, so a stored value that is null or not a
     * number makes parseDouble throw.
     */
    public double getSharedLongitude(Context context) {
        MySharedPreference mys = new MySharedPreference(context);
        String longitude = mys.getKeyStr("longitude");
        return Double.parseDouble(longitude);
    }

    /**
     * Stores the ints as JSON array text under "search"; for example {3, 7} is saved as "[3,7]",
     * and an empty array as "[]".
     */
    public void setSharedSearch(Context context, int[] intList) {
        MySharedPreference mys = new MySharedPreference(context);
        JSONArray jsonArray = new JSONArray();
        for (int value : intList) {
            jsonArray.put(value);
        }
        mys.setKeyStr("search", jsonArray.toString());
    }


}
