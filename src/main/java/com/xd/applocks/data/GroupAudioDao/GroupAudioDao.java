/*
 * Maps GroupAudio to GROUP_AUDIO, a table with no primary key. ID is a plain nullable INTEGER
 * column, so the key type is Void and every key method returns null or false. bindValues writes
 * id, parentId and name to parameters 1 to 3. readEntity reads them back from offset to offset+2
 * and keeps NULL as null. DaoMaster.createAllTables creates the table through createTable.
 */
package com.xd.applocks.data.GroupAudioDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.GroupAudio;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_AUDIO", in the form greenDAO generates.
 */
public class GroupAudioDao extends AbstractDao<GroupAudio, Void> {

    public static final String TABLENAME = "GROUP_AUDIO";

    /** Properties of entity GroupAudio; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * The false flag marks ID as an ordinary column. Its value is written as given, not
         * assigned by SQLite.
         */
        public final static Property Id = new Property(0, Integer.class, "id", false, "ID");
        public final static Property ParentId = new Property(1, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public GroupAudioDao(DaoConfig config) {
        super(config);
    }

    public GroupAudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The table declares no PRIMARY KEY or UNIQUE constraint, so several rows may hold the
        // same ID.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_AUDIO\" (" +
                "\"ID\" INTEGER," +
                "\"PARENT_ID\" INTEGER," +
                "\"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_AUDIO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupAudio entity) {
        // Statements are reused, so a null field must not inherit the previous entity's binding.
        stmt.clearBindings();
        Integer id = entity.getId();
        if (id != null) {
            // The Integer values here are widened to long for binding.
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
    protected final void bindValues(SQLiteStatement stmt, GroupAudio entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null for every row, because the table has no key column.
        return null;
    }

    @Override
    public GroupAudio readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and each NULL column becomes null in the entity.
        return new GroupAudio(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, GroupAudio entity, int offset) {
        // Overwrites all three fields of the given entity, setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * The SQLite rowid is dropped, so the entity's id stays whatever the caller set.
     */
    @Override
    protected final Void updateKeyAfterInsert(GroupAudio entity, long rowId) {
        // no primary key
        return null;
    }

    @Override
    public Void getKey(GroupAudio entity) {
        return null;
    }

    @Override
    public boolean hasKey(GroupAudio entity) {
        // Returns false for every entity, even one whose id is set.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
