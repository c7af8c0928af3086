package com.bravimex.schedule.manager;

import com.bravimex.schedule.dao.MD5Dao;
import com.bravimex.schedule.entity.Md5Entity;

/**
 * MD5 records of the schedules and finished records, kept per current ADA.
 */
public class MD5Manager {

    private MD5Dao md5Dao;

    public MD5Manager() {
        md5Dao = GreenDaoManager.getInstance().getSession().getMD5Dao();
    }

    public boolean create(Md5Entity md5Entity) {
        return update(md5Entity);
    }

    /**
     * Writes the record of the entity's businessId for the current ADA: updates the stored row, or
     * inserts one when there is none. Callers may pass null or an entity without id.
     */
    public boolean update(Md5Entity md5Entity) {
        if (md5Entity == null || md5Entity.getBusinessId() == null) {
            return false;
        }
        Md5Entity stored = md5Dao.findMd5(md5Entity.getBusinessId());
        if (stored == null) {
            md5Entity.setId(null);
            md5Dao.insert(md5Entity);
        } else {
            md5Entity.setId(stored.getId());
            md5Dao.update(md5Entity);
        }
        return true;
    }

    public Md5Entity findMd5(String businessId) {
        return md5Dao.findMd5(businessId);
    }

    public boolean deleteMd5ByBusinessId(String businessId) {
        return md5Dao.deleteMd5ByBusinessId(businessId);
    }
}
