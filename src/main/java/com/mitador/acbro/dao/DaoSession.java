package com.mitador.acbro.dao;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.bean.EngineBean;
import com.mitador.acbro.bean.History;

import java.util.Map;

import org.a.a.b.d;
import org.a.a.c_2;

public class DaoSession extends c_2 {

    private final org.a.a.c.a_2 bookmarkConfig;
    private final org.a.a.c.a_2 customBgConfig;
    private final org.a.a.c.a_2 downTaskConfig;
    private final org.a.a.c.a_2 engineBeanConfig;
    private final org.a.a.c.a_2 historyConfig;

    private final BookmarkDao bookmarkDao;
    private final CustomBgDao customBgDao;
    private final DownTaskDao downTaskDao;
    private final EngineBeanDao engineBeanDao;
    private final HistoryDao historyDao;

    public DaoSession(org.a.a.a.a_2 db, d type, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2>
            daoConfigMap) {
        super(db);

        // Every DAO class must be in daoConfigMap as registered by DaoMaster. A missing entry
        // yields null, and the chained call then throws.
        bookmarkConfig = daoConfigMap.get(BookmarkDao.class).a();
        bookmarkConfig.a(type);

        customBgConfig = daoConfigMap.get(CustomBgDao.class).a();
        customBgConfig.a(type);

        downTaskConfig = daoConfigMap.get(DownTaskDao.class).a();
        downTaskConfig.a(type);

        engineBeanConfig = daoConfigMap.get(EngineBeanDao.class).a();
        engineBeanConfig.a(type);

        historyConfig = daoConfigMap.get(HistoryDao.class).a();
        historyConfig.a(type);

        // The DAOs are built only after all five configs are prepared, and each one gets this
        // session.
        bookmarkDao = new BookmarkDao(bookmarkConfig, this);
        customBgDao = new CustomBgDao(customBgConfig, this);
        downTaskDao = new DownTaskDao(downTaskConfig, this);
        engineBeanDao = new EngineBeanDao(engineBeanConfig, this);
        historyDao = new HistoryDao(historyConfig, this);

        // Pairs each entity class with its DAO. A new table needs a config, a field, a DAO
        // instance and an entry here.
        a(Bookmark.class, bookmarkDao);
        a(CustomBg.class, customBgDao);
        a(DownTask.class, downTaskDao);
        a(EngineBean.class, engineBeanDao);
        a(History.class, historyDao);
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
