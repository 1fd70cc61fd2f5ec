/*
 * Maps HtmlErrorEntity objects to rows of HTML_ERROR_ENTITY. Each row has a Long key and two text
 * fields, analysisUrlStr and configureId. The key lives in _id INTEGER PRIMARY KEY, the SQLite
 * rowid alias, so SQLite numbers new rows whose id is null, and updateKeyAfterInsert copies the
 * number back into the entity. configureId is plain TEXT with no constraint tying it to another
 * table, so the database does not check its value. bindValues, readKey and readEntity all follow
 * the order _id, ANALYSIS_URL_STR, CONFIGURE_ID, which matches the Properties ordinals 0 to 2.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.HtmlErrorEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HTML_ERROR_ENTITY".
*/
public class HtmlErrorEntityDao extends AbstractDao<HtmlErrorEntity, Long> {

    public static final String TABLENAME = "HTML_ERROR_ENTITY";

    /**
     * Properties of entity HtmlErrorEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to the "_id" column. Ordinal k is read at cursor offset+k and bound at
         * statement index k+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnalysisUrlStr = new Property(1, String.class, "analysisUrlStr", false, "ANALYSIS_URL_STR");
        public final static Property ConfigureId = new Property(2, String.class, "configureId", false, "CONFIGURE_ID");
    }


    public HtmlErrorEntityDao(DaoConfig config) {
        super(config);
    }

    public HtmlErrorEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint. Both text columns accept NULL, so an entity with no URL or
        // configure id still stores.
        db.execSQL("CREATE TABLE " + constraint + "\"HTML_ERROR_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ANALYSIS_URL_STR\" TEXT ," + // 1: analysisUrlStr
                "\"CONFIGURE_ID\" TEXT);"); // 2: configureId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML_ERROR_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HtmlErrorEntity entity) {
        // Statements are reused, so old values are cleared first. Any null field below is left
        // unbound and is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // The Long is checked before binding so that a null id is never unboxed. It stays
            // NULL, and SQLite assigns a rowid.
            stmt.bindLong(1, id);
        }
 
        String analysisUrlStr = entity.getAnalysisUrlStr();
        if (analysisUrlStr != null) {
            stmt.bindString(2, analysisUrlStr);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(3, configureId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HtmlErrorEntity entity) {
        // Raw SQLiteStatement overload. It must bind the same indexes as the DatabaseStatement
        // overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String analysisUrlStr = entity.getAnalysisUrlStr();
        if (analysisUrlStr != null) {
            stmt.bindString(2, analysisUrlStr);
        }
 
        String configureId = entity.getConfigureId();
        if (configureId != null) {
            stmt.bindString(3, configureId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read. NULL maps to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HtmlErrorEntity readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns are read at 0, 1 and 2. With offset 4 they are read at 4, 5
        // and 6.
        HtmlErrorEntity entity = new HtmlErrorEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // analysisUrlStr
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // configureId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HtmlErrorEntity entity, int offset) {
        // Refills an existing instance without replacing it, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnalysisUrlStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigureId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(HtmlErrorEntity entity, long rowId) {
        // Stores the rowId SQLite chose into the entity. For example, if rowid 12 is assigned,
        // getId() afterwards returns 12, and 12 is also the returned key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HtmlErrorEntity entity) {
        // Null-safe: a null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HtmlErrorEntity entity) {
        // Dereferences the entity, so it must not be null. A null id means the entity has not been
        // stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao refresh instances in place through the three-argument readEntity.
        return true;
    }

}
