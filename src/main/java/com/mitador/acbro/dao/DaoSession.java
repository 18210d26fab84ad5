/*
 * Holds one DAO per entity for a single session over the database given by DaoMaster. The
 * constructor clones each shared DaoConfig, gives the copy an identity scope of the requested
 * type, builds the DAO on it, and registers that DAO under its entity class. Registration lets the
 * base session's generic entity methods find the matching DAO. The getters return these fixed
 * instances for the life of the session.
 */
package com.mitador.acbro.dao;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.bean.EngineBean;
import com.mitador.acbro.bean.History;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configs; each carries its own identity scope.
     */
    private final DaoConfig bookmarkConfig;
    private final DaoConfig customBgConfig;
    private final DaoConfig downTaskConfig;
    private final DaoConfig engineBeanConfig;
    private final DaoConfig historyConfig;

    /**
     * Created once in the constructor; the getters always return these same objects.
     */
    private final BookmarkDao bookmarkDao;
    private final CustomBgDao customBgDao;
    private final DownTaskDao downTaskDao;
    private final EngineBeanDao engineBeanDao;
    private final HistoryDao historyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the master's shared config, so two
        // sessions never share cached entities; Map.get returns null, and this line throws, for a
        // DAO class DaoMaster did not register.
        bookmarkConfig = daoConfigMap.get(BookmarkDao.class).clone();
        // The scope type is the one passed to newSession, Session by default.
        bookmarkConfig.initIdentityScope(type);

        customBgConfig = daoConfigMap.get(CustomBgDao.class).clone();
        customBgConfig.initIdentityScope(type);

        downTaskConfig = daoConfigMap.get(DownTaskDao.class).clone();
        downTaskConfig.initIdentityScope(type);

        engineBeanConfig = daoConfigMap.get(EngineBeanDao.class).clone();
        engineBeanConfig.initIdentityScope(type);

        historyConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, since each DAO is
        // created from its config.
        bookmarkDao = new BookmarkDao(bookmarkConfig, this);
        customBgDao = new CustomBgDao(customBgConfig, this);
        downTaskDao = new DownTaskDao(downTaskConfig, this);
        engineBeanDao = new EngineBeanDao(engineBeanConfig, this);
        historyDao = new HistoryDao(historyConfig, this);

        // Maps each entity class to its DAO, so a plain entity passed to the session is routed to
        // the right table.
        registerDao(Bookmark.class, bookmarkDao);
        registerDao(CustomBg.class, customBgDao);
        registerDao(DownTask.class, downTaskDao);
        registerDao(EngineBean.class, engineBeanDao);
        registerDao(History.class, historyDao);
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }

    public CustomBgDao getCustomBgDao() {
        return customBgDao;
    }

    public DownTaskDao getDownTaskDao() {
        return downTaskDao;
    }

    public EngineBeanDao getEngineBeanDao() {
        return engineBeanDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

}
