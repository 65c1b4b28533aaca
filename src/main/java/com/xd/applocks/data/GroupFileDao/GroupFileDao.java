/*
 * Maps GroupFile objects to rows of the three-column GROUP_FILE table, in the form greenDAO's
 * AbstractDao expects. createTable and dropTable manage the table, bindValues writes an entity's
 * fields into a statement by column position, and readEntity rebuilds an entity from a cursor row
 * whose columns begin at the given offset. The key type is Void, so the key methods return null or
 * false and insert writes nothing back into the entity.
 */
package com.xd.applocks.data.GroupFileDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.GroupFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_FILE", in the form greenDAO generates.
 */
public class GroupFileDao extends AbstractDao<GroupFile, Void> {

    public static final String TABLENAME = "GROUP_FILE";

    /** Properties of entity GroupFile; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * The false argument makes ID an ordinary INTEGER column, not a primary key, so SQLite
         * neither assigns it nor rejects two rows with the same id.
         */
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property ParentId = new Property(1, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public GroupFileDao(DaoConfig config) {
        super(config);
    }

    public GroupFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; DevOpenHelper.onCreate passes false, where the table
        // cannot yet exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_FILE\" (" +
                "\"ID\" INTEGER," +
                "\"PARENT_ID\" INTEGER," +
                "\"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_FILE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupFile entity) {
        // Clearing first matters when a statement is reused: a null field skips its bind, and only
        // the clear makes that column NULL instead of the previous entity's value.
        stmt.clearBindings();
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupFile entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public GroupFile readEntity(Cursor cursor, int offset) {
        // Columns offset+0, +1 and +2 follow the Properties order and the constructor's argument
        // order; a SQL NULL stays null instead of becoming getInt's 0.
        return new GroupFile(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, GroupFile entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Void updateKeyAfterInsert(GroupFile entity, long rowId) {
        // no primary key
        return null;
    }

    @Override
    public Void getKey(GroupFile entity) {
        return null;
    }

    @Override
    public boolean hasKey(GroupFile entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
