/*
 * Builds the one GroupVideoDao this session offers from the config DaoMaster registered and the
 * identity scope the caller picked.
 */
package com.xd.applocks.data.GroupVideoDao;

import com.xd.applocks.data.GroupVideo;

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

    private final GroupVideoDao groupVideoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The identity scope set next goes on the clone, so the map's shared config stays
        // unchanged for other sessions; DaoMaster's constructor registers this entry, and without
        // it get() returns null and clone() throws.
        DaoConfig groupVideoDaoConfig = daoConfigMap.get(GroupVideoDao.class).clone();
        groupVideoDaoConfig.initIdentityScope(type);
        groupVideoDao = new GroupVideoDao(groupVideoDaoConfig, this);
        registerDao(GroupVideo.class, groupVideoDao);
    }

    public GroupVideoDao getGroupVideoDao() {
        return groupVideoDao;
    }
}
