/*
 * Event carrying two counts, success and failed, set by the constructor and held in public mutable
 * fields.
 */
package com.bravimex.hub.crm.phone.itera.controller.EventBusMsg;

public class AddOrderRecordMsg {

    public int success, failed;

    public AddOrderRecordMsg(int success, int failed) {
        this.success = success;
        this.failed = failed;
    }

}
