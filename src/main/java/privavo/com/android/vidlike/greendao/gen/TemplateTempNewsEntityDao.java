/*
 * Maps TemplateTempNewsEntity objects to rows of TEMPLATE_TEMP_NEWS_ENTITY. The seven columns are
 * six nullable text fields followed by a NOT NULL integer state, and the key is a String id that
 * the caller supplies. bindValues, readKey and readEntity all use the order id, url, regular,
 * imageRegular, videoRegular, judgeChar, state. That order matches the Properties ordinals 0 to 6
 * and the bind indexes 1 to 7, and adding a column means updating every one of these places at the
 * same position.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_TEMP_NEWS_ENTITY".
*/
public class TemplateTempNewsEntityDao extends AbstractDao<TemplateTempNewsEntity, String> {

    /**
     * Must equal the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPLATE_TEMP_NEWS_ENTITY";

    /**
     * Properties of entity TemplateTempNewsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal sets the cursor offset and the bind index: a property at ordinal k is read
         * at offset+k and bound at index k+1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Regular = new Property(2, String.class, "regular", false, "REGULAR");
        public final static Property ImageRegular = new Property(3, String.class, "imageRegular", false, "IMAGE_REGULAR");
        public final static Property VideoRegular = new Property(4, String.class, "videoRegular", false, "VIDEO_REGULAR");
        public final static Property JudgeChar = new Property(5, String.class, "judgeChar", false, "JUDGE_CHAR");
        /**
         * state sits last at ordinal 6 and binds at index 7. As an int it can never be null.
         */
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
    }


    public TemplateTempNewsEntityDao(DaoConfig config) {
        super(config);
    }

    public TemplateTempNewsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and STATE have constraints. The five other text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_TEMP_NEWS_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"REGULAR\" TEXT ," + // 2: regular
                "\"IMAGE_REGULAR\" TEXT ," + // 3: imageRegular
                "\"VIDEO_REGULAR\" TEXT ," + // 4: videoRegular
                "\"JUDGE_CHAR\" TEXT ," + // 5: judgeChar
                "\"STATE\" INTEGER NOT NULL);"); // 6: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_TEMP_NEWS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateTempNewsEntity entity) {
        // Clearing the reused statement is what turns each skipped null field below into NULL.
        // Without it, that field would keep the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String regular = entity.getRegular();
        if (regular != null) {
            stmt.bindString(3, regular);
        }
 
        String imageRegular = entity.getImageRegular();
        if (imageRegular != null) {
            stmt.bindString(4, imageRegular);
        }
 
        String videoRegular = entity.getVideoRegular();
        if (videoRegular != null) {
            stmt.bindString(5, videoRegular);
        }
 
        String judgeChar = entity.getJudgeChar();
        if (judgeChar != null) {
            stmt.bindString(6, judgeChar);
        }
        // state is always bound as a long because its column is NOT NULL and the entity holds a
        // primitive int.
        stmt.bindLong(7, entity.getState());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateTempNewsEntity entity) {
        // Same seven bindings for a raw SQLiteStatement. Both overloads must be changed together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String regular = entity.getRegular();
        if (regular != null) {
            stmt.bindString(3, regular);
        }
 
        String imageRegular = entity.getImageRegular();
        if (imageRegular != null) {
            stmt.bindString(4, imageRegular);
        }
 
        String videoRegular = entity.getVideoRegular();
        if (videoRegular != null) {
            stmt.bindString(5, videoRegular);
        }
 
        String judgeChar = entity.getJudgeChar();
        if (judgeChar != null) {
            stmt.bindString(6, judgeChar);
        }
        stmt.bindLong(7, entity.getState());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the id at offset. NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TemplateTempNewsEntity readEntity(Cursor cursor, int offset) {
        // The text fields are read with isNull checks, so NULL stays null. state is read without a
        // check because its column is NOT NULL. With offset 0 state comes from column 6; with
        // offset 2 it comes from column 8.
        TemplateTempNewsEntity entity = new TemplateTempNewsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // regular
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageRegular
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // videoRegular
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // judgeChar
            cursor.getInt(offset + 6) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateTempNewsEntity entity, int offset) {
        // Refills an existing instance field by field in the same order as the constructor form,
        // keeping the caller's reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegular(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageRegular(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVideoRegular(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJudgeChar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
     }

    @Override
    protected final String updateKeyAfterInsert(TemplateTempNewsEntity entity, long rowId) {
        // The text id held by the entity is the key, so the SQLite rowId is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(TemplateTempNewsEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateTempNewsEntity entity) {
        // Dereferences the entity, so it must be non-null. A null id means no key has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao refresh existing instances through the three-argument readEntity.
        return true;
    }

}
