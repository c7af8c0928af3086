/*
 * Keeps customer timeline entries and any picture attached to each entry, using three tables for
 * the current ownerAda. A picture is reached in three steps: the timeline's terminalId matches a
 * CustomerRelation's objTerminalId, that relation's relateObjServerId matches a PictureInfo's
 * serverId, and the PictureInfo holds the file path. createTimeLine writes all three rows
 * together. The getters follow the same chain and return null at the first missing link. The
 * update methods move a relation and its PictureInfo to a new serverId. The delete methods remove
 * rows that have no serverId and mark synced rows with status -1 and isUpdate 0.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.Date;
import java.util.List;

public class CustomerTimeLineManager extends BaseComponent {

    private Context context = ShellSDK.getInstance().getCurrentContext();
    private IBaseDao<CustomerTimeLine> timeLineDao = DaoFactory.createGenericDao(context,
            CustomerTimeLine.class);
    private IBaseDao<CustomerRelation> relationDao = DaoFactory.createGenericDao(context,
            CustomerRelation.class);
    private IBaseDao<PictureInfo> pictureInfoDao = DaoFactory.createGenericDao(context,
            PictureInfo.class);

    /**
     * Returns the DAO's insert result. No relation or picture rows are written here.
     */
    public boolean create(CustomerTimeLine timeLine) {
        return timeLineDao.insert(timeLine);
    }

    public void createTimeLine(final CustomerTimeLine timeLine, final String picUri, final String resourceId) {
        final String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // The timeline insert and the optional picture and relation inserts are grouped in one
        // GenericDao.DBTransction, which runs when process() is called.
        new GenericDao.DBTransction(new GenericDao.DBTransctionInterface(){
            @Override
            public void onTransction() {
                timeLineDao.insert(timeLine);
                if(!StringHelper.isEmpty(picUri)){//有图片，储存相关图片信息
                    // The relation's objTerminalId is the timeline's terminalId, read after the
                    // insert. This is the value that every picture lookup below matches on.
                    String timeLineTerminalId = timeLine.getTerminalId();
                    PictureInfo pictureInfo = new PictureInfo();
                    pictureInfo.setOwnerAda(ownerAda);
                    pictureInfo.setServerId(resourceId);
                    pictureInfo.setPicPath(picUri);
                    pictureInfoDao.insert(pictureInfo);

                    CustomerRelation relation=new CustomerRelation();//和图片关联关系实体
                    relation.setIsUpdate(0);
                    relation.setObjTerminalId(timeLineTerminalId);
                    relation.setOwnerAda(ownerAda);
                    relation.setRelateObjServerId(resourceId);
                    // resourceId fills both the server and terminal id of the related object. The
                    // getters use the server id to find the PictureInfo inserted above.
                    relation.setRelateObjTerminalId(resourceId);
                    // relationType 3 is the value the picture getters and deleteCustomerTimeLine
                    // filter on.
                    relation.setRelationType(3);
                    relation.setStatus(1);
                    relation.setTerminalCreateDate(new Date());
                    relation.setTerminalId(Utils.getUUID());
                    relationDao.insert(relation);
                }
            }
        }).process();
    }

    /**
     * Returns null when there is no live relation, when the relation has an empty
     * relateObjServerId, or when no PictureInfo matches. Otherwise it returns the stored path.
     */
    public String getTimeLinePicturePath(CustomerTimeLine timeLine) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? and relationType = 3 "
                + "and ownerAda = ? and status <> -1", timeLine.getTerminalId(), ownerAda);
        if (relation == null) {
            return null;
        }
        String picServerId=relation.getRelateObjServerId();
        if(!StringHelper.isEmpty(picServerId)) {
            PictureInfo info = pictureInfoDao.queryByUniqueProperty("serverId = ? and ownerAda = ?", picServerId, ownerAda);
            if (info == null) {
                return null;
            }
            return info.getPicPath();
        }
        return null;
    }

    /**
     * Unlike getTimeLinePicturePath, this queries even when relateObjServerId is empty. It returns
     * null if the PictureInfo found has no serverId.
     */
    public PictureInfo getTimeLinePictureInfo(CustomerTimeLine timeLine){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? and relationType = 3 "
                + "and ownerAda = ? and status <> -1", timeLine.getTerminalId(), ownerAda);
        if (relation == null) {
            return null;
        }
        //有关联，说明有图片，获取图片对应的serverId，查找图片对象
        PictureInfo info = pictureInfoDao.queryByUniqueProperty("serverId = ? and ownerAda = ?", relation.getRelateObjServerId(), ownerAda);
        if (info == null || StringHelper.isEmpty(info.getServerId())) {
            return null;
        }
        return info;
    }

    /**
     * Returns the relation only when it points at a picture server id. Otherwise it returns null.
     */
    public CustomerRelation getCustomerRelation(CustomerTimeLine timeLine){
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? and relationType = 3 "
                + "and ownerAda = ? and status <> -1", timeLine.getTerminalId(), ownerAda);
        if (relation == null || StringHelper.isEmpty(relation.getRelateObjServerId())) {
            return null;
        }
        return relation;
    }

    public List<CustomerTimeLine> findAll() {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return timeLineDao.queryByCondition("ownerAda = ? and status <> -1", ownerAda);
    }


    /**
     * The extra arguments name the columns the DAO matches on. Here it is terminalId alone; the
     * next method uses customerTerminalId together with terminalId.
     */
    public void updateTimeLineContent(CustomerTimeLine timeLine) {
        timeLineDao.insertOrUpdate(timeLine, "terminalId");
    }

    public void updateTimeLineContent2(CustomerTimeLine timeLine) {
        timeLineDao.insertOrUpdate(timeLine, "customerTerminalId", "terminalId");
    }

    public List<CustomerTimeLine> findByCustomer(Customer customer) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // Null columns with "pkId desc" returns every column of the customer's live entries,
        // newest row id first.
        return timeLineDao.queryByCondition((String[]) null, "customerTerminalId = ? and ownerAda = ? and status <> -1", null, null, "pkId desc", customer.getTerminalId(), ownerAda);
    }

    public CustomerTimeLine findByTerminalId(String terminalId) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        return timeLineDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalId, ownerAda);
    }

    /**
     * The returned list holds the same objects. Synced entries now carry status -1 and isUpdate 0,
     * and entries removed outright are still in the list.
     */
    public List<CustomerTimeLine> deleteWithCustomer(Customer customer) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        List<CustomerTimeLine> list = findByCustomer(customer);
        for(CustomerTimeLine timeLine : list) {
            String serverId = timeLine.getServerId();
            String terminalId = timeLine.getTerminalId();
            if (StringHelper.isEmpty(serverId)) {
                timeLineDao.delete("terminalId = ? and ownerAda = ?",
                        terminalId, ownerAda);
            } else {
                timeLine.setStatus(-1);
                timeLine.setIsUpdate(0);
                timeLineDao.update(timeLine, "terminalId = ? and ownerAda = ?",
                        terminalId, ownerAda);
            }
        }
        return list;
    }

    /**
     * 删除记录及其关联图片；未同步到服务器的记录直接删除
     */
    public void deleteCustomerTimeLine(CustomerTimeLine timeLine) {
        // The caller decides the outcome through the entry's status. With status -1 the entry is
        // deleted. With any other status it is only saved, and no relation or picture rows are
        // touched.
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        if(timeLine!=null) {
            String serverId = timeLine.getServerId();
            int status = timeLine.getStatus();
            String timelineTerminalId = timeLine.getTerminalId();

            // A status -1 entry without a serverId is removed from the table. The delete also
            // requires the stored row's status not to be -1. Every other entry is saved by
            // terminalId with isUpdate 0, so a synced status -1 entry is kept as a marked row.
            if(status== -1&&StringHelper.isEmpty(serverId)){
                timeLineDao.delete("terminalId = ? and ownerAda = ? and status <> -1",timelineTerminalId,ownerAda);
            }else {
                timeLine.setIsUpdate(0);
                timeLineDao.insertOrUpdate(timeLine, "terminalId");
            }
            // The relation is looked up after the entry is written. Its own status filter still
            // applies, so an already-marked relation is not found.
            CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? " +
                    "and relationType = 3 and ownerAda = ? and status <> -1", timelineTerminalId, ownerAda);//查找图片关联关系
            // The file and its PictureInfo are removed only if the PictureInfo has a serverId.
            // Otherwise both stay.
            if (status == -1 && relation != null) {//删除图片文件和图片信息
                String relationServerId = relation.getRelateObjServerId();
                PictureInfo info = pictureInfoDao.queryByUniqueProperty("serverId = ? and ownerAda = ?",
                        relationServerId, ownerAda);
                if (info != null && !StringHelper.isEmpty(info.getServerId())) {
                    FileHelper.deleteFileByPath(info.getPicPath());
                    pictureInfoDao.delete("serverId = ? and ownerAda = ?", relationServerId, ownerAda);
                }
            }
            // The relation follows the same rule as the entry: no serverId means delete, otherwise
            // mark it status -1 with isUpdate 0 and save by terminalId.
            if (relation != null) {
                String serverId2 = relation.getServerId();
                if (status == -1) {
                    if (StringHelper.isEmpty(serverId2)) {
                        relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", relation.getTerminalId(), ownerAda);
                    } else {
                        relation.setStatus(-1);
                        relation.setIsUpdate(0);
                        relationDao.insertOrUpdate(relation, "terminalId");
                    }
                }
            }
        }
    }

    public void updateTimeLine(CustomerTimeLine timeLine,String picPath,String serverId) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        // The entry is always saved by terminalId. The picture is changed only if a live relation
        // exists and both picPath and serverId are non-empty, so a new picture on an entry without
        // a relation is not recorded.
        if(timeLine!=null) {
            String timelineTerminalId = timeLine.getTerminalId();
            timeLineDao.insertOrUpdate(timeLine, "terminalId");//插入或者更新记录
            // Unlike the other lookups, this one has no relationType filter. Any live relation for
            // the entry qualifies.
            CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? and ownerAda = ? and status <> -1", timelineTerminalId, ownerAda);
            if(relation != null&&!TextUtils.isEmpty(picPath)&&!TextUtils.isEmpty(serverId)){//有关联，说明有图片，只需要更新关联的图片信息即可
                relation.setIsUpdate(0);
                relation.setStatus(2);
                // The old server id must be read before it is overwritten, because it is the key
                // for finding the existing PictureInfo.
                String oldServerId = relation.getRelateObjServerId();
                relation.setRelateObjServerId(serverId);
                // The relation is saved with status 2 and isUpdate 0, matched by objTerminalId.
                relationDao.insertOrUpdate(relation,"objTerminalId");
                //有关联，说明有图片，获取图片对应的serverId，查找图片对象
                PictureInfo pictureInfo = pictureInfoDao.queryByUniqueProperty("serverId = ? and ownerAda = ?",
                        oldServerId, ownerAda);
                // Example: old id p1, new id p2. The p1 row is rewritten with path picPath and
                // serverId p2, so the save below matches it on p2. If there is no p1 row, a new p2
                // PictureInfo is built and saved below.
                if(pictureInfo!=null){
                    pictureInfo.setPicPath(picPath);
                    pictureInfo.setServerId(serverId);
                    pictureInfoDao.update(pictureInfo, "serverId = ? and ownerAda = ?", oldServerId, ownerAda);
                }else{//没有图片记录，新插入一条
                    pictureInfo=new PictureInfo();
                    pictureInfo.setServerId(serverId);
                    pictureInfo.setPicPath(picPath);
                    pictureInfo.setOwnerAda(ownerAda);
                }
                pictureInfoDao.insertOrUpdate(pictureInfo,"serverId");
            }
        }
    }

    /**
     * Same steps as updateTimeLine, except three differences. The entry is matched on
     * customerTerminalId and terminalId. The relation lookup requires relationType 3. The relation
     * is saved matched by pkId.
     */
    public void updateTimeLine2(CustomerTimeLine timeLine,String picPath,String serverId) {
        String ownerAda = ShellSDK.getInstance().getCurrentAda();
        if(timeLine!=null) {
            String timelineTerminalId = timeLine.getTerminalId();
            timeLineDao.insertOrUpdate(timeLine, "customerTerminalId", "terminalId");//插入或者更新记录
            CustomerRelation relation = relationDao.queryByUniqueProperty("objTerminalId = ? " +
                    "and ownerAda = ? and relationType = 3 and status <> -1", timelineTerminalId, ownerAda);
            if(relation != null&&!TextUtils.isEmpty(picPath)&&!TextUtils.isEmpty(serverId)){//有关联，说明有图片，只需要更新关联的图片信息即可
                relation.setIsUpdate(0);
                relation.setStatus(2);
                String oldServerId = relation.getRelateObjServerId();
                relation.setRelateObjServerId(serverId);
                relationDao.insertOrUpdate(relation,"pkId");
                //有关联，说明有图片，获取图片对应的serverId，查找图片对象
                PictureInfo pictureInfo = pictureInfoDao.queryByUniqueProperty("serverId = ? and ownerAda = ?",
                        oldServerId, ownerAda);
                if(pictureInfo!=null){
                    pictureInfo.setPicPath(picPath);
                    pictureInfo.setServerId(serverId);
                    pictureInfoDao.update(pictureInfo, "serverId = ? and ownerAda = ?", oldServerId, ownerAda);
                }else{//没有图片记录，新插入一条
                    pictureInfo=new PictureInfo();
                    pictureInfo.setServerId(serverId);
                    pictureInfo.setPicPath(picPath);
                    pictureInfo.setOwnerAda(ownerAda);
                }
                pictureInfoDao.insertOrUpdate(pictureInfo,"serverId");
            }
        }
    }


}
