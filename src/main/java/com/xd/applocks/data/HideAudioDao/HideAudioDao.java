/*
 * Maps HideAudio objects to rows of the six-column HIDE_AUDIO table, in the form greenDAO's
 * AbstractDao expects, with the Long id as primary key. bindValues writes fields into a statement
 * by column position, and readEntity and readKey turn a cursor row, starting at a given offset,
 * back into an entity or its key. updateKeyAfterInsert copies the row id SQLite assigned back into
 * the entity. createTable and dropTable manage the table itself.
 */
package com.xd.applocks.data.HideAudioDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xd.applocks.data.HideAudio;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HIDE_AUDIO", in the form greenDAO generates.
 */
public class HideAudioDao extends AbstractDao<HideAudio, Long> {

    public static final String TABLENAME = "HIDE_AUDIO";

    /** Properties of entity HideAudio; ordinal = column index = constructor position. */
    public static class Properties {
        /**
         * Only this property is flagged as primary key by the true argument, and its column is
         * named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BeyondGroupId = new Property(1, Integer.class, "beyondGroupId", false, "BEYOND_GROUP_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property OldPathUrl = new Property(3, String.class, "oldPathUrl", false, "OLD_PATH_URL");
        public final static Property NewPathUrl = new Property(4, String.class, "newPathUrl", false, "NEW_PATH_URL");
        public final static Property MoveDate = new Property(5, Long.class, "moveDate", false, "MOVE_DATE");
    }

    public HideAudioDao(DaoConfig config) {
        super(config);
    }

    public HideAudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column an alias of SQLite's rowid, so an insert with a
        // NULL id lets SQLite choose the id, usually one above the current largest.
        db.execSQL("CREATE TABLE " + constraint + "\"HIDE_AUDIO\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"BEYOND_GROUP_ID\" INTEGER," +
                "\"NAME\" TEXT," +
                "\"OLD_PATH_URL\" TEXT," +
                "\"NEW_PATH_URL\" TEXT," +
                "\"MOVE_DATE\" INTEGER);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HIDE_AUDIO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HideAudio entity) {
        // Clearing first keeps a reused statement from carrying an earlier entity's values into
        // any column whose field is null here; a null id then inserts as NULL, and SQLite assigns
        // a row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Integer beyondGroupId = entity.getBeyondGroupId();
        if (beyondGroupId != null) {
            stmt.bindLong(2, beyondGroupId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String oldPathUrl = entity.getOldPathUrl();
        if (oldPathUrl != null) {
            stmt.bindString(4, oldPathUrl);
        }
        String newPathUrl = entity.getNewPathUrl();
        if (newPathUrl != null) {
            stmt.bindString(5, newPathUrl);
        }
        Long moveDate = entity.getMoveDate();
        if (moveDate != null) {
            stmt.bindLong(6, moveDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HideAudio entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only column offset+0, the _id; offset is where this entity's columns start in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HideAudio readEntity(Cursor cursor, int offset) {
        // Column order offset+0 to +5 must match Properties and the constructor; each NULL column
        // becomes a null field rather than getLong's or getInt's 0.
        return new HideAudio(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, HideAudio entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBeyondGroupId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOldPathUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNewPathUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMoveDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(HideAudio entity, long rowId) {
        // For example, if SQLite gave the new row id 7, the entity's id becomes 7, so a later
        // update or delete by key finds that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HideAudio entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HideAudio entity) {
        // Unlike getKey, a null entity throws NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
