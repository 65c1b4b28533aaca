/*
 * Creates the session's one WIFILockManagerDao. It clones the config the master registered,
 * applies the requested identity scope to the clone, and registers the DAO under WIFILockManager
 * so that generic session operations on that entity reach it.
 */
package com.xd.applocks.data.WIFILockManagerDao;

import com.xd.applocks.data.WIFILockManager;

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

    private final WIFILockManagerDao wIFILockManagerDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // get returns null if WIFILockManagerDao was not registered with the master, and clone
        // then throws. Cloning keeps the scope set below local to this session.
        DaoConfig wIFILockManagerDaoConfig = daoConfigMap.get(WIFILockManagerDao.class).clone();
        // IdentityScopeType.None, which newSession passes, means no entity cache.
        wIFILockManagerDaoConfig.initIdentityScope(type);
        wIFILockManagerDao = new WIFILockManagerDao(wIFILockManagerDaoConfig, this);
        registerDao(WIFILockManager.class, wIFILockManagerDao);
    }

    public WIFILockManagerDao getWIFILockManagerDao() {
        return wIFILockManagerDao;
    }
}
