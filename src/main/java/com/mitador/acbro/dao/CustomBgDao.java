/*
 * Maps CustomBg objects to rows of the CUSTOM_BG table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, the bindValues overloads fill statement parameters 1 to 6, and
 * readKey and the readEntity overloads read the same six columns back starting at a cursor offset.
 * The Properties ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and
 * the cursor offsets must agree. After an insert the new _id is written back onto the object.
 */
package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.CustomBg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CustomBgDao extends AbstractDao<CustomBg, Long> {

  public static final String TABLENAME = "CUSTOM_BG";

  /**
   * Position, Java type, field name, key flag and column name for each column; Size has position
   * 4, so it is read at offset + 4 and bound as parameter 5.
   */
  public static class Properties
  {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
    public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    public final static Property Index = new Property(3, int.class, "index", false, "INDEX");
    public final static Property Size = new Property(4, long.class, "size", false, "SIZE");
    public final static Property Name = new Property(5, String.class, "name", false, "NAME");
  }


  public CustomBgDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // URI is UNIQUE, so inserting a second row with the same non-null uri fails the constraint;
    // SQLite still accepts several rows whose uri is NULL. The column named INDEX is an SQL
    // keyword and only works because every name here is double-quoted.
    db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_BG\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"URI\" TEXT UNIQUE ," + // 1: uri
        "\"TYPE\" INTEGER NOT NULL ," + // 2: type
        "\"INDEX\" INTEGER NOT NULL ," + // 3: index
        "\"SIZE\" INTEGER NOT NULL ," + // 4: size
        "\"NAME\" TEXT);"); // 5: name
  }

  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_BG\"";
    db.execSQL(sql);
  }

  protected final void bindValues(DatabaseStatement stmt, CustomBg entity) {
    // Binds the same values at the same indexes as the SQLiteStatement overload, so keep the two
    // in step.
    stmt.clearBindings();
 
    // A null id stays unbound and becomes NULL, letting SQLite assign the autoincrement key.
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String uri = entity.getUri();
    if (uri != null) {
      stmt.bindString(2, uri);
    }
    // Type, index and size are primitives and always bound, matching their NOT NULL columns.
    stmt.bindLong(3, entity.getType());
    stmt.bindLong(4, entity.getIndex());
    stmt.bindLong(5, entity.getSize());
 
    String name = entity.getName();
    if (name != null) {
      stmt.bindString(6, name);
    }
  }

  protected final void bindValues(SQLiteStatement statement, CustomBg entity) {
    // Without clearing, a uri or name left null here would keep whatever value the previous use of
    // the statement bound.
    statement.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, id);
    }
 
    String uri = entity.getUri();
    if (uri != null) {
      statement.bindString(2, uri);
    }
    statement.bindLong(3, entity.getType());
    statement.bindLong(4, entity.getIndex());
    statement.bindLong(5, entity.getSize());
 
    String name = entity.getName();
    if (name != null) {
      statement.bindString(6, name);
    }
  }

  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /**
   * Reads columns offset to offset + 5 in property order; only id, uri and name can come back
   * null.
   */
  public CustomBg readEntity(Cursor cursor, int offset) {
    CustomBg entity = new CustomBg( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uri
        cursor.getInt(offset + 2), // type
        cursor.getInt(offset + 3), // index
        cursor.getLong(offset + 4), // size
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // name
    );
    return entity;
  }

  /**
   * Refreshes an existing object field by field from the same offsets as the constructor path.
   */
  @Override
  protected void readEntity(Cursor cursor, CustomBg entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setType(cursor.getInt(offset + 2));
    entity.setIndex(cursor.getInt(offset + 3));
    entity.setSize(cursor.getLong(offset + 4));
    entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
  }
    
  /**
   * Stores the row id SQLite returned for the insert, which equals the new _id, so later updates
   * and hasKey see the saved key.
   */
  protected final Long updateKeyAfterInsert(CustomBg entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }
  
  public Long getKey(CustomBg entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /**
   * Expects a non-null entity; true once an id is set.
   */
  public boolean hasKey(CustomBg entity) {
    return entity.getId() != null;
  }

  /**
   * True lets AbstractDao update CustomBg objects in place.
   */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
    
}
