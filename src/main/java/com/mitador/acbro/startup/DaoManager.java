/*
 * Builds and caches one greenDAO stack: an open helper over the database file, a DaoMaster over
 * its writable database, and one DaoSession from which every manager takes its DAO. The static
 * getters create missing pieces on demand, so any of them may be called first. getDaoSession goes
 * to getDaoMaster, then getDatabase, then getInstance, which builds the helper when absent.
 */
package com.mitador.acbro.startup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitador.acbro.dao.DaoMaster;
import com.mitador.acbro.dao.DaoSession;

public class DaoManager {

    private static DaoMaster.DevOpenHelper devHelper;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DaoManager instance;
    private Context context;

    private DaoManager(Context context) {
        this.context = context;
        // The helper is set before the master and session are requested, so the nested getDatabase
        // call finds it and does not recurse into getInstance.
        devHelper = new DaoMaster.DevOpenHelper(context, "test");
        getDaoMaster(context);
        getDaoSession(this.context);
    }

    public static DaoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(context);
                }
            }
        }
        return instance;
    }


    public static SQLiteDatabase getDatabase(Context context) {
        if (devHelper == null) {
            getInstance(context);
        }
        return devHelper.getWritableDatabase();
    }

    /**
     * 取得DaoMaster
     */
    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            // The same class lock is used throughout. Nested getters re-enter it, since Java
            // monitors are reentrant.
            synchronized (DaoManager.class) {
                if (daoMaster == null) {
                    daoMaster = new DaoMaster(getDatabase(context));
                }
            }
        }
        return daoMaster;
    }

    /**
     * 取得DaoSession
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (DaoManager.class) {
                if (daoSession == null)
                    daoSession = getDaoMaster(context).newSession();
            }
        }
        return daoSession;
    }

}
