/*
 * Maps EngineBean objects to rows of the ENGINE_BEAN table for greenDAO's AbstractDao. createTable
 * and dropTable manage the schema, the bindValues overloads write seven statement parameters, and
 * readKey and the readEntity overloads read seven consecutive cursor columns back. One column
 * order ties together the Properties ordinals, the CREATE TABLE text, the bind indexes (ordinal
 * plus one) and the cursor offsets. The boolean isCustomEngine field is stored as an integer 1 or
 * 0 and read back as nonzero means true.
 */
package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.EngineBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EngineBeanDao extends AbstractDao<EngineBean, Long> {

  public static final String TABLENAME = "ENGINE_BEAN";

  /**
   * Position, type, field name, key flag and column name for each column; IsCustomEngine has
   * position 6, so it is read at offset + 6 and bound as parameter 7.
   */
  public static class Properties
  {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    /**
     * The five engine text fields are all nullable TEXT columns, bound only when non-null.
     */
    public final static Property EngineName = new Property(1, String.class, "engineName", false, "ENGINE_NAME");
    public final static Property EngineUrl = new Property(2, String.class, "engineUrl", false, "ENGINE_URL");
    public final static Property EngineIconResId = new Property(3, String.class, "engineIconResId", false, "ENGINE_ICON_RES_ID");
    public final static Property EngineTextIcon = new Property(4, String.class, "engineTextIcon", false, "ENGINE_TEXT_ICON");
    public final static Property EngineIconUrl = new Property(5, String.class, "engineIconUrl", false, "ENGINE_ICON_URL");
    /**
     * Declared as boolean, but stored in an INTEGER column because SQLite has no boolean type.
     */
    public final static Property IsCustomEngine = new Property(6, boolean.class, "isCustomEngine", false, "IS_CUSTOM_ENGINE");
  }


  public EngineBeanDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // The five text columns accept NULL; IS_CUSTOM_ENGINE is NOT NULL, which the always-bound 1 or
    // 0 satisfies. With ifNotExists true an existing table is left untouched instead of failing.
    db.execSQL("CREATE TABLE " + constraint + "\"ENGINE_BEAN\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"ENGINE_NAME\" TEXT," + // 1: engineName
        "\"ENGINE_URL\" TEXT," + // 2: engineUrl
        "\"ENGINE_ICON_RES_ID\" TEXT," + // 3: engineIconResId
        "\"ENGINE_TEXT_ICON\" TEXT," + // 4: engineTextIcon
        "\"ENGINE_ICON_URL\" TEXT," + // 5: engineIconUrl
        "\"IS_CUSTOM_ENGINE\" INTEGER NOT NULL );"); // 6: isCustomEngine
  }

  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENGINE_BEAN\"";
    db.execSQL(sql);
  }

  protected final void bindValues(DatabaseStatement stmt, EngineBean entity) {
    // Binds the same values at the same indexes as the SQLiteStatement overload, so keep the two
    // in step.
    stmt.clearBindings();
 
    // A null id is not bound, so SQLite assigns the autoincrement _id and updateKeyAfterInsert
    // later copies it to the object.
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String engineName = entity.getEngineName();
    if (engineName != null) {
      stmt.bindString(2, engineName);
    }
 
    String engineUrl = entity.getEngineUrl();
    if (engineUrl != null) {
      stmt.bindString(3, engineUrl);
    }
 
    String engineIconResId = entity.getEngineIconResId();
    if (engineIconResId != null) {
      stmt.bindString(4, engineIconResId);
    }
 
    String engineTextIcon = entity.getEngineTextIcon();
    if (engineTextIcon != null) {
      stmt.bindString(5, engineTextIcon);
    }
 
    String engineIconUrl = entity.getEngineIconUrl();
    if (engineIconUrl != null) {
      stmt.bindString(6, engineIconUrl);
    }
    // True is stored as 1 and false as 0.
    stmt.bindLong(7, entity.getIsCustomEngine() ? 1L: 0L);
  }

  protected final void bindValues(SQLiteStatement statement, EngineBean entity) {
    // Clearing before binding keeps values from an earlier bind out of slots this engine leaves
    // null, such as an absent icon URL.
    statement.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, id);
    }
 
    String engineName = entity.getEngineName();
    if (engineName != null) {
      statement.bindString(2, engineName);
    }
 
    String engineUrl = entity.getEngineUrl();
    if (engineUrl != null) {
      statement.bindString(3, engineUrl);
    }
 
    String engineIconResId = entity.getEngineIconResId();
    if (engineIconResId != null) {
      statement.bindString(4, engineIconResId);
    }
 
    String engineTextIcon = entity.getEngineTextIcon();
    if (engineTextIcon != null) {
      statement.bindString(5, engineTextIcon);
    }
 
    String engineIconUrl = entity.getEngineIconUrl();
    if (engineIconUrl != null) {
      statement.bindString(6, engineIconUrl);
    }
    // Must encode the flag the same way as the DatabaseStatement overload, since both paths write
    // the same column.
    statement.bindLong(7, entity.getIsCustomEngine() ? 1L: 0L);
  }

  /**
   * Returns null when the _id column at offset is NULL, otherwise its value; with offset 2 the key
   * comes from column 2.
   */
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /**
   * Builds a new EngineBean from columns offset to offset + 6. The flag is decoded as
   * getShort(...) != 0, so a stored 1, or any other nonzero value such as 2, reads as true, and
   * only 0 reads as false.
   */
  public EngineBean readEntity(Cursor cursor, int offset) {
    EngineBean entity = new EngineBean( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // engineName
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // engineUrl
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // engineIconResId
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // engineTextIcon
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // engineIconUrl
        cursor.getShort(offset + 6) != 0 // isCustomEngine
    );
    return entity;
  }

  /**
   * Refreshes an existing object from the same offsets and flag decoding as the constructor path.
   */
  @Override
  protected void readEntity(Cursor cursor, EngineBean entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setEngineName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setEngineUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setEngineIconResId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setEngineTextIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setEngineIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setIsCustomEngine(cursor.getShort(offset + 6) != 0);
  }
    
  /**
   * The row id SQLite returns equals the new _id because _id is an INTEGER PRIMARY KEY; setting it
   * lets later updates reach the row.
   */
  protected final Long updateKeyAfterInsert(EngineBean entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }
  
  /**
   * Gives null both for a null engine and for one never inserted.
   */
  public Long getKey(EngineBean entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /**
   * Dereferences the entity, so it must not be null; true once an id is set.
   */
  public boolean hasKey(EngineBean entity) {
    return entity.getId() != null;
  }

  /**
   * True lets AbstractDao update EngineBean objects in place.
   */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
    
}
