/*
 * Keeps app state in one private SharedPreferences file named after the package: the logged-in
 * user's profile, the server session id, a network-check flag, the last location, a comma-joined
 * history of search keywords, and loose typed values. Every method is static and goes through the
 * cached mShareConfig field. Most writers reopen the file first, while several readers reuse the
 * cached instance and only open the file when the field is still null. Each write builds an Editor
 * and ends with commit, which writes synchronously before the call returns. The user and the
 * location are spread across fixed keys, and the matching getters rebuild them with defaults for
 * keys never written.
 */
package com.synerel.delivery.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.model.User;

import java.util.Arrays;

public class PreferencesUtils {
    
    /**
     * Shared by every method. It always names the same package-named file, so a reader that reuses
     * it sees the same data as one that reopens it. Once it is set, the methods that only check it
     * for null ignore the Context they are given.
     */
    private static SharedPreferences mShareConfig;
    
    public static boolean isLogin(Context context){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return false;
    }
    
    /**
     * Stores only String, Long and Boolean values. Any other type, Integer included, reaches
     * commit without a put and changes nothing, even though getValueByKey can read Integer.
     * Nothing is written when StringHelper.notNull rejects the value.
     */
    public static <T>void addConfigInfo(Context context, String key,
            T paramValue) {
        if(StringHelper.notNull(paramValue)){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor conEdit = mShareConfig.edit();
            if(paramValue instanceof String){
                // Only String values have their key and value trimmed. A key " name " is stored as
                // "name" for a String, but as " name " for a Long or Boolean.
                conEdit.putString(key.trim(), ((String) paramValue).trim());
            }else if(paramValue instanceof Long){
                conEdit.putLong(key, (Long)paramValue);
            }else if(paramValue instanceof Boolean){
                conEdit.putBoolean(key, (Boolean)paramValue);
            }
            // The commit also runs when no put happened above, in which case it writes nothing
            // new.
            conEdit.commit();
        }
    }

