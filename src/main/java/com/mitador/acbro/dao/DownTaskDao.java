/*
 * Maps DownTask objects to rows of the DOWN_TASK table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema, both bindValues overloads copy the ten fields into statement
 * parameters, and readKey and the readEntity overloads rebuild or refresh objects from ten
 * consecutive cursor columns. Each column's position is shared by its Properties ordinal, its
 * place in CREATE TABLE, its bind index (ordinal plus one) and its cursor offset, so all four must
 * change together. The key is the autoincrement _id, filled in on the object after insert, and
 * FILE_NAME carries a uniqueness constraint.
 */
package com.mitador.acbro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mitador.acbro.bean.DownTask;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownTaskDao extends AbstractDao<DownTask, Long> {

  public static final String TABLENAME = "DOWN_TASK";

  /**
   * The first argument of each Property is its column position; MimeType has position 9, so it is
   * read at offset + 9 and bound as parameter 10.
   */
  public static class Properties
  {
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    public final static Property Url = new Property(1, String.class, "url", false, "URL");
    public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
    /**
     * FileSize, Progress and Time use Long so a missing value can be stored as NULL; Status and
     * FileType are primitives and always hold a number.
     */
    public final static Property FileSize = new Property(3, Long.class, "fileSize", false, "FILE_SIZE");
    public final static Property Progress = new Property(4, Long.class, "progress", false, "PROGRESS");
    public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
    public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
    public final static Property FileType = new Property(7, int.class, "fileType", false, "FILE_TYPE");
    public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
    public final static Property MimeType = new Property(9, String.class, "mimeType", false, "MIME_TYPE");
  }


  public DownTaskDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists) {
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // FILE_NAME is UNIQUE, so two tasks with the same non-null file name cannot both be inserted;
    // SQLite lets any number of rows share a NULL file name. With ifNotExists true an existing
    // table is left as it is instead of raising an error.
    db.execSQL("CREATE TABLE " + constraint + "\"DOWN_TASK\" (" + //
        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
        "\"URL\" TEXT," + // 1: url
        "\"FILE_NAME\" TEXT UNIQUE ," + // 2: fileName
        "\"FILE_SIZE\" INTEGER," + // 3: fileSize
        "\"PROGRESS\" INTEGER," + // 4: progress
        "\"FILE_PATH\" TEXT," + // 5: filePath
        "\"STATUS\" INTEGER NOT NULL ," + // 6: status
        "\"FILE_TYPE\" INTEGER NOT NULL ," + // 7: fileType
        "\"TIME\" INTEGER," + // 8: time
        "\"MIME_TYPE\" TEXT);"); // 9: mimeType
  }

  /**
   * With ifExists false, dropping a table that is not there makes SQLite report an error.
   */
  public static void dropTable(Database db, boolean ifExists) {
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_TASK\"";
    db.execSQL(sql);
  }

  protected final void bindValues(DatabaseStatement stmt, DownTask entity) {
    // Binds the same values at the same indexes as the SQLiteStatement overload, so keep the two
    // in step.
    // The parameters run from 1 to 10.
    stmt.clearBindings();
 
    // Leaving a null id unbound makes the insert store NULL in _id, so SQLite assigns the next
    // autoincrement value.
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(1, id);
    }
 
    String url = entity.getUrl();
    if (url != null) {
      stmt.bindString(2, url);
    }
 
    String fileName = entity.getFileName();
    if (fileName != null) {
      stmt.bindString(3, fileName);
    }
 
    Long fileSize = entity.getFileSize();
    if (fileSize != null) {
      stmt.bindLong(4, fileSize);
    }
 
    Long progress = entity.getProgress();
    if (progress != null) {
      stmt.bindLong(5, progress);
    }
 
    String filePath = entity.getFilePath();
    if (filePath != null) {
      stmt.bindString(6, filePath);
    }
    // Status and fileType are bound every time; they have no null state and their columns are NOT
    // NULL.
    stmt.bindLong(7, entity.getStatus());
    stmt.bindLong(8, entity.getFileType());
 
    Long time = entity.getTime();
    if (time != null) {
      stmt.bindLong(9, time);
    }
 
    String mimeType = entity.getMimeType();
    if (mimeType != null) {
      stmt.bindString(10, mimeType);
    }
  }

  protected final void bindValues(SQLiteStatement statement, DownTask entity) {
    // Clearing first stops a slot this task leaves null, such as an unset time, from reusing the
    // value bound for a previous task on the same statement.
    statement.clearBindings();
 
    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, id);
    }
 
    String url = entity.getUrl();
    if (url != null) {
      statement.bindString(2, url);
    }
 
    String fileName = entity.getFileName();
    if (fileName != null) {
      statement.bindString(3, fileName);
    }
 
    Long fileSize = entity.getFileSize();
    if (fileSize != null) {
      statement.bindLong(4, fileSize);
    }
 
    Long progress = entity.getProgress();
    if (progress != null) {
      statement.bindLong(5, progress);
    }
 
    String filePath = entity.getFilePath();
    if (filePath != null) {
      statement.bindString(6, filePath);
    }
    // Same NOT NULL pair as in the DatabaseStatement overload, at parameters 7 and 8.
    statement.bindLong(7, entity.getStatus());
    statement.bindLong(8, entity.getFileType());
 
    Long time = entity.getTime();
    if (time != null) {
      statement.bindLong(9, time);
    }
 
    String mimeType = entity.getMimeType();
    if (mimeType != null) {
      statement.bindString(10, mimeType);
    }
  }

  /**
   * Offset lets the task's columns start anywhere in the row: with offset 4 the id comes from
   * column 4 and the mime type from column 13.
   */
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    

  /**
   * Each nullable column is checked with isNull before reading, so NULL columns become null fields
   * rather than a default number or string; status and fileType are read directly as ints.
   */
  public DownTask readEntity(Cursor cursor, int offset) {
    DownTask entity = new DownTask( //
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
        cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // fileSize
        cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // progress
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
        cursor.getInt(offset + 6), // status
        cursor.getInt(offset + 7), // fileType
        cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // time
        cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // mimeType
    );
    return entity;
  }

  /**
   * Refreshes an existing DownTask from the same offsets the constructor path uses; the two must
   * list columns in the same order.
   */
  @Override
  protected void readEntity(Cursor cursor, DownTask entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    entity.setFileSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    entity.setProgress(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setStatus(cursor.getInt(offset + 6));
    entity.setFileType(cursor.getInt(offset + 7));
    entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    entity.setMimeType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
  }
    
  /**
   * The row id SQLite returns equals the new _id, because _id is an INTEGER PRIMARY KEY; storing
   * it lets later updates and deletes find the row.
   */
  protected final Long updateKeyAfterInsert(DownTask entity, long rowId) {
    entity.setId(rowId);
    return rowId;
  }
  
  /**
   * Returns null for a null task as well as for one that has not been inserted.
   */
  public Long getKey(DownTask entity) {
    if(entity != null) {
      return entity.getId();
    } else {
      return null;
    }
  }

  /**
   * Dereferences the task, so a null argument is not accepted.
   */
  public boolean hasKey(DownTask entity) {
    return entity.getId() != null;
  }

  /**
   * True lets AbstractDao update DownTask objects in place, which depends on the three-argument
   * readEntity.
   */
  @Override
  protected final boolean isEntityUpdateable() {
    return true;
  }
    
}
