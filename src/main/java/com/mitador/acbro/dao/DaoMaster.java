/*
 * Sets up the greenDAO schema at version 1 for five tables and hands out sessions over them.
 * createAllTables and dropAllTables call each DAO's static table method in turn. OpenHelper builds
 * all tables the first time a database is opened. DevOpenHelper rebuilds them on upgrade. The
 * constructor registers each DAO class so that its config is in daoConfigMap, which newSession
 * passes to DaoSession; a DaoMaster must exist before any session.
 */
package com.mitador.acbro.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE; with ifNotExists true a table that already exists is
        // left untouched.
        BookmarkDao.createTable(db, ifNotExists);
        CustomBgDao.createTable(db, ifNotExists);
        DownTaskDao.createTable(db, ifNotExists);
        EngineBeanDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BookmarkDao.dropTable(db, ifExists);
        CustomBgDao.dropTable(db, ifExists);
        DownTaskDao.dropTable(db, ifExists);
        EngineBeanDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            // Version 1 is the schema version the helper compares with the one stored in the
            // database file; a newer value here triggers onUpgrade.
            super(context, name, 1);
        }

        /** Creates all tables for schema version 1. */
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because onCreate runs only when the database has no schema yet.
            createAllTables(db, false);
        }
    }

    /** Drops and recreates all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a missing table does not throw; onCreate then rebuilds every
            // table empty, so all stored rows are lost on upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // This version must match the one OpenHelper passes, 1.
        super(db, 1);
        // Each registered class gets a DaoConfig entry in daoConfigMap; DaoSession looks up
        // exactly these five classes, so a class left out here makes its lookup return null.
        registerDaoClass(BookmarkDao.class);
        registerDaoClass(CustomBgDao.class);
        registerDaoClass(DownTaskDao.class);
        registerDaoClass(EngineBeanDao.class);
        registerDaoClass(HistoryDao.class);
    }

    public DaoSession newSession() {
        // The session identity scope lets loads of the same key within one session return the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