    /**
     * Reads a value by the class the caller names and casts it to T. A key that
     * StringHelper.notNull rejects, or a type other than String, Long, Boolean or Integer, yields
     * null. Missing keys give "" for String and 0 for Long and Integer. If the stored type differs
     * from the one requested, SharedPreferences throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueByKey(Context context, String key, Class<T> type) {  
            T o = null;
            if(StringHelper.notNull(key)){
                mShareConfig = context.getSharedPreferences(context.getPackageName(),
                        Context.MODE_PRIVATE);
            }else{
                return o;
            }
            SharedPreferences share = mShareConfig;
            if(share!=null){  
                if (type.equals(String.class))  
                    o = (T) share.getString(key, "");  
                else if (type.equals(Long.class))  {
                    Long v =share.getLong(key, 0);
                    o = (T) v;
                }else if (type.equals(Boolean.class))  {
                    // A missing Boolean defaults to true here, whereas getIfNetworkCheck reads its
                    // flag with a default of false.
                    Boolean v = share.getBoolean(key, true);
                    o = (T) v;
                }else if (type.equals(Integer.class))  {
                    Integer v = share.getInt(key, 0);
                    o = (T) v;
                }
            }  
            return o;  
    }  
    
    
    /**
     * Writes each User field under its own fixed key. getSessionUser reads back the same keys and
     * clearSessionUser blanks them, so a new field must be added to all three methods.
     */
    public static void saveSessionUser(Context context,User user){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);;
        if(StringHelper.notNull(mShareConfig)){
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putInt("user_id",  user.getUser_id());
            edit.putString("username", user.getUsername());
            edit.putString("username", user.getUsername());
            // Password and mobile go through DES.encryptDES here and DES.decryptDES in
            // getSessionUser. The two calls must stay paired, or the values read back will not
            // match what was saved.
            edit.putString("password", DES.encryptDES(user.getPassword()));
            edit.putString("mobile", DES.encryptDES(user.getMobile()));
            edit.putString("area_site", user.getArea_site());
            edit.putString("carrier_name", user.getCarrierName());
            edit.putString("DISABLE_MODULE", user.getDisable_module());
            edit.putString("code_num", user.getCode_num());
            edit.putString("cysId", user.getCysId());
            edit.commit();
        }
    }
    
    /**
     * Always returns a new User and never null. When nothing was saved, or after clearSessionUser,
     * user_id is -1 and the string fields stored without DES are empty.
     */
    public static User getSessionUser(Context context) {
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        User user = new User();
        user.setUser_id(mShareConfig.getInt("user_id", -1));
        user.setUsername(mShareConfig.getString("username", ""));
        user.setPassword(DES.decryptDES(mShareConfig.getString("password",
                "")));
        user.setMobile(DES.decryptDES(mShareConfig.getString("mobile", "")));
        
        user.setCode_num(mShareConfig.getString("code_num",""));
        user.setCysId(mShareConfig.getString("cysId",""));
        user.setDisable_module(mShareConfig.getString("DISABLE_MODULE", ""));
        user.setArea_site(mShareConfig.getString("area_site", ""));
        user.setCarrierName(mShareConfig.getString("carrier_name", ""));

        return user;
    }
    
    /**
     * Overwrites the keys rather than removing them. It writes -1 for user_id to match the default
     * getSessionUser uses, so a cleared session reads the same as one never saved.
     */
    public static void clearSessionUser(Context context){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(StringHelper.notNull(mShareConfig)){
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putInt("user_id", -1);
            edit.putString("username", "");
            edit.putString("password", "");
            edit.putString("mobile", "");
            
            edit.putString("code_num", "");
            edit.putString("cysId", "");
            edit.putString("area_site", "");
            edit.putString("carrier_name", "");
            edit.putString("DISABLE_MODULE", "");
            edit.commit();
        }
    }
    
    /**
     * Stores the id under RequestUtil.PHPSESSID, the same key that getSession and clearSession
     * use.
     */
    public static void saveSession(Context context,String session_id){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(StringHelper.notNull(mShareConfig)){
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putString(RequestUtil.PHPSESSID,session_id);
            edit.commit();
        }
    }
    
    public static String getSession(Context context) {
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        String sessionId = mShareConfig.getString(RequestUtil.PHPSESSID, "");
        return sessionId;
    }
    
    /**
     * Writes "" instead of removing the key, so getSession returns "" in both the cleared and the
     * never-saved case.
     */
    public static void clearSession(Context context){
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(StringHelper.notNull(mShareConfig)){
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putString(RequestUtil.PHPSESSID,"");
            edit.commit();
        }
    }
    
    private static final String IF_CHECK_NETWORK = "if_check_network";
    
    public static void setIfNetworkCheck(Context context,boolean flag) {
        mShareConfig = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        if(StringHelper.notNull(mShareConfig)){
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putBoolean(IF_CHECK_NETWORK,flag);
            edit.commit();
        }
    }
    /**
     * Returns false when setIfNetworkCheck has never been called.
     */
    public static Boolean getIfNetworkCheck(Context context) {
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        Boolean ifCheck = mShareConfig.getBoolean(IF_CHECK_NETWORK,false);
        return ifCheck;
    }
    
    private static final String CITY = "CITY";
    private static final String CITY_ADDRESS = "CITY_ADDRESS";
    private static final String LATITUDE = "LATITUDE";
    private static final String LONGITUDE = "LONGITUDE";
    private static final String LOC_TYPE = "LOC_TYPE";
    
    /**
     * For a null location, the method may still open the file, but it writes nothing, so the
     * previously saved location stays.
     */
    public static void saveLocation(Context context,MyLocation location){
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        if(location==null) return;
        if (CommonUtils.notNull(mShareConfig)) {
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putString(CITY,location.getCname());
            edit.putString(CITY_ADDRESS,location.getAddress());
            // Coordinates are saved as text by string concatenation; for example 31.2 becomes
            // "31.2". getLocation parses them back with Double.valueOf.
            edit.putString(LONGITUDE,location.getLongitude()+"");
            edit.putString(LATITUDE,location.getLatitude()+"");
            edit.putInt(LOC_TYPE,location.getLocType());
            edit.commit();
        }
    }
    
    public static MyLocation getLocation(Context context){
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        MyLocation location = new MyLocation();
        if(CommonUtils.notNull(mShareConfig)){
            location.setCname(mShareConfig.getString(CITY, ""));
            location.setAddress(mShareConfig.getString(CITY_ADDRESS, ""));
            String latitude = mShareConfig.getString(LATITUDE, "");
            // Each coordinate is set only when its stored string is non-empty. A never-saved
            // location therefore keeps MyLocation's own latitude and longitude, while city and
            // address come back as "" and locType as 0.
            if(!StringHelper.isEmpty(latitude)){
                location.setLatitude(Double.valueOf(latitude));
            }
            String longitude = mShareConfig.getString(LONGITUDE, "");
            if(!StringHelper.isEmpty(longitude)){
                location.setLongitude(Double.valueOf(longitude));
            }
            location.setLocType(mShareConfig.getInt(LOC_TYPE, 0));
        }
        return location;
    }
    
    private static final String SEARCH_KERWORD = "SEARCH_KERWORD";
    /**
     * Keeps the history as one comma-joined string. Starting from "tea,milk", saving "rice" gives
     * "tea,milk,rice", while saving "milk" leaves it unchanged. Only whole entries count as
     * matches, so "mil" would still be appended. An empty keyword is ignored.
     */
    public static void saveSearchKey(Context context,String kerword){
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        if(StringHelper.isEmpty(kerword)) return;
        String result = getSearchKey(context);
        if(!StringHelper.isEmpty(result)){
            String[] split = result.split(",");
            if(Arrays.asList(split).contains(kerword)){
                return;
            }
            kerword = result + ","+kerword;
        }
        if (CommonUtils.notNull(mShareConfig)) {
            SharedPreferences.Editor edit = mShareConfig.edit();
            edit.putString(SEARCH_KERWORD,kerword);
            edit.commit();
        }
    }
    
    public static String getSearchKey(Context context){
        if(mShareConfig==null){
            mShareConfig = context.getSharedPreferences(context.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        String kerword = mShareConfig.getString(SEARCH_KERWORD, "");
        return kerword;
    }
}
