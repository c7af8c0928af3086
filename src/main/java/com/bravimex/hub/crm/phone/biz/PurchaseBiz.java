/*
 * Turns JSON request strings into calls on the local customer, purchase record, purchase detail
 * and product managers, and answers each call with a JSON string. Every public method parses its
 * argument with Gson's JsonParser, reads named members, works through one or more managers, then
 * serializes a ResponseBaseEntity or ResponseListBaseEntity whose status is "Y" or "N". A missing
 * member makes get return null, so the following getAsString or getAsInt throws; that exception,
 * like any other, lands in the method's catch and becomes an "N" response rather than reaching the
 * caller. The methods share only the Gson instance and the manager instances.
 */
package com.bravimex.hub.crm.phone.biz;

import android.util.Log;

import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.PurchaseDetailRecordManager;
import com.bravimex.hub.crm.manager.PurchaseProductManager;
import com.bravimex.hub.crm.manager.PurchaseRecordManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.hub.crm.model.PurchaseRecord;
import com.bravimex.hub.crm.phone.entity.request.ProductEntity;
import com.bravimex.hub.crm.phone.entity.request.PurchaseDetail;
import com.bravimex.hub.crm.phone.entity.request.PurchaseEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseListBaseEntity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Gson and one instance of each manager, created with the object and reused by every
 * method, so calls on one PurchaseBiz go through the same manager objects.
 */
public class PurchaseBiz {
    /**
     * Used both for the Log.d output and for the returned string, so the logged text matches what
     * the caller receives.
     */
    private Gson gson = new Gson();

    private PurchaseDetailRecordManager detailRecordManager = new PurchaseDetailRecordManager();

    private PurchaseProductManager productManager = new PurchaseProductManager();

    private PurchaseRecordManager recordManager = new PurchaseRecordManager();

    private CustomerManager customerManager = new CustomerManager();


    /**
     * Expects "terminalId" and "status" members and copies "status" into the detail record's
     * employStatus. The boolean from updatePurchaseDetail is not checked, so "Y" is returned
     * whenever no exception is thrown.
     */
    public String updateRecordStatus(String json) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            JsonElement jsonElement = new JsonParser().parse(json);
            String terminalId = jsonElement.getAsJsonObject().get("terminalId").getAsString();
            String employStatus = jsonElement.getAsJsonObject().get("status").getAsString();

            // If queryDetail yields null for the id, the setter below throws and the catch answers
            // "N".
            PurchaseDetailRecord record = detailRecordManager.queryDetail(terminalId);
            record.setEmployStatus(employStatus);
            // This status 2 with isUpdate 0 is the same pair updatePuchaseRecordDetail writes;
            // deletion instead writes status -1 with isUpdate 0.
            record.setStatus(2);
            record.setIsUpdate(0);
            detailRecordManager.updatePurchaseDetail(record);

