/*
 * Holds app-wide constants: the log tag, the database name and the table and column names that
 * ContentUpdater writes with. It also has static helpers that keep a first-login flag and the
 * logged-in user in the "Dyaftcom_Setting" preference file. Each helper first calls
 * SharedPreferences(context), which refreshes the shared static sharedPref and editor fields, and
 * then reads or commits through them.
 */
package com.jaldavan.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaldavan.entity.User;

public class C
{
    public static SharedPreferences sharedPref;
    public static SharedPreferences.Editor editor;

    public final static String APPNAME = "Dyaftcom";
    public final static String TAG = "Dyaftcom";
    public static final String DEVICETOKEN = "";


    //Database
    public final static String DATABASE_NAME = "dyaftcom";
    /**
     * Hard-coded path, relative to the working directory. DatabaseHelper asks the context for the
     * package's databases directory instead.
     */
    public final static String DATABASE_PATH = "data/data/com.jaldavan/databases/";
    public static final String HOMEPOPULARSERVICE_TABLE = "HomeServices";
    public static final String HOMECOMPANY_TABLE = "HomeCompanies";
    public static final String HOMEOFFER_TABLE = "HomeOffers";
    public static final String HOMESLIDER_TABLE = "HomeSlider";
    public static final String SPONSOR_TABLE = "Sponsor";


    //Column name
    public static final String ID = "ID";
    public static final String LOGO = "Logo";
    public static final String TITLE = "Title";
    public static final String CONTENT = "Content";
    public static final String PHOTO = "Photo";
    public static final String PRICE = "Price";
    public static final String EMAIL = "Email";
    public static final String FACEBOOK = "Facebook";
    public static final String INSTAGRAM = "Instagram";
    public static final String SNAPCHAT = "SnapChat";
    public static final String TWITTER = "Twitter";
    public static final String URL = "Url";
    public static final String PHONE = "Phone";
    public static final String FAX = "Fax";
    public static final String LINK = "Link";



    /**
     * Named like the type; the unqualified calls below resolve to this method. It must run before
     * sharedPref or editor is used, and each helper here calls it first.
     */
    public static void SharedPreferences(Context context)
    {
        sharedPref = context.getSharedPreferences("Dyaftcom_Setting", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    public static final String FIRSTLOGIN = "FirstLogin";
    public static void storeNotFirstLogin(Context context)
    {
        SharedPreferences( context);
        editor.putInt(FIRSTLOGIN, 0);
        editor.commit();
    }
    public static int getIsFirstLogin(Context context)
    {
        SharedPreferences( context);
        // Returns 1 until storeNotFirstLogin stores 0, so 1 means the flag has never been cleared.
        return sharedPref.getInt(FIRSTLOGIN, 1);
    }



    public static void storeUserLogin(Context context ,User user)
    {
        SharedPreferences( context);
        // The whole user is stored as one Gson JSON string under the key "User".
        editor.putString("User", new Gson().toJson(user));
        editor.commit();
    }
    public static User getUserLogin(Context context)
    {
        User user = new User();
        SharedPreferences( context);
        // With no stored value, getString gives "", which Gson parses to null, so the fallback
        // below returns a fresh User.
        User seveduser = new Gson().fromJson(sharedPref.getString("User", ""), User.class);
        if(seveduser != null)
        {
            user = seveduser;
        }
        return user;
    }
    public static void ClearUserLogin(Context context)
    {
        SharedPreferences( context);
        // Stores a default User's JSON instead of removing the key, so getUserLogin afterwards
        // returns that deserialized default object.
        editor.putString("User", new Gson().toJson(new User()));
        editor.commit();
    }


}
