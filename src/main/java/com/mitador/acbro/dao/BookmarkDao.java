package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.Bookmark;

import org.a.a.a.c_2;
import org.a.a.g;

/**
 * Maps Bookmark objects to rows of the BOOKMARK table. Property ordinals, CREATE TABLE column
 * order, bind indexes and cursor offsets all follow one order, so changing one means changing all
 * four.
 */
public class BookmarkDao extends org.a.a.a_2 {

  public static final String TABLENAME = "BOOKMARK";

  public static class Properties
  {
    /**
     * Ordinal 0 is the key. It binds at parameter 1 and is read from cursor column offset + 0.
     */
    public final static g Id = new g(0, Long.class, "id", true, "_id");
    public final static g Title = new g(1, String.class, "title", false, "TITLE");
    public final static g Url = new g(2, String.class, "url", false, "URL");
    public final static g Icon = new g(3, byte[].class, "icon", false, "ICON");
    public final static g BookmarkDate = new g(4, Long.class, "bookmark_date", false, "BOOKMARK_DATE");
    public final static g VisitDate = new g(5, Long.class, "visit_date", false, "VISIT_DATE");
    public final static g IconUrl = new g(6, String.class, "iconUrl", false, "ICON_URL");
    public final static g Type = new g(7, int.class, "type", false, "TYPE");
    public final static g Pid = new g(8, long.class, "pid", false, "PID");
  }


  public BookmarkDao(org.a.a.c.a_2 config, DaoSession daoSession) {
    super(config, daoSession);
  }

  // Untyped overrides of the base DAO, delegating to the typed methods below.
  @Override
  protected Object a(Object entity, long rowId) {
    return updateKeyAfterInsert((Bookmark) entity, rowId);
  }

  @Override
  protected void a(SQLiteStatement statement, Object entity) {
    bindStatementValues(statement, (Bookmark) entity);
  }

  @Override
  protected void a(c_2 stmt, Object entity) {
    bindValues(stmt, (Bookmark) entity);
  }

  @Override
  public boolean a(Object entity) {
    return hasKey((Bookmark) entity);
  }

  @Override
  public Object b(Object entity) {
    return getKey((Bookmark) entity);
  }

  @Override
  public Object c(Cursor cursor, int offset) {
    return readKey(cursor, offset);
  }

  @Override
  public Object d(Cursor cursor, int offset) {
    return readEntity(cursor, offset);
  }

  /**
   * With ifNotExists false, SQLite fails on a table that already exists instead of skipping it.
   */
  public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    db.a("CREATE TABLE " + constraint + "\"BOOKMARK\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"TITLE\" TEXT," + // 1: title
        "\"URL\" TEXT," + // 2: url
        "\"ICON\" BLOB," + // 3: icon
        "\"BOOKMARK_DATE\" INTEGER," + // 4: bookmark_date
        "\"VISIT_DATE\" INTEGER," + // 5: visit_date
        "\"ICON_URL\" TEXT," + // 6: iconUrl
        "\"TYPE\" INTEGER NOT NULL ," + // 7: type
        "\"PID\" INTEGER NOT NULL );"); // 8: pid
  }

  public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
    db.a(sql);
  }

  protected final void bindValues(c_2 stmt, Bookmark entity) {
    // Binds the same values at the same indexes as bindStatementValues, so keep the two in step.
    stmt.c();
 
    Long id = entity.getId();
    // A null id leaves parameter 1 unbound, so on insert SQLite assigns the AUTOINCREMENT key. A
    // set id inserts with that key.
    if (id != null) {
      stmt.a(1, id);
    }
 
    String title = entity.getTitle();
    if (title != null) {
      stmt.a(2, title);
    }
 
    String url = entity.getUrl();
    if (url != null) {
      stmt.a(3, url);
    }
 
    byte[] icon = entity.getIcon();
    if (icon != null) {
      stmt.a(4, icon);
    }
 
    Long bookmark_date = entity.getBookmark_date();
    if (bookmark_date != null) {
      stmt.a(5, bookmark_date);
    }
 
    Long visit_date = entity.getVisit_date();
    if (visit_date != null) {
      stmt.a(6, visit_date);
    }
 
    String iconUrl = entity.getIconUrl();
    if (iconUrl != null) {
      stmt.a(7, iconUrl);
    }
    // Type and pid are primitives with NOT NULL columns, so they are always bound, as 0 if never
    // set.
    stmt.a(8, entity.getType());
    stmt.a(9, entity.getPid());
  }

  protected final void bindStatementValues(SQLiteStatement statement, Bookmark entity) {
    // Null fields below are skipped rather than bound. Clearing first resets every parameter to
    // NULL, so a reused statement does not keep the previous bookmark's values.
    statement.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, id);
    }
 
    String title = entity.getTitle();
    if (title != null) {
      statement.bindString(2, title);
    }
 
    String url = entity.getUrl();
    if (url != null) {
      statement.bindString(3, url);
    }
 
    byte[] icon = entity.getIcon();
    if (icon != null) {
      statement.bindBlob(4, icon);
    }
 
    Long bookmark_date = entity.getBookmark_date();
    if (bookmark_date != null) {
      statement.bindLong(5, bookmark_date);
    }
 
    Long visit_date = entity.getVisit_date();
    if (visit_date != null) {
      statement.bindLong(6, visit_date);
    }
 
    String iconUrl = entity.getIconUrl();
    if (iconUrl != null) {
      statement.bindString(7, iconUrl);
    }
    // Each index is the column ordinal plus one: type is ordinal 7 and binds at 8.
    statement.bindLong(8, entity.getType());
    statement.bindLong(9, entity.getPid());
  }

  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /**
   * Columns are read from offset onward, so with offset 3 the id comes from column 3 and pid from
   * column 11. Only the NOT NULL columns skip the null check.
   */
  public Bookmark readEntity(Cursor cursor, int offset) {
    Bookmark entity = new Bookmark( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
        cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // icon
        cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bookmark_date
        cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // visit_date
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconUrl
        cursor.getInt(offset + 7), // type
        cursor.getLong(offset + 8) // pid
    );
    return entity;
  }
    
  protected final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
    // _id is INTEGER PRIMARY KEY, which makes it the SQLite rowid. Writing rowId back gives the
    // entity its assigned key.
    entity.setId(rowId);
    return rowId;
  }
  
  public Long getKey(Bookmark entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /**
   * Unlike getKey, this dereferences entity, so entity must not be null.
   */
  public boolean hasKey(Bookmark entity) {
    return entity.getId() != null;
  }

  @Override
  protected final boolean a() {
    return true;
  }
    
}
