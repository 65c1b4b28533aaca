/*
 * Wraps one database in a session holding a single GroupAudioDao, built from a private copy of the
 * master's config with the chosen identity scope, and registered so session calls on GroupAudio
 * entities reach it.
 */
package com.xd.applocks.data.GroupAudioDao;

import com.xd.applocks.data.GroupAudio;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of this database's DAOs, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final GroupAudioDao groupAudioDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the scope set next out of the master's shared map, so sessions opened with
        // different scope types never share a cache.
        DaoConfig groupAudioDaoConfig = daoConfigMap.get(GroupAudioDao.class).clone();
        groupAudioDaoConfig.initIdentityScope(type);
        groupAudioDao = new GroupAudioDao(groupAudioDaoConfig, this);
        registerDao(GroupAudio.class, groupAudioDao);
    }

    public GroupAudioDao getGroupAudioDao() {
        return groupAudioDao;
    }
}