            responseBaseEntity.setStatus("Y");
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setMsg("新增购买记录失败");
        }
        return gson.toJson(responseBaseEntity);
    }

    /**
     * The "customerId" value is resolved through findByTerminalId, so callers pass the customer's
     * terminal id. One PurchaseEntity is built per purchase record, and its status and supply date
     * come only from the first detail record the manager returns.
     */
    public String getCustomerBuyRecord(String json) {
        ResponseListBaseEntity<PurchaseEntity> responseListBaseEntity = new ResponseListBaseEntity<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            String customerId = element.getAsJsonObject().get("customerId").getAsString();
            Customer customer = customerManager.findByTerminalId(customerId);
            List<PurchaseRecord> records = recordManager.findByCunstomer(customer);
            List<PurchaseEntity> purchaseEntities = new ArrayList<>();

            for (PurchaseRecord item : records) {
                PurchaseEntity entity = new PurchaseEntity();
                entity.productName = item.getProductName();
                entity.remark = item.getRemark();

                List<PurchaseDetailRecord> list = detailRecordManager.findByPurchaseRecord(item);
                if (list != null && list.size() > 0) {
                    // employStatus is stored as a string and parsed here: "3" gives 3, but a
                    // non-numeric value throws, and the catch then fails the whole list, not just
                    // this record.
                    entity.status = Integer.valueOf(list.get(0).getEmployStatus());
                    // A first detail without a supply date yields "", so the key is present but
                    // empty in the JSON.
                    if (list.get(0).getSupplyDate() == null) {
                        entity.supplyDate = "";
                    } else {
                        entity.supplyDate = TimeHelper.dateTimeToString(list.get(0).getSupplyDate());
                    }
                } else {
                    // With no details the status is 4 and supplyDate is null. Gson omits null
                    // fields by default, so this entry has no supplyDate key, unlike the "" case
                    // above.
                    entity.status = 4;
                    entity.supplyDate = null;
                }
                entity.terminalId = item.getTerminalId();
                purchaseEntities.add(entity);
            }

            responseListBaseEntity.setStatus("Y");
            responseListBaseEntity.setData(purchaseEntities);

            Log.d("Response", gson.toJson(responseListBaseEntity));
        } catch (Exception e) {
            e.printStackTrace();
            responseListBaseEntity.setStatus("N");
            responseListBaseEntity.setMsg("操作失败！");
        }
        return gson.toJson(responseListBaseEntity);
    }

    /**
     * Looks up one purchase record by "terminalId" and returns every one of its detail records,
     * unlike getCustomerBuyRecord, which uses only the first.
     */
    public String getRecordDetailByPuchaseRecord(String json) {
        ResponseListBaseEntity<PurchaseDetail> responseListBaseEntity = new ResponseListBaseEntity<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            String terminalId = element.getAsJsonObject().get("terminalId").getAsString();

            PurchaseRecord purchaseRecord = recordManager.findByTerminalId(terminalId);
            List<PurchaseDetailRecord> records = detailRecordManager.findByPurchaseRecord(purchaseRecord);
            List<PurchaseDetail> detailList = new ArrayList<>();

            for (PurchaseDetailRecord item : records) {
                PurchaseDetail detail = new PurchaseDetail();
                // Same string-to-int parse as in getCustomerBuyRecord; one unparsable employStatus
                // turns the whole response into "N".
                detail.employStatus = Integer.valueOf(item.getEmployStatus());
                detail.purchaseCount = item.getPurchaseCount();
                detail.purchaseDate = TimeHelper.dateTimeToString(item.getPurchaseDate());
                // The parent purchase record's terminal id, as stored on the detail, is returned
                // under purchaseRecordID.
                detail.purchaseRecordID = item.getPurchaseRecordTerminalId();
                if (item.getSupplyDate() != null)
                    detail.supplyDate = TimeHelper.dateTimeToString(item.getSupplyDate());
                else
                    detail.supplyDate = "";
                detail.status = item.getStatus();
                detail.terminalId = item.getTerminalId();
                detailList.add(detail);
            }

            responseListBaseEntity.setStatus("Y");
            responseListBaseEntity.setData(detailList);

            Log.d("Response", gson.toJson(responseListBaseEntity));
        } catch (Exception e) {
            responseListBaseEntity.setStatus("N");
            responseListBaseEntity.setMsg("操作失败！");
        }
        return gson.toJson(responseListBaseEntity);
    }

    /**
     * Requires employStatus, purchaseCount, purchaseDate, purchaseRecordID, supplyDate and status.
     * If any one is missing, the record is never built and the answer is "N". The new record is
     * linked to its parent only by the purchaseRecordID string.
     */
    public String addPuchaseRecordDetail(String json) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            JsonElement element = new JsonParser().parse(json);
            PurchaseDetailRecord record = new PurchaseDetailRecord();
            record.setEmployStatus(element.getAsJsonObject().get("employStatus").getAsString());
            record.setPurchaseCount(element.getAsJsonObject().get("purchaseCount").getAsInt());
            record.setPurchaseDate(TimeHelper.stringToDate(element.getAsJsonObject().get("purchaseDate").getAsString()));
            // The terminal creation date is read from the same "purchaseDate" member, so a new
            // detail's creation date always equals its purchase date.
            record.setTerminalCreateDate(TimeHelper.stringToDate(element.getAsJsonObject().get("purchaseDate").getAsString()));
            record.setPurchaseRecordTerminalId(element.getAsJsonObject().get("purchaseRecordID").getAsString());
            record.setSupplyDate(TimeHelper.stringToDate(element.getAsJsonObject().get("supplyDate").getAsString()));
            record.setStatus(element.getAsJsonObject().get("status").getAsInt());
            // A fresh UUID becomes the detail's terminalId; later update, status and delete calls
            // find the record by this id.
            record.setTerminalId(Utils.getUUID());
            record.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
            record.setIsUpdate(0);

            // A false from addPurchaseDetail gives "N" with no message, whereas an exception also
            // sets the failure message.
            if (detailRecordManager.addPurchaseDetail(record)) {
                responseBaseEntity.setStatus("Y");
            } else {
                responseBaseEntity.setStatus("N");
            }

            Log.d("Response", gson.toJson(responseBaseEntity));
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setMsg("操作失败！");
        }
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Only purchaseCount, purchaseDate and supplyDate are taken from the request; employStatus is
     * left as stored, and status is forced to 2 whatever the caller sends.
     */
    public String updatePuchaseRecordDetail(String json) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            JsonElement element = new JsonParser().parse(json);
            PurchaseDetailRecord record = detailRecordManager.queryDetail(element.getAsJsonObject().get("terminalId").getAsString());
            record.setPurchaseCount(element.getAsJsonObject().get("purchaseCount").getAsInt());
            record.setPurchaseDate(TimeHelper.stringToDate(element.getAsJsonObject().get("purchaseDate").getAsString()));
            record.setSupplyDate(TimeHelper.stringToDate(element.getAsJsonObject().get("supplyDate").getAsString()));
            record.setIsUpdate(0);
            record.setStatus(2);

            if (detailRecordManager.updatePurchaseDetail(record)) {
                responseBaseEntity.setStatus("Y");
            } else {
                responseBaseEntity.setStatus("N");
            }


            Log.d("Response", gson.toJson(responseBaseEntity));
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setMsg("操作失败！");
        }
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Takes "terminalId" and either removes the detail row or keeps it with status -1, depending
     * on its serverId.
     */
    public String deletePuchaseRecordDetailById(String json) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            JsonElement element = new JsonParser().parse(json);
            String terminalId = element.getAsJsonObject().get("terminalId").getAsString();
            PurchaseDetailRecord record = detailRecordManager.queryDetail(terminalId);
            // These two setters run before the branch but only matter on the update path; the
            // delete path removes the row by terminalId.
            record.setStatus(-1);
            record.setIsUpdate(0);
            // Records never synced to the server are deleted locally; synced ones are marked deleted
            if ("".equals(record.getServerId())) {
                // Only an exactly empty serverId takes this path; a null serverId fails "".equals
                // and goes to the update branch instead.
                if (detailRecordManager.delPurchaseDetail(terminalId))
                    responseBaseEntity.setStatus("Y");
                else {
                    responseBaseEntity.setStatus("N");
                    responseBaseEntity.setMsg("操作失败！");
                }
            } else {
                if (detailRecordManager.updatePurchaseDetail(record))
                    responseBaseEntity.setStatus("Y");
                else {
                    responseBaseEntity.setStatus("N");
                    responseBaseEntity.setMsg("操作失败！");
                }
            }

            Log.d("Response", gson.toJson(responseBaseEntity));
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setMsg("操作失败！");
        }
        return gson.toJson(responseBaseEntity);
    }

    /**
     * Passes "text" to findByProductCodeOrName and maps each product's name to itemName and
     * product number to itemNum. On failure the status is "N" with no message.
     */
    public String searchProduct(String json) {
        ResponseListBaseEntity<ProductEntity> responseListBaseEntity = new ResponseListBaseEntity<>();
        try {
            JsonElement element = new JsonParser().parse(json);
            String text = element.getAsJsonObject().get("text").getAsString();

            List<PurchaseProduct> list = productManager.findByProductCodeOrName(text);

            List<ProductEntity> productEntities = new ArrayList<>();

            for (PurchaseProduct product : list) {
                ProductEntity entity = new ProductEntity();
                entity.itemName = product.getProductName();
                entity.itemNum = product.getProductNo();
                productEntities.add(entity);
            }

            responseListBaseEntity.setStatus("Y");
            responseListBaseEntity.setData(productEntities);
            Log.d("response", gson.toJson(responseListBaseEntity));
        } catch (Exception e) {
            responseListBaseEntity.setStatus("N");
        }
        return gson.toJson(responseListBaseEntity);
    }

    /**
     * Reads "customerId" and an integer "itemNum", the member name searchProduct fills from the
     * product number. A non-numeric itemNum makes getAsInt throw, giving "N".
     */
    public String addPurchaseRecord(String json) {
        ResponseBaseEntity responseBaseEntity = new ResponseBaseEntity();
        try {
            JsonElement element = new JsonParser().parse(json);
            String id = element.getAsJsonObject().get("customerId").getAsString();
            int num = element.getAsJsonObject().get("itemNum").getAsInt();

            PurchaseProduct product = productManager.findByProductNum(num);
            Customer customer = customerManager.findByTerminalId(id);

            // The product and customer found above are passed on without a null check. The result
            // of createPurchaseRecord is not inspected, so only an exception produces "N".
            recordManager.createPurchaseRecord(product, customer);

            responseBaseEntity.setStatus("Y");
        } catch (Exception e) {
            responseBaseEntity.setStatus("N");
            responseBaseEntity.setMsg("新增购买记录失败");
        }
        return gson.toJson(responseBaseEntity);
    }

}
