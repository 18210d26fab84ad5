/*
 * Lazily created singleton over the custom background table, using the DAO from DaoManager's
 * shared session. It offers save (insert or update), delete and lookup by type.
 */
package com.mitador.acbro.startup;

import android.content.Context;

import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.dao.CustomBgDao;
import com.mitador.acbro.dao.DaoSession;

import java.util.List;

public class CustomBgManager {
    private static CustomBgDao customBgDao;
    private static CustomBgManager instance;

    public static CustomBgManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomBgManager(context);
        }
        return instance;
    }

    public CustomBgManager(Context context) {
        DaoSession daoSession = DaoManager.getDaoSession(context);
        customBgDao = daoSession.getCustomBgDao();
    }

    public void update(CustomBg customBg) {
        customBgDao.save(customBg);
    }

    public void delete(CustomBg customBg) {
        customBgDao.delete(customBg);
    }

    public List<CustomBg> findByType(int type) {
        // The type is bound as a string parameter into the raw WHERE clause.
        return customBgDao.queryRaw("WHERE type=? ", String.valueOf(type));
    }
}
