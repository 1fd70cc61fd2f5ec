/*
 * Maps FileDownloadData objects to rows of one SQLite table keyed by a text id, for use by
 * greenDAO's AbstractDao. Properties fixes each field's ordinal and column name, and createTable
 * and dropTable manage the schema. The bindValues overloads write an entity into a prepared
 * statement, and the readEntity methods rebuild one from a cursor row. All of them depend on one
 * shared column order: property ordinal n is bound at statement index n + 1 and read from cursor
 * position offset + n, so a column that is added or moved must change in every place together.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.FileDownloadData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_DOWNLOAD_DATA".
*/
public class FileDownloadDataDao extends AbstractDao<FileDownloadData, String> {

    /**
     * Table name for this entity. createTable and dropTable spell the same name out literally, so
     * a rename must touch all three.
     */
    public static final String TABLENAME = "FILE_DOWNLOAD_DATA";

    /**
     * Properties of entity FileDownloadData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records the ordinal, Java type, field name, primary-key flag and column
         * name, and only Id is marked as the key. Ordinals 0 to 25 must match the column order in
         * createTable and the bind and read positions below. Most column names equal their field
         * names.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FileSize = new Property(1, long.class, "fileSize", false, "fileSize");
        public final static Property FileSizeStr = new Property(2, String.class, "fileSizeStr", false, "fileSizeStr");
        public final static Property DownloadURL = new Property(3, String.class, "downloadURL", false, "downloadURL");
        public final static Property DownloadFileDir = new Property(4, String.class, "downloadFileDir", false, "downloadFileDir");
        public final static Property DownloadFileName = new Property(5, String.class, "downloadFileName", false, "downloadFileName");
        public final static Property OldFileName = new Property(6, String.class, "oldFileName", false, "oldFileName");
        public final static Property Progress = new Property(7, int.class, "progress", false, "progress");
        public final static Property State = new Property(8, int.class, "state", false, "state");
        public final static Property Createtime = new Property(9, long.class, "createtime", false, "createtime");
        public final static Property DownloadSize = new Property(10, long.class, "downloadSize", false, "downloadSize");
        public final static Property IsNotSupportRange = new Property(11, boolean.class, "isNotSupportRange", false, "isNotSupportRange");
        public final static Property FileType = new Property(12, int.class, "fileType", false, "fileType");
        public final static Property FileSuffix = new Property(13, String.class, "fileSuffix", false, "fileSuffix");
        public final static Property FileSource = new Property(14, String.class, "fileSource", false, "fileSource");
        public final static Property BackupOne = new Property(15, String.class, "backupOne", false, "backupOne");
        public final static Property BackupTwo = new Property(16, String.class, "backupTwo", false, "backupTwo");
        public final static Property BackupThree = new Property(17, String.class, "backupThree", false, "backupThree");
        public final static Property DownloadURLNew = new Property(18, String.class, "downloadURLNew", false, "downloadURLNew");
        public final static Property UpdateTime = new Property(19, long.class, "updateTime", false, "updateTime");
        public final static Property WaitSt = new Property(20, int.class, "waitSt", false, "waitSt");
        public final static Property PullTime = new Property(21, int.class, "pullTime", false, "pullTime");
        public final static Property ReCount = new Property(22, int.class, "reCount", false, "reCount");
        /**
         * Field and column names differ here: the field m3u8 is stored in the column isM3u8, so
         * queries built with this Property use isM3u8.
         */
        public final static Property M3u8 = new Property(23, int.class, "m3u8", false, "isM3u8");
        /**
         * TotalTs and CurTs use the upper-case column names TOTAL_TS and CUR_TS, unlike the
         * columns above.
         */
        public final static Property TotalTs = new Property(24, int.class, "totalTs", false, "TOTAL_TS");
        public final static Property CurTs = new Property(25, int.class, "curTs", false, "CUR_TS");
    }


    /**
     * Builds the DAO without a session; DaoSession uses the two-argument constructor instead.
     */
    public FileDownloadDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Called by DaoSession, which passes its own cloned config with the identity scope already
     * set.
     */
    public FileDownloadDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, which matches the reads below that take them
        // without null checks. TEXT columns other than ID accept NULL, and the boolean is stored
        // as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DOWNLOAD_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"fileSize\" INTEGER NOT NULL ," + // 1: fileSize
                "\"fileSizeStr\" TEXT," + // 2: fileSizeStr
                "\"downloadURL\" TEXT," + // 3: downloadURL
                "\"downloadFileDir\" TEXT," + // 4: downloadFileDir
                "\"downloadFileName\" TEXT," + // 5: downloadFileName
                "\"oldFileName\" TEXT," + // 6: oldFileName
                "\"progress\" INTEGER NOT NULL ," + // 7: progress
                "\"state\" INTEGER NOT NULL ," + // 8: state
                "\"createtime\" INTEGER NOT NULL ," + // 9: createtime
                "\"downloadSize\" INTEGER NOT NULL ," + // 10: downloadSize
                "\"isNotSupportRange\" INTEGER NOT NULL ," + // 11: isNotSupportRange
                "\"fileType\" INTEGER NOT NULL ," + // 12: fileType
                "\"fileSuffix\" TEXT," + // 13: fileSuffix
                "\"fileSource\" TEXT," + // 14: fileSource
                "\"backupOne\" TEXT," + // 15: backupOne
                "\"backupTwo\" TEXT," + // 16: backupTwo
                "\"backupThree\" TEXT," + // 17: backupThree
                "\"downloadURLNew\" TEXT," + // 18: downloadURLNew
                "\"updateTime\" INTEGER NOT NULL ," + // 19: updateTime
                "\"waitSt\" INTEGER NOT NULL ," + // 20: waitSt
                "\"pullTime\" INTEGER NOT NULL ," + // 21: pullTime
                "\"reCount\" INTEGER NOT NULL ," + // 22: reCount
                "\"isM3u8\" INTEGER NOT NULL ," + // 23: m3u8
                "\"TOTAL_TS\" INTEGER NOT NULL ," + // 24: totalTs
                "\"CUR_TS\" INTEGER NOT NULL );"); // 25: curTs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DOWNLOAD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDownloadData entity) {
        // The statement may be reused for many entities, and null strings are skipped below rather
        // than bound. Clearing first makes every skipped index NULL instead of a value left over
        // from the previous entity.
        stmt.clearBindings();
 
        // Indexes are 1-based, so the id at ordinal 0 goes to index 1. The ID column is NOT NULL,
        // so the id must be set before the entity is written.
        stmt.bindString(1, entity.getId());
        stmt.bindLong(2, entity.getFileSize());
 
        String fileSizeStr = entity.getFileSizeStr();
        // A null string is left unbound, and SQLite stores it as NULL. For example, a null
        // fileSizeStr leaves index 3 empty, and readEntity later returns null for that field.
        if (fileSizeStr != null) {
            stmt.bindString(3, fileSizeStr);
        }
 
        String downloadURL = entity.getDownloadURL();
        if (downloadURL != null) {
            stmt.bindString(4, downloadURL);
        }
 
        String downloadFileDir = entity.getDownloadFileDir();
        if (downloadFileDir != null) {
            stmt.bindString(5, downloadFileDir);
        }
 
        String downloadFileName = entity.getDownloadFileName();
        if (downloadFileName != null) {
            stmt.bindString(6, downloadFileName);
        }
 
        String oldFileName = entity.getOldFileName();
        if (oldFileName != null) {
            stmt.bindString(7, oldFileName);
        }
        // Primitive fields are bound unconditionally, widened to long. For example, progress at
        // ordinal 7 goes to index 8.
        stmt.bindLong(8, entity.getProgress());
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getCreatetime());
        stmt.bindLong(11, entity.getDownloadSize());
        // Stores true as 1 and false as 0; readEntity turns the value back into a boolean with !=
        // 0.
        stmt.bindLong(12, entity.getIsNotSupportRange() ? 1L: 0L);
        stmt.bindLong(13, entity.getFileType());
 
        String fileSuffix = entity.getFileSuffix();
        if (fileSuffix != null) {
            stmt.bindString(14, fileSuffix);
        }
 
        String fileSource = entity.getFileSource();
        if (fileSource != null) {
            stmt.bindString(15, fileSource);
        }
 
        String backupOne = entity.getBackupOne();
        if (backupOne != null) {
            stmt.bindString(16, backupOne);
        }
 
        String backupTwo = entity.getBackupTwo();
        if (backupTwo != null) {
            stmt.bindString(17, backupTwo);
        }
 
        String backupThree = entity.getBackupThree();
        if (backupThree != null) {
            stmt.bindString(18, backupThree);
        }
 
        String downloadURLNew = entity.getDownloadURLNew();
        if (downloadURLNew != null) {
            stmt.bindString(19, downloadURLNew);
        }
        stmt.bindLong(20, entity.getUpdateTime());
        stmt.bindLong(21, entity.getWaitSt());
        stmt.bindLong(22, entity.getPullTime());
        stmt.bindLong(23, entity.getReCount());
        stmt.bindLong(24, entity.getM3u8());
        stmt.bindLong(25, entity.getTotalTs());
        // curTs at ordinal 25 is the last value, at index 26. The number of bound indexes must
        // equal the 26 columns in createTable.
        stmt.bindLong(26, entity.getCurTs());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDownloadData entity) {
        // Applies the same bindings as the DatabaseStatement overload to a raw Android
        // SQLiteStatement. The two must be changed together, or rows written through one path
        // would differ from rows written through the other.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
        stmt.bindLong(2, entity.getFileSize());
 
        String fileSizeStr = entity.getFileSizeStr();
        if (fileSizeStr != null) {
            stmt.bindString(3, fileSizeStr);
        }
 
        String downloadURL = entity.getDownloadURL();
        if (downloadURL != null) {
            stmt.bindString(4, downloadURL);
        }
 
        String downloadFileDir = entity.getDownloadFileDir();
        if (downloadFileDir != null) {
            stmt.bindString(5, downloadFileDir);
        }
 
        String downloadFileName = entity.getDownloadFileName();
        if (downloadFileName != null) {
            stmt.bindString(6, downloadFileName);
        }
 
        String oldFileName = entity.getOldFileName();
        if (oldFileName != null) {
            stmt.bindString(7, oldFileName);
        }
        stmt.bindLong(8, entity.getProgress());
        stmt.bindLong(9, entity.getState());
        stmt.bindLong(10, entity.getCreatetime());
        stmt.bindLong(11, entity.getDownloadSize());
        stmt.bindLong(12, entity.getIsNotSupportRange() ? 1L: 0L);
        stmt.bindLong(13, entity.getFileType());
 
        String fileSuffix = entity.getFileSuffix();
        if (fileSuffix != null) {
            stmt.bindString(14, fileSuffix);
        }
 
        String fileSource = entity.getFileSource();
        if (fileSource != null) {
            stmt.bindString(15, fileSource);
        }
 
        String backupOne = entity.getBackupOne();
        if (backupOne != null) {
            stmt.bindString(16, backupOne);
        }
 
        String backupTwo = entity.getBackupTwo();
        if (backupTwo != null) {
            stmt.bindString(17, backupTwo);
        }
 
        String backupThree = entity.getBackupThree();
        if (backupThree != null) {
            stmt.bindString(18, backupThree);
        }
 
        String downloadURLNew = entity.getDownloadURLNew();
        if (downloadURLNew != null) {
            stmt.bindString(19, downloadURLNew);
        }
        stmt.bindLong(20, entity.getUpdateTime());
        stmt.bindLong(21, entity.getWaitSt());
        stmt.bindLong(22, entity.getPullTime());
        stmt.bindLong(23, entity.getReCount());
        stmt.bindLong(24, entity.getM3u8());
        stmt.bindLong(25, entity.getTotalTs());
        stmt.bindLong(26, entity.getCurTs());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text ID in the entity's first column, at offset + 0. The offset lets this
        // entity's columns start later in a wider cursor row.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileDownloadData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row, where column offset + n supplies the constructor
        // argument for ordinal n. Nullable TEXT columns are checked with isNull and become null,
        // while NOT NULL columns are read directly. The argument order must match the
        // FileDownloadData constructor exactly, because the compiler checks only types; swapping
        // two int fields, for example, would go unnoticed.
        FileDownloadData entity = new FileDownloadData( //
            cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // fileSize
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileSizeStr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadURL
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadFileDir
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downloadFileName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // oldFileName
            cursor.getInt(offset + 7), // progress
            cursor.getInt(offset + 8), // state
            cursor.getLong(offset + 9), // createtime
            cursor.getLong(offset + 10), // downloadSize
            cursor.getShort(offset + 11) != 0, // isNotSupportRange
            cursor.getInt(offset + 12), // fileType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fileSuffix
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fileSource
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // backupOne
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // backupTwo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // backupThree
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // downloadURLNew
            cursor.getLong(offset + 19), // updateTime
            cursor.getInt(offset + 20), // waitSt
            cursor.getInt(offset + 21), // pullTime
            cursor.getInt(offset + 22), // reCount
            cursor.getInt(offset + 23), // m3u8
            cursor.getInt(offset + 24), // totalTs
            cursor.getInt(offset + 25) // curTs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileDownloadData entity, int offset) {
        // Fills an existing entity from the row instead of allocating a new one, using the same
        // offset + n positions. Every field is overwritten, including the id.
        entity.setId(cursor.getString(offset + 0));
        entity.setFileSize(cursor.getLong(offset + 1));
        entity.setFileSizeStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadURL(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadFileDir(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOldFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProgress(cursor.getInt(offset + 7));
        entity.setState(cursor.getInt(offset + 8));
        entity.setCreatetime(cursor.getLong(offset + 9));
        entity.setDownloadSize(cursor.getLong(offset + 10));
        // Reads the stored 0 or 1 back as a boolean, and any nonzero value gives true.
        entity.setIsNotSupportRange(cursor.getShort(offset + 11) != 0);
        entity.setFileType(cursor.getInt(offset + 12));
        entity.setFileSuffix(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFileSource(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBackupOne(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBackupTwo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBackupThree(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDownloadURLNew(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpdateTime(cursor.getLong(offset + 19));
        entity.setWaitSt(cursor.getInt(offset + 20));
        entity.setPullTime(cursor.getInt(offset + 21));
        entity.setReCount(cursor.getInt(offset + 22));
        entity.setM3u8(cursor.getInt(offset + 23));
        entity.setTotalTs(cursor.getInt(offset + 24));
        entity.setCurTs(cursor.getInt(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FileDownloadData entity, long rowId) {
        // The key is the text id the caller set, not SQLite's rowId, so the rowId argument is
        // ignored and the entity's own id comes back unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(FileDownloadData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileDownloadData entity) {
        // Always throws UnsupportedOperationException, whatever entity is passed.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns a constant true, so the answer never depends on the entity.
        return true;
    }
    
}
