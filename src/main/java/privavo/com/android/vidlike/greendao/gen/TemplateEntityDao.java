/*
 * Maps TemplateEntity objects to rows of TEMPLATE_ENTITY, a table of three text columns: id, url
 * and regular. The key is a String id that the caller supplies, so insert never derives it from
 * the SQLite rowid. createTable and dropTable manage the DDL, bindValues fills statements, and
 * readKey and readEntity rebuild objects. All of them share one column order, which the Properties
 * ordinals, bind indexes and cursor offsets must follow.
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.TemplateEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_ENTITY".
*/
public class TemplateEntityDao extends AbstractDao<TemplateEntity, String> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPLATE_ENTITY";

    /**
     * Properties of entity TemplateEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the primary key and the first cursor column. url (1) and regular (2)
         * are bound at indexes 2 and 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Regular = new Property(2, String.class, "regular", false, "REGULAR");
    }


    public TemplateEntityDao(DaoConfig config) {
        super(config);
    }

    public TemplateEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID has a constraint. url and regular may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_ENTITY\" (" + //
                "\"ID\" TEXT PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"REGULAR\" TEXT);"); // 2: regular
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateEntity entity) {
        // Clearing the reused statement makes every null field below end up as NULL rather than
        // carry over the previous entity's value.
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
    }

    /**
     * Same binding for a raw SQLiteStatement. It must be kept identical to the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateEntity entity) {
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
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the id at offset. NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TemplateEntity readEntity(Cursor cursor, int offset) {
        // Fields are read at offset, offset+1 and offset+2. With offset 3, for example, regular
        // comes from column 5.
        TemplateEntity entity = new TemplateEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // regular
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateEntity entity, int offset) {
        // Refills an existing instance in the same order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegular(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final String updateKeyAfterInsert(TemplateEntity entity, long rowId) {
        // The rowId is ignored because the key is the text id already held by the entity.
        return entity.getId();
    }

    @Override
    public String getKey(TemplateEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateEntity entity) {
        // Requires a non-null entity. A null id is reported as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao refresh instances in place through the three-argument readEntity.
        return true;
    }

}
