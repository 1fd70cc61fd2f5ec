/*
 * Maps GifImageInfoBean objects to rows of GIF_IMAGE_INFO_BEAN, a two-column table with a Long
 * key. The key column is _id INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an entity
 * inserted without an id gets one from SQLite. updateKeyAfterInsert then writes that number back
 * into the entity. bindValues, readKey and readEntity all use the same order, _id then
 * GIF_IMAGE_NAME, matching the Properties ordinals 0 and 1 and bind indexes 1 and 2.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.GifImageInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GIF_IMAGE_INFO_BEAN".
*/
public class GifImageInfoBeanDao extends AbstractDao<GifImageInfoBean, Long> {

    public static final String TABLENAME = "GIF_IMAGE_INFO_BEAN";

    /**
     * Properties of entity GifImageInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is stored in a column named "_id" rather than a name derived from
         * gifImageId. Queries must use this Property, or that column name, instead of the field
         * name.
         */
        public final static Property GifImageId = new Property(0, Long.class, "gifImageId", true, "_id");
        public final static Property GifImageName = new Property(1, String.class, "gifImageName", false, "GIF_IMAGE_NAME");
    }


    public GifImageInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public GifImageInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias for the SQLite rowid, so its values are unique
        // 64-bit integers.
        db.execSQL("CREATE TABLE " + constraint + "\"GIF_IMAGE_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: gifImageId
                "\"GIF_IMAGE_NAME\" TEXT);"); // 1: gifImageName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GIF_IMAGE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GifImageInfoBean entity) {
        // Clearing first means a null gifImageId leaves parameter 1 NULL, so SQLite assigns the
        // next rowid on insert.
        stmt.clearBindings();
 
        Long gifImageId = entity.getGifImageId();
        if (gifImageId != null) {
            // The null check comes before bindLong because unboxing a null Long would throw.
            stmt.bindLong(1, gifImageId);
        }
 
        String gifImageName = entity.getGifImageName();
        if (gifImageName != null) {
            stmt.bindString(2, gifImageName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GifImageInfoBean entity) {
        stmt.clearBindings();
 
        Long gifImageId = entity.getGifImageId();
        if (gifImageId != null) {
            stmt.bindLong(1, gifImageId);
        }
 
        String gifImageName = entity.getGifImageName();
        if (gifImageName != null) {
            stmt.bindString(2, gifImageName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null Long, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GifImageInfoBean readEntity(Cursor cursor, int offset) {
        // Reads _id at offset and the name at offset+1. With offset 0, for example, these are
        // columns 0 and 1 of the row.
        GifImageInfoBean entity = new GifImageInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // gifImageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // gifImageName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GifImageInfoBean entity, int offset) {
        // Refills an existing instance in the same order as the constructor form.
        entity.setGifImageId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGifImageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(GifImageInfoBean entity, long rowId) {
        // Copies the SQLite rowId into the entity and returns it as the key. For example, an
        // insert with a null id that SQLite stores as rowid 7 leaves gifImageId at 7.
        entity.setGifImageId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GifImageInfoBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getGifImageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GifImageInfoBean entity) {
        // Needs a non-null entity. Before its first insert, an entity with a null id reports no
        // key.
        return entity.getGifImageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows existing instances to be refreshed in place through the three-argument
        // readEntity.
        return true;
    }

}
