package com.bravimex.schedule.entity;

import java.util.Date;

/**
 * One day of the day index (table MSTB_SYNC_Local): the comma list of the businessIds of the
 * schedules that occur on that day.
 */
public class LocalEntity {

    private Long id;
    private String ada;
    private Date date;
    private String schedule_id;

    public LocalEntity() {
    }

    public LocalEntity(Long id, String ada, Date date, String schedule_id) {
        this.id = id;
        this.ada = ada;
        this.date = date;
        this.schedule_id = schedule_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }
}
