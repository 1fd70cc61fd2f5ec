/*
 * Maps ConfiguresEntity objects to rows of the CONFIGURES_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by a String id that the caller supplies. createTable and dropTable run the
 * DDL. AbstractDao then calls bindValues to fill insert and update statements, and readKey or
 * readEntity to turn cursor rows back into objects. All of these follow one column order: id,
 * name, url, state, type. The Properties ordinals, the CREATE TABLE list, the 1-based bind indexes
 * and the cursor offsets must all keep that order, or values land in the wrong fields.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONFIGURES_ENTITY".
*/
public class ConfiguresEntityDao extends AbstractDao<ConfiguresEntity, String> {

    /**
     * Must equal the quoted table name used in createTable and dropTable, since queries built from
     * this constant address the same table.
     */
    public static final String TABLENAME = "CONFIGURES_ENTITY";

    /**
     * Properties of entity ConfiguresEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, and it doubles as the cursor offset delta in
         * readEntity. A property at ordinal k binds at statement index k+1, so id (0) binds at 1.
         * The true flag marks the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Declared as primitive int to match the NOT NULL column, so readEntity can call getInt
         * without an isNull check.
         */
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }


    public ConfiguresEntityDao(DaoConfig config) {
        super(config);
    }

    public ConfiguresEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table. With false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIGURES_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"URL\" TEXT ," + // 2: url
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"TYPE\" INTEGER NOT NULL);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIGURES_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfiguresEntity entity) {
        // Statements are reused across entities, so old bindings are cleared first. A null field
        // below is simply left unbound and stays NULL. Without this step it would keep the
        // previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // state and type are always bound, widened from int to long, because their columns are NOT
        // NULL and the entity holds primitives that cannot be null.
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfiguresEntity entity) {
        // Same binding as the DatabaseStatement overload but for a raw SQLiteStatement. Both
        // overloads must change together when a column is added or moved.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column. A NULL id comes back as a null key rather than an empty
        // string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConfiguresEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. With offset 0 the fields sit at
        // 0 to 4. With offset 5, for example when another table's columns come first, state is
        // read from column 8 and type from column 9.
        ConfiguresEntity entity = new ConfiguresEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getInt(offset + 3), // state
            cursor.getInt(offset + 4) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfiguresEntity entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor form,
        // so the caller's object reference stays valid.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
     }

    @Override
    protected final String updateKeyAfterInsert(ConfiguresEntity entity, long rowId) {
        // The key is the text id the caller set, so the SQLite rowId is ignored and the entity is
        // left unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(ConfiguresEntity entity) {
        // Tolerates a null entity by returning no key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfiguresEntity entity) {
        // Reads the id directly, so it needs a non-null entity. A null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that the three-argument readEntity can be used to
        // refresh existing instances.
        return true;
    }

}
