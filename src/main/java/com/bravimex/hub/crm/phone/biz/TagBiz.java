/*
 * Serves tag screens with JSON strings: it lists every stored tag name, and for a given tag name
 * it returns the matching customers with their privileged flag, alphabet index letter and full tag
 * list. Results are wrapped in a ResponseListBaseEntity serialised with Gson, with status "Y" or
 * "N".
 */
package com.bravimex.hub.crm.phone.biz;

import com.bravimex.hub.crm.common.Constants;
import com.bravimex.hub.crm.common.Trans2PinYin;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.CustomerTagManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.phone.entity.response.CustomerEntity;
import com.bravimex.hub.crm.phone.entity.response.ResponseListBaseEntity;
import com.bravimex.hub.crm.phone.entity.response.Tag;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagBiz {
    private Gson gson = new Gson();
    private CustomerManager customerManager = new CustomerManager();
    private CustomerTagManager customerTagManager = new CustomerTagManager();

    /**
     * Each tag is returned with count 0; no customers are counted here. On an exception the
     * response has status "N" and the message but no data.
     */
    public String findAllTags() {
        List<Tag> resultList = new ArrayList<>();
        ResponseListBaseEntity<Tag> responseListBaseEntity = new ResponseListBaseEntity<>();
        List<CustomerTag> customerTags;
        try {
            customerTags = customerTagManager.findAll();
            for (CustomerTag customerTag : customerTags) {
                String name = customerTag.getName();
                Tag tag = new Tag();
                tag.count = 0;
                tag.name = name;
                resultList.add(tag);
            }
        } catch (Exception e) {
            responseListBaseEntity.setStatus("N");
            responseListBaseEntity.setMsg(e.getMessage());
            return gson.toJson(responseListBaseEntity);
        }
        responseListBaseEntity.setStatus("Y");
        responseListBaseEntity.setData(resultList);
        return gson.toJson(responseListBaseEntity);
    }

    /**
     * Expects a JSON object with a string "customerTag"; parsing happens inside the try, so
     * malformed input also yields the failure response.
     */
    public String getCustomerListByTag(String data) {
        // request data
        String customerTag;

        // response data
        ResponseListBaseEntity<CustomerEntity> responseEntity = new ResponseListBaseEntity<>();
        List<CustomerEntity> retList;
        try {
            JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
            customerTag = jsonObject.get("customerTag").getAsString();

            Map<String, List<com.bravimex.hub.crm.model.Customer>> resultMap = customerManager.findByTagName(customerTag);


            retList = new ArrayList<>();
            CustomerEntity entity;

            // The map keys are ignored; customers from every group are flattened into one list in
            // the map's iteration order.
            for (Map.Entry<String, List<com.bravimex.hub.crm.model.Customer>> entry : resultMap.entrySet()) {
                String key = entry.getKey();
                List<com.bravimex.hub.crm.model.Customer> customerList = entry.getValue();
                for (com.bravimex.hub.crm.model.Customer customer : customerList) {
                    entity = new CustomerEntity();

                    entity.customerId = customer.getTerminalId();
                    entity.isPreferred = customerManager.isPrivilegedCustomer(entity.customerId);
                    entity.name = customer.getName();
                    // Only the first pinyin character is kept. An empty pinyin string makes
                    // substring throw, which the catch turns into the failure response.
                    String pinYin = Trans2PinYin.trans2PinYin(customer.getName());
                    if (pinYin != null) {
                        pinYin = pinYin.substring(0, 1);
                    }
                    // A first letter found in Constants.ZM becomes the index letter; anything else
                    // is grouped under "#".
                    if (Constants.ZM.contains(pinYin)) {
                        entity.pinYin = pinYin;
                        entity.firstLetter = pinYin;
                    } else {
                        entity.pinYin = "#";
                        entity.firstLetter = "#";
                    }
                    List<CustomerTag> customerTags = customerTagManager.findByCustomer(customer);
                    List<String> tags = new ArrayList<>();
                    for (CustomerTag tag : customerTags) {
                        tags.add(tag.getName());
                    }
                    entity.customerTags = tags;
                    retList.add(entity);
                }
            }
            responseEntity.setStatus("Y");
            responseEntity.setData(retList);
            responseEntity.setErrorCode("");
            responseEntity.setMsg("");
        } catch (Exception e) {
            responseEntity.setStatus("N");
            responseEntity.setMsg("获取顾客列表失败！");
            responseEntity.setErrorCode("");
            responseEntity.setData(new ArrayList<CustomerEntity>());
        }
        return gson.toJson(responseEntity);
    }
}
