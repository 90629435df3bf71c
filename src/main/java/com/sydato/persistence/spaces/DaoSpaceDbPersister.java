/*
 * Stores Space rows through a greenDAO SpaceDao and looks each one up by its uid column, with
 * every query built by whereUidEq. addSpace clears existing rows for a uid before inserting, which
 * keeps one row per uid for the unique() lookup in getSpace.
 */
package com.sydato.persistence.spaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DaoSpaceDbPersister implements SpaceDbPersister {
    private SpaceDao dao;

    public DaoSpaceDbPersister(Context ctx){
        dao = new GuidebookDatabase(ctx).newAppSession().getSpaceDao();
    }

    @Override
    public boolean spaceExists(String uid) {
        return dao.queryBuilder().where(whereUidEq(uid)).count() > 0;
    }

    @Nullable
    @Override
    public Space getSpace(String uid) {
        // unique() returns null when no row matches.
        return dao.queryBuilder().where(whereUidEq(uid)).unique();
    }

    @Override
    public void deleteSpace(String uid) {
        // The check comes first so that delete is only called with a space that was found.
        if(spaceExists(uid)){
            dao.delete(getSpace(uid));
        }
    }

    @Override
    public void addSpace(@NonNull Space spaceToAdd) {
        // remove any stored spaces with the same uid before inserting
        List<Space> currentSpaces = dao.queryBuilder().where(whereUidEq(spaceToAdd.getUid())).list();
        // Every match is deleted, not just one, so no duplicate uid rows remain.
        for(Space space : currentSpaces){
            dao.delete(space);
        }

        dao.insertOrReplace(spaceToAdd);
    }

    @Override
    public List<Space> getSpaces() {
        return dao.loadAll();
    }

    private WhereCondition whereUidEq(String uid){
        return SpaceDao.Properties.Uid.eq(uid);
    }
}
