/*
 * Lazily created singleton over the search engine table, using the DAO from DaoManager's session.
 * It lists all rows, deletes rows, and saves only entries that have both a name and a URL.
 */
package com.mitador.acbro.startup;

import android.content.Context;
import android.text.TextUtils;

import com.mitador.acbro.bean.EngineBean;
import com.mitador.acbro.dao.DaoSession;
import com.mitador.acbro.dao.EngineBeanDao;

import java.util.List;

public class EngineBeanManager {
    private static EngineBeanDao engineBeanDao;
    private static EngineBeanManager instance;

    public static EngineBeanManager getInstance(Context context) {
        if (instance == null) {
            instance = new EngineBeanManager(context);
        }
        return instance;
    }

    private EngineBeanManager(Context context) {
        DaoSession daoSession = DaoManager.getDaoSession(context);
        engineBeanDao = daoSession.getEngineBeanDao();
    }


    public List<EngineBean> findAll() {
        return engineBeanDao.queryBuilder().list();
    }

    public void updateIfValid(EngineBean engineBean) {
        // A null bean, or one with an empty name or URL, is ignored silently; the caller gets no
        // sign that nothing was written.
        if (engineBean == null || TextUtils.isEmpty(engineBean.getEngineName()) || TextUtils.isEmpty(engineBean.getEngineUrl())) {
            return;
        }

        engineBeanDao.save(engineBean);
    }

    public void delete(EngineBean engineBean) {
        engineBeanDao.delete(engineBean);
    }

}
