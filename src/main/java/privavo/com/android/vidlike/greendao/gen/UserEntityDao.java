/*
 * Maps UserEntity objects to rows of the USER_ENTITY table and back. Each column has one ordinal,
 * set in Properties, and four places rely on it: the column order in createTable, the bind
 * positions (ordinal + 1) in bindValues, and the cursor offsets in readKey and readEntity. All
 * four must change together. bindValues fills insert and update statements, and the read methods
 * turn a cursor row back into a key or an entity. After an insert, updateKeyAfterInsert writes the
 * new row id into the entity. The key is the nullable Long id stored in "_id".
 */
package privavo.com.android.vidlike.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import privavo.com.android.vidlike.greendao.bean.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ENTITY".
*/
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER_ENTITY";

    /**
     * Properties of entity UserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (the true argument), and it maps to the
         * column "_id" rather than "ID". The leading numbers are the column ordinals that the
         * cursor offsets below use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property InvitationCode = new Property(2, String.class, "invitationCode", false, "INVITATION_CODE");
        public final static Property InviteeCode = new Property(3, String.class, "inviteeCode", false, "INVITEE_CODE");
        /**
         * The three int properties map to NOT NULL columns, so they are always bound and are read
         * without a null check.
         */
        public final static Property InvitationNumber = new Property(4, int.class, "invitationNumber", false, "INVITATION_NUMBER");
        public final static Property VipPrivilege = new Property(5, int.class, "vipPrivilege", false, "VIP_PRIVILEGE");
        public final static Property TotalVipPrivilege = new Property(6, int.class, "totalVipPrivilege", false, "TOTAL_VIP_PRIVILEGE");
        public final static Property Version = new Property(7, String.class, "version", false, "VERSION");
    }


    public UserEntityDao(DaoConfig config) {
        super(config);
    }

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL gains "IF NOT EXISTS ", so creating a table that already
        // exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid alias. An
        // insert with a null id gets an id from SQLite, and updateKeyAfterInsert copies that id
        // back.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCOUNT\" TEXT ," + // 1: account
                "\"INVITATION_CODE\" TEXT ," + // 2: invitationCode
                "\"INVITEE_CODE\" TEXT ," + // 3: inviteeCode
                "\"INVITATION_NUMBER\" INTEGER NOT NULL ," + // 4: invitationNumber
                "\"VIP_PRIVILEGE\" INTEGER NOT NULL ," + // 5: vipPrivilege
                "\"TOTAL_VIP_PRIVILEGE\" INTEGER NOT NULL ," + // 6: totalVipPrivilege
                "\"VERSION\" TEXT);"); // 7: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; the statement becomes DROP TABLE IF
        // EXISTS "USER_ENTITY".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Statements are reused, and a null field skips its bind below. Clearing first leaves such
        // a position as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions start at 1, one above the property ordinal: id binds at 1 and version at
        // 8.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(3, invitationCode);
        }
 
        String inviteeCode = entity.getInviteeCode();
        if (inviteeCode != null) {
            stmt.bindString(4, inviteeCode);
        }
        // The int fields can't be null, so they are bound every time, which matches their NOT NULL
        // columns.
        stmt.bindLong(5, entity.getInvitationNumber());
        stmt.bindLong(6, entity.getVipPrivilege());
        stmt.bindLong(7, entity.getTotalVipPrivilege());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(8, version);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        // Same bindings as the DatabaseStatement form, for the platform SQLiteStatement; keep the
        // two identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String invitationCode = entity.getInvitationCode();
        if (invitationCode != null) {
            stmt.bindString(3, invitationCode);
        }
 
        String inviteeCode = entity.getInviteeCode();
        if (inviteeCode != null) {
            stmt.bindString(4, inviteeCode);
        }
        stmt.bindLong(5, entity.getInvitationNumber());
        stmt.bindLong(6, entity.getVipPrivilege());
        stmt.bindLong(7, entity.getTotalVipPrivilege());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(8, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL "_id" gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        // Reads the eight columns from offset to offset + 7 in property order. isNull turns an SQL
        // NULL into null rather than 0 or an empty string for the nullable columns.
        UserEntity entity = new UserEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // invitationCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // inviteeCode
            cursor.getInt(offset + 4), // invitationNumber
            cursor.getInt(offset + 5), // vipPrivilege
            cursor.getInt(offset + 6), // totalVipPrivilege
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        // Overwrites every field of an existing entity in place, nulls included, from the same
        // column positions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInvitationCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInviteeCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInvitationNumber(cursor.getInt(offset + 4));
        entity.setVipPrivilege(cursor.getInt(offset + 5));
        entity.setTotalVipPrivilege(cursor.getInt(offset + 6));
        entity.setVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        // rowId is the SQLite rowid, which equals "_id" for this table. Storing it lets the same
        // entity be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // Unlike getKey this does not accept a null entity. It is false for an entity whose id has
        // not been set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class run updates for this entity type, matched by the id key.
        return true;
    }

}
