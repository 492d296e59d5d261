/*
 * A per-session view of the DAO layer, built by DaoMaster.newSession from the master's config map.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import veltavo.smart.document.scanner.passport.idcardtopdf.comom.Doc;

/**
 * Holds the DAO of the one entity, Doc.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig docDaoConfig;

    private final DocDao docDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is its own and never shared with other sessions
        // of the same master.
        docDaoConfig = daoConfigMap.get(DocDao.class).clone();
        docDaoConfig.initIdentityScope(type);

        docDao = new DocDao(docDaoConfig, this);

        // Registration lets the session's generic entity methods find docDao for Doc instances.
        registerDao(Doc.class, docDao);
    }

    public void clear() {
        // Drops cached Doc objects, so later loads read fresh instances from the database.
        docDaoConfig.clearIdentityScope();
    }

    public DocDao getDocDao() {
        return docDao;
    }

}
