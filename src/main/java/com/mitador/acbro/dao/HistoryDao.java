package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.History;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.
     */
    public static class Properties {
        /**
         * Property indexes 0 to 4 follow the column order in createTable and the cursor offsets in
         * readEntity; the id property maps to the "_id" column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property icon = new Property(3, byte[].class, "icon", false, "ICON");
        public final static Property visitDate = new Property(4, Long.class, "visit_date", false, "VISIT_DATE");
    }

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is UNIQUE, so a second row with the same URL violates the constraint, while SQLite
        // still accepts several rows with a NULL URL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT UNIQUE ," + // 2: url
                "\"ICON\" BLOB," + // 3: icon
                "\"VISIT_DATE\" INTEGER);"); // 4: visitDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    /** Binds the entity's values to the library statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // Same binding as the SQLiteStatement overload below; the bind indexes of both must stay
        // in step: property n binds at slot n + 1.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        byte[] icon = entity.getIcon();
        if (icon != null) {
            stmt.bindBlob(4, icon);
        }

        Long visitDate = entity.getVisit_date();
        if (visitDate != null) {
            stmt.bindLong(5, visitDate);
        }
    }

    /** Binds the entity's values to the SQLite statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        // Bindings are cleared first so that a null field leaves its slot NULL instead of keeping
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        byte[] icon = entity.getIcon();
        if (icon != null) {
            stmt.bindBlob(4, icon);
        }

        Long visitDate = entity.getVisit_date();
        if (visitDate != null) {
            stmt.bindLong(5, visitDate);
        }
    }

    /** Reads the key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the row, for example 0 when the query
        // selects only HISTORY columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** Reads a whole entity from the cursor row. */
    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Argument order must follow columns 0 to 4; a NULL column becomes null, not 0 or an empty
        // string.
        History entity = new History(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // visitDate
        );
        return entity;
    }

    /** Reads a whole row from the cursor into an existing entity. */
    @Override
    protected void readEntity(Cursor cursor, History entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
        entity.setVisit_date(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // Writes the new row id back so later updates of this object target the same row.
        entity.setId(rowId);
        return rowId;
    }

    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(History entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(History entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    /** Entities of this table can be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
