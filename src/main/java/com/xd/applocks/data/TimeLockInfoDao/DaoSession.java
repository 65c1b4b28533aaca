/*
 * Builds the session's one TimeLockInfoDao from a per-session copy of the master's config and
 * exposes it through getTimeLockInfoDao.
 */
package com.xd.applocks.data.TimeLockInfoDao;

import com.xd.applocks.data.TimeLockInfo;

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

    private final TimeLockInfoDao timeLockInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // If the map had no entry for TimeLockInfoDao, get would return null and clone would
        // throw. The master registers that class in its constructor, so the entry is there.
        // Cloning keeps the identity scope set next local to this session.
        DaoConfig timeLockInfoDaoConfig = daoConfigMap.get(TimeLockInfoDao.class).clone();
        timeLockInfoDaoConfig.initIdentityScope(type);
        timeLockInfoDao = new TimeLockInfoDao(timeLockInfoDaoConfig, this);
        // Registering by entity class lets AbstractDaoSession's generic methods route TimeLockInfo
        // objects to this DAO.
        registerDao(TimeLockInfo.class, timeLockInfoDao);
    }

    public TimeLockInfoDao getTimeLockInfoDao() {
        return timeLockInfoDao;
    }
}
