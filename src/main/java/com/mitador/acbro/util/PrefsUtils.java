/*
 * Static wrapper around one SharedPreferences file named config, opened once by init and then read
 * and written through typed get and put helpers that commit synchronously.
 */
package com.mitador.acbro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitador.acbro.base.ACBroApplication;

public class PrefsUtils {
    private static SharedPreferences prefs;

    public static void init(Context context){
        if (prefs == null){
            // A null context falls back to the application context; once prefs is set, later init
            // calls do nothing.
            if (context == null) context = ACBroApplication.appContext;
            try {
                prefs = context.getSharedPreferences(
                        "config", Context.MODE_PRIVATE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static void putString(String key,String value){
        if (prefs == null) return;
        if (prefs.edit() == null) {
            return;
        }
        try {
            // commit writes to disk before returning, so each put blocks the calling thread.
            prefs.edit().putString(key, value).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getString(String key,String defValue){
        // init must have run first, because the getters use prefs without a null check.
        return prefs.getString(key,defValue);
    }


    public static void putBoolean(String key,boolean value){
        try {
            prefs.edit().putBoolean(key,value).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key,boolean defValue){
        return prefs.getBoolean(key,defValue);
    }

    public static void putInt(String key,int value){
        try {
            prefs.edit().putInt(key,value).commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static int getInt(String key,int defValue){
        return prefs.getInt(key,defValue);
    }

}
