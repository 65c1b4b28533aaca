/*
 * Builds the session's one VisitorModelDao from a per-session copy of the master's config and
 * exposes it through getVisitorModelDao.
 */
package com.xd.applocks.data.VisitorModelDao;

import com.xd.applocks.data.VisitorModel;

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

    private final VisitorModelDao visitorModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The clone keeps the identity scope set on the next line local to this session, so the
        // master's template config stays the same for every later session.
        DaoConfig visitorModelDaoConfig = daoConfigMap.get(VisitorModelDao.class).clone();
        visitorModelDaoConfig.initIdentityScope(type);
        visitorModelDao = new VisitorModelDao(visitorModelDaoConfig, this);
        // Registering by entity class lets AbstractDaoSession's generic calls route VisitorModel
        // objects to this DAO.
        registerDao(VisitorModel.class, visitorModelDao);
    }

    public VisitorModelDao getVisitorModelDao() {
        return visitorModelDao;
    }
}
