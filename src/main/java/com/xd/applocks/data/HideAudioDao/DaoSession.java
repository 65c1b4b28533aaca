/*
 * Wraps one database in a session holding a single HideAudioDao, built from a private copy of the
 * master's config with the chosen identity scope, and registered so session calls on HideAudio
 * entities reach it.
 */
package com.xd.applocks.data.HideAudioDao;

import com.xd.applocks.data.HideAudio;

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

    private final HideAudioDao hideAudioDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The clone keeps the scope set next out of the master's shared map, so sessions opened
        // with different scope types never share a cache.
        DaoConfig hideAudioDaoConfig = daoConfigMap.get(HideAudioDao.class).clone();
        hideAudioDaoConfig.initIdentityScope(type);
        hideAudioDao = new HideAudioDao(hideAudioDaoConfig, this);
        registerDao(HideAudio.class, hideAudioDao);
    }

    public HideAudioDao getHideAudioDao() {
        return hideAudioDao;
    }
}
