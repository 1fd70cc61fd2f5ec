/*
 * Converts between AnalysisTemplatesEntity objects and a three-column SQLite table whose Long key
 * lives in the _id column. greenDAO calls bindValues to fill insert and update statements, and
 * readKey and readEntity to turn cursor rows back into objects. After an insert it calls
 * updateKeyAfterInsert so the new row id reaches the object. Column positions are written in four
 * places: the Properties ordinals, the CREATE TABLE order, the one-based bind indexes and the
 * cursor offsets. Adding or moving a column means changing all four together.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.AnalysisTemplatesEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ANALYSIS_TEMPLATES_ENTITY".
*/
public class AnalysisTemplatesEntityDao extends AbstractDao<AnalysisTemplatesEntity, Long> {

    public static final String TABLENAME = "ANALYSIS_TEMPLATES_ENTITY";

    /**
     * Properties of entity AnalysisTemplatesEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and column _id match the first column of CREATE TABLE; the true flag marks it
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RegularId = new Property(1, String.class, "regularId", false, "REGULAR_ID");
        public final static Property Regular = new Property(2, String.class, "regular", false, "REGULAR");
    }


    public AnalysisTemplatesEntityDao(DaoConfig config) {
        super(config);
    }

    public AnalysisTemplatesEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement starts with CREATE TABLE IF NOT EXISTS, so calling
        // it again on an existing schema does nothing. With false, a second call fails.
        db.execSQL("CREATE TABLE " + constraint + "\"ANALYSIS_TEMPLATES_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REGULAR_ID\" TEXT ," + // 1: regularId
                "\"REGULAR\" TEXT);"); // 2: regular
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANALYSIS_TEMPLATES_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnalysisTemplatesEntity entity) {
        // Statements are reused between rows; clearing first stops a null field from keeping the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id is left unbound and so inserted as NULL, and SQLite then assigns the next row
        // id for the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String regularId = entity.getRegularId();
        if (regularId != null) {
            stmt.bindString(2, regularId);
        }
 
        String regular = entity.getRegular();
        if (regular != null) {
            stmt.bindString(3, regular);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnalysisTemplatesEntity entity) {
        // The same binding for the platform SQLiteStatement type; any change to one bindValues
        // must be repeated in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String regularId = entity.getRegularId();
        if (regularId != null) {
            stmt.bindString(2, regularId);
        }
 
        String regular = entity.getRegular();
        if (regular != null) {
            stmt.bindString(3, regular);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a cursor that joins other
        // tables passes a non-zero start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AnalysisTemplatesEntity readEntity(Cursor cursor, int offset) {
        // Reads columns positionally from offset. With offset 3, id comes from column 3, regularId
        // from 4 and regular from 5. Each NULL becomes a Java null.
        AnalysisTemplatesEntity entity = new AnalysisTemplatesEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // regularId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // regular
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnalysisTemplatesEntity entity, int offset) {
        // Overwrites the fields of an existing object instead of allocating a new one, using the
        // same column order as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRegularId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegular(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(AnalysisTemplatesEntity entity, long rowId) {
        // Copies the database row id into the entity. For example, inserting an object with null
        // id that lands at row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnalysisTemplatesEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AnalysisTemplatesEntity entity) {
        // Unlike getKey, this dereferences entity directly, so it must be given a non-null object.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity has setters, so keys and reloaded values may be
        // written into existing objects.
        return true;
    }

}
