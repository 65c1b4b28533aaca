/*
 * Builds the session's one SmartLockInfoDao from a per-session copy of the master's config and
 * exposes it through getSmartLockInfoDao.
 */
package com.xd.applocks.data.SmartLockInfoDao;

import com.xd.applocks.data.SmartLockInfo;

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

    private final SmartLockInfoDao smartLockInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The clone keeps the identity scope set on the next line local to this session, so the
        // master's template config is left unchanged for other sessions.
        DaoConfig smartLockInfoDaoConfig = daoConfigMap.get(SmartLockInfoDao.class).clone();
        smartLockInfoDaoConfig.initIdentityScope(type);
        smartLockInfoDao = new SmartLockInfoDao(smartLockInfoDaoConfig, this);
        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find this DAO.
        registerDao(SmartLockInfo.class, smartLockInfoDao);
    }

    public SmartLockInfoDao getSmartLockInfoDao() {
        return smartLockInfoDao;
    }
}
