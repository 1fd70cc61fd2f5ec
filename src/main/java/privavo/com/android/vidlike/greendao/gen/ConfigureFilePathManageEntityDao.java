/*
 * Converts between ConfigureFilePathManageEntity objects and a table of seven TEXT columns keyed
 * by a caller-supplied String ID. Every column, including the key, maps a Java null to SQL NULL on
 * write and back to null on read, so no field is required by the DAO itself. greenDAO uses
 * bindValues for writes, readKey and readEntity for reads, and updateKeyAfterInsert after inserts.
 * Column positions must stay the same across Properties, CREATE TABLE, the bind indexes and the
 * cursor offsets.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONFIGURE_FILE_PATH_MANAGE_ENTITY".
*/
public class ConfigureFilePathManageEntityDao extends AbstractDao<ConfigureFilePathManageEntity, String> {

    public static final String TABLENAME = "CONFIGURE_FILE_PATH_MANAGE_ENTITY";

    /**
     * Properties of entity ConfigureFilePathManageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 equal the CREATE TABLE column order and, plus one, the bind indexes used
         * below.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property NamePrefix = new Property(3, String.class, "namePrefix", false, "NAME_PREFIX");
        public final static Property PkgName = new Property(4, String.class, "pkgName", false, "PKG_NAME");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        /**
         * Here type is a String column, unlike the int TYPE of the judge table, so values are
         * stored and compared as text.
         */
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
    }


    public ConfigureFilePathManageEntityDao(DaoConfig config) {
        super(config);
    }

    public ConfigureFilePathManageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Seven TEXT columns with no NOT NULL constraint besides the key, so any of the other six
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIGURE_FILE_PATH_MANAGE_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"FILE_PATH\" TEXT ," + // 2: filePath
                "\"NAME_PREFIX\" TEXT ," + // 3: namePrefix
                "\"PKG_NAME\" TEXT ," + // 4: pkgName
                "\"ICON_URL\" TEXT ," + // 5: iconUrl
                "\"TYPE\" TEXT);"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIGURE_FILE_PATH_MANAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigureFilePathManageEntity entity) {
        // Clearing first matters because each field below is bound only when non-null; without it
        // a null would leave the previous row's value in place.
        stmt.clearBindings();
 
        // Each block binds one column at index ordinal + 1 and skips null values, which become SQL
        // NULL.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String namePrefix = entity.getNamePrefix();
        if (namePrefix != null) {
            stmt.bindString(4, namePrefix);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(5, pkgName);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigureFilePathManageEntity entity) {
        // The same seven bindings for the platform SQLiteStatement type; both versions must be
        // edited together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String namePrefix = entity.getNamePrefix();
        if (namePrefix != null) {
            stmt.bindString(4, namePrefix);
        }
 
        String pkgName = entity.getPkgName();
        if (pkgName != null) {
            stmt.bindString(5, pkgName);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the ID text at the start of this entity's columns, or null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ConfigureFilePathManageEntity readEntity(Cursor cursor, int offset) {
        // All seven columns are read in order from offset and passed to the constructor. A NULL in
        // any column gives a null field, and no default value is filled in.
        ConfigureFilePathManageEntity entity = new ConfigureFilePathManageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // namePrefix
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pkgName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigureFilePathManageEntity entity, int offset) {
        // Refreshes an existing object in place, following the same order as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNamePrefix(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPkgName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final String updateKeyAfterInsert(ConfigureFilePathManageEntity entity, long rowId) {
        // The rowId argument is not used; the caller-supplied text id is the key.
        return entity.getId();
    }

    @Override
    public String getKey(ConfigureFilePathManageEntity entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfigureFilePathManageEntity entity) {
        // Needs a non-null entity; it calls getId() directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows greenDAO to write values back into existing objects through their setters.
        return true;
    }

}
