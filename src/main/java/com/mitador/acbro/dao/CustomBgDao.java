package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.CustomBg;

import org.a.a.a.c_2;
import org.a.a.g;

/**
 * Maps CustomBg objects to rows of CUSTOM_BG. Property ordinals, column order, bind indexes and
 * cursor offsets must stay aligned.
 */
public class CustomBgDao extends org.a.a.a_2 {

  public static final String TABLENAME = "CUSTOM_BG";

  public static class Properties
  {
    public final static g Id = new g(0, Long.class, "id", true, "_id");
    public final static g Uri = new g(1, String.class, "uri", false, "URI");
    public final static g Type = new g(2, int.class, "type", false, "TYPE");
    /**
     * INDEX is an SQL keyword. The column only works because every statement here quotes its name.
     */
    public final static g Index = new g(3, int.class, "index", false, "INDEX");
    public final static g Size = new g(4, long.class, "size", false, "SIZE");
    public final static g Name = new g(5, String.class, "name", false, "NAME");
  }


  public CustomBgDao(org.a.a.c.a_2 config, DaoSession daoSession) {
    super(config, daoSession);
  }

  // Untyped overrides of the base DAO, delegating to the typed methods below.
  @Override
  protected Object a(Object entity, long rowId) {
    return updateKeyAfterInsert((CustomBg) entity, rowId);
  }

  @Override
  protected void a(SQLiteStatement statement, Object entity) {
    bindStatementValues(statement, (CustomBg) entity);
  }

  @Override
  protected void a(c_2 stmt, Object entity) {
    bindValues(stmt, (CustomBg) entity);
  }

  @Override
  public boolean a(Object entity) {
    return hasKey((CustomBg) entity);
  }

  @Override
  public Object b(Object entity) {
    return getKey((CustomBg) entity);
  }

  @Override
  public Object c(Cursor cursor, int offset) {
    return readKey(cursor, offset);
  }

  @Override
  public Object d(Cursor cursor, int offset) {
    return readEntity(cursor, offset);
  }

  public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // URI is UNIQUE, so inserting a second row with the same non-null URI violates the constraint.
    // SQLite still allows several rows with a NULL URI.
    db.a("CREATE TABLE " + constraint + "\"CUSTOM_BG\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"URI\" TEXT UNIQUE ," + // 1: uri
        "\"TYPE\" INTEGER NOT NULL ," + // 2: type
        "\"INDEX\" INTEGER NOT NULL ," + // 3: index
        "\"SIZE\" INTEGER NOT NULL ," + // 4: size
        "\"NAME\" TEXT);"); // 5: name
  }

  public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_BG\"";
    db.a(sql);
  }

  protected final void bindValues(c_2 stmt, CustomBg entity) {
    // Binds the same values at the same indexes as bindStatementValues, so keep the two in step.
    stmt.c();
 
    Long id = entity.getId();
    if (id != null) {
      stmt.a(1, id);
    }
 
    String uri = entity.getUri();
    if (uri != null) {
      stmt.a(2, uri);
    }
    // Type, index and size have NOT NULL columns, so they are bound unconditionally, as 0 if
    // unset.
    stmt.a(3, entity.getType());
    stmt.a(4, entity.getIndex());
    stmt.a(5, entity.getSize());
 
    String name = entity.getName();
    if (name != null) {
      stmt.a(6, name);
    }
  }

  protected final void bindStatementValues(SQLiteStatement statement, CustomBg entity) {
    // A null uri or name is left unbound. Clearing first makes it NULL instead of the previous
    // entity's value.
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
   * Six columns are read, from offset to offset + 5. Only id, uri and name can come back null.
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

  public boolean hasKey(CustomBg entity) {
    // Unlike getKey, this dereferences entity, so entity must not be null.
    return entity.getId() != null;
  }

  @Override
  protected final boolean a() {
    return true;
  }
    
}
