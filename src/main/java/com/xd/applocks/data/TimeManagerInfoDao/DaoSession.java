/*
 * Builds the session's TimeManagerInfoDao from a copy of the master's config with the requested
 * identity scope, and exposes it through getTimeManagerInfoDao.
 */
package com.xd.applocks.data.TimeManagerInfoDao;

import com.xd.applocks.data.TimeManagerInfo;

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

    private final TimeManagerInfoDao timeManagerInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning leaves the master's template config untouched. That lets sessions with different
        // identity scope types share one master without affecting each other.
        DaoConfig timeManagerInfoDaoConfig = daoConfigMap.get(TimeManagerInfoDao.class).clone();
        timeManagerInfoDaoConfig.initIdentityScope(type);
        timeManagerInfoDao = new TimeManagerInfoDao(timeManagerInfoDaoConfig, this);
        // Registration lets AbstractDaoSession's generic insert, load and delete calls route
        // TimeManagerInfo objects to this DAO.
        registerDao(TimeManagerInfo.class, timeManagerInfoDao);
    }

    public TimeManagerInfoDao getTimeManagerInfoDao() {
        return timeManagerInfoDao;
    }
}
