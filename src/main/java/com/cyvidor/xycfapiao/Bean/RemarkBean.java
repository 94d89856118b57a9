/*
 * Value object for one catalog tag, with its text and a time string. RemarkBeanSqlUtil inserts a
 * bean whose id is null and updates by id otherwise.
 */
package com.cyvidor.xycfapiao.Bean;

/**
 * A tag of the tag catalog; id is null until it is stored.
 */
public class RemarkBean {
    private Long id;
    /**
     * This text is what invoices store in their remarkList, matched by equality.
     */
    private String remark;
    private String time;

    public RemarkBean(Long id, String remark, String time) {
        this.id = id;
        this.remark = remark;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
