/*
 * Maps Bookmark objects to rows of the BOOKMARK SQLite table through the hooks greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema. The two bindValues overloads
 * write an object's fields into statement parameters 1 to 9, and readKey plus the two readEntity
 * overloads turn cursor columns back into objects. One column order is shared by the Properties
 * ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets, so
 * a column has to be added or moved in all four places together. Keys come from the autoincrement
 * _id column and are copied onto the object after an insert.
 */
package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.Bookmark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BookmarkDao extends AbstractDao<Bookmark, Long> {

  /**
   * Must match the quoted table name used in createTable and dropTable.
   */
  public static final String TABLENAME = "BOOKMARK";

  /**
   * Column metadata used to build queries. The first argument is the column's position, read at
   * cursor offset plus that number and bound at parameter that number plus one; the boolean marks
   * the primary key; the last argument is the SQL column name. For example, Pid has position 8, so
   * it is read from offset + 8 and bound as parameter 9.
   */
  public static class Properties
  {
    /**
     * The key column is named _id, the name Android cursor adapters look for; the Long type lets
     * an unsaved Bookmark carry a null id.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    public final static Property Url = new Property(2, String.class, "url", false, "URL");
    public final static Property Icon = new Property(3, byte[].class, "icon", false, "ICON");
    public final static Property BookmarkDate = new Property(4, Long.class, "bookmark_date", false, "BOOKMARK_DATE");
    public final static Property VisitDate = new Property(5, Long.class, "visit_date", false, "VISIT_DATE");
    public final static Property IconUrl = new Property(6, String.class, "iconUrl", false, "ICON_URL");
    /**
     * Type and Pid are primitives to match their NOT NULL columns, so they have no null state.
     */
    public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
    public final static Property Pid = new Property(8, long.class, "pid", false, "PID");
  }


  public BookmarkDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  /**
   * With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "BOOKMARK" (...), so running it
   * on a database that already has the table does nothing; with false that case makes SQLite
   * report an error.
   */
  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" + //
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

  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
    db.execSQL(sql);
  }

  protected final void bindValues(DatabaseStatement stmt, Bookmark entity) {
    // Binds the same values at the same indexes as the SQLiteStatement overload, so keep the two
    // in step.
    stmt.clearBindings();
 
    // A null id is left unbound and inserts as NULL into the INTEGER PRIMARY KEY column, so SQLite
    // picks the row id itself and updateKeyAfterInsert copies it back.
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
 
    Long bookmark_date = entity.getBookmark_date();
    if (bookmark_date != null) {
      stmt.bindLong(5, bookmark_date);
    }
 
    Long visit_date = entity.getVisit_date();
    if (visit_date != null) {
      stmt.bindLong(6, visit_date);
    }
 
    String iconUrl = entity.getIconUrl();
    if (iconUrl != null) {
      stmt.bindString(7, iconUrl);
    }
    // Type and pid are primitives and are bound every time, which keeps the NOT NULL columns
    // satisfied.
    stmt.bindLong(8, entity.getType());
    stmt.bindLong(9, entity.getPid());
  }

  protected final void bindValues(SQLiteStatement statement, Bookmark entity) {
    // Clearing first matters when a statement is run again: a slot this entity leaves null would
    // otherwise keep the value bound for the previous entity.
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
    statement.bindLong(8, entity.getType());
    statement.bindLong(9, entity.getPid());
  }

  /**
   * Offset is the column where this entity's columns begin in the row, so with offset 3 the id
   * comes from column 3; a NULL there gives null.
   */
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /**
   * Builds a new Bookmark from nine consecutive columns. Each nullable column is tested with
   * isNull first, because getLong and getString would not yield a Java null for the boxed fields.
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

  /**
   * Overwrites every field of an existing object from the same offsets as the constructor path, so
   * the two methods must stay in step.
   */
  @Override
  protected void readEntity(Cursor cursor, Bookmark entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
    entity.setBookmark_date(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    entity.setVisit_date(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    entity.setIconUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    entity.setType(cursor.getInt(offset + 7));
    entity.setPid(cursor.getLong(offset + 8));
  }
    
  /**
   * The row id SQLite returns equals the new _id because _id is an INTEGER PRIMARY KEY; storing it
   * makes hasKey true and points later updates at that row.
   */
  protected final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }
  
  /**
   * Returns null both for a null entity and for one not yet inserted.
   */
  public Long getKey(Bookmark entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /**
   * Unlike getKey, this dereferences the entity, so it must not be null.
   */
  public boolean hasKey(Bookmark entity) {
    return entity.getId() != null;
  }

  /**
   * Returning true lets AbstractDao change Bookmark objects in place, through the three-argument
   * readEntity and updateKeyAfterInsert.
   */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
    
}
