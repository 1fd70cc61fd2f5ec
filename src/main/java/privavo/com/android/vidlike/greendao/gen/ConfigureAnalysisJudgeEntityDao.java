/*
 * Converts between ConfigureAnalysisJudgeEntity objects and a four-column table keyed by a
 * caller-supplied String ID. bindValues fills statements, readKey and readEntity rebuild objects,
 * and updateKeyAfterInsert hands back the entity's own key because the row id is not the key here.
 * The int type column is declared NOT NULL and is always bound, while the three string columns may
 * be NULL. Column order must agree across Properties, CREATE TABLE, the bind indexes and the
 * cursor offsets.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.ConfigureAnalysisJudgeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONFIGURE_ANALYSIS_JUDGE_ENTITY".
*/
public class ConfigureAnalysisJudgeEntityDao extends AbstractDao<ConfigureAnalysisJudgeEntity, String> {

    public static final String TABLENAME = "CONFIGURE_ANALYSIS_JUDGE_ENTITY";

    /**
     * Properties of entity ConfigureAnalysisJudgeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A TEXT key in column ID, not _id, so it is not the SQLite row id and must come from the
         * entity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Regular = new Property(3, String.class, "regular", false, "REGULAR");
    }


    public ConfigureAnalysisJudgeEntityDao(DaoConfig config) {
        super(config);
    }

    public ConfigureAnalysisJudgeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE is declared NOT NULL to match the primitive int field: binding always writes a
        // value and reading never checks for NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIGURE_ANALYSIS_JUDGE_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"REGULAR\" TEXT);"); // 3: regular
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIGURE_ANALYSIS_JUDGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigureAnalysisJudgeEntity entity) {
        // Clearing first stops a null url or regular from keeping the previous row's bound value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Always bound, even when the entity never set it; an untouched int stores 0.
        stmt.bindLong(3, entity.getType());
 
        String regular = entity.getRegular();
        if (regular != null) {
            stmt.bindString(4, regular);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigureAnalysisJudgeEntity entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getType());
 
        String regular = entity.getRegular();
        if (regular != null) {
            stmt.bindString(4, regular);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text in the first column of this entity's range; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConfigureAnalysisJudgeEntity readEntity(Cursor cursor, int offset) {
        // type is read with getInt and no null test, which the NOT NULL column makes possible; the
        // other three columns map NULL to null.
        ConfigureAnalysisJudgeEntity entity = new ConfigureAnalysisJudgeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // regular
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigureAnalysisJudgeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same positional layout as the constructor path; type again skips the null check.
        entity.setType(cursor.getInt(offset + 2));
        entity.setRegular(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final String updateKeyAfterInsert(ConfigureAnalysisJudgeEntity entity, long rowId) {
        // rowId is ignored because the key is the text id the caller supplied, so the entity's own
        // id is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(ConfigureAnalysisJudgeEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfigureAnalysisJudgeEntity entity) {
        // Dereferences entity without a null check, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write reloaded values into existing objects through the setters.
        return true;
    }

}
