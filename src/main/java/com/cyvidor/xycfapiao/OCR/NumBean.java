package com.cyvidor.xycfapiao.OCR;

/**
 * The day's recognition count as stored in the shared counter file.
 */
public class NumBean {
    private String day;
    private int num;

    /**
     * Immutable; a changed count needs a new NumBean.
     */
    public NumBean(String day, int num) {
        this.day = day;
        this.num = num;
    }

    public String getDay() {
        return day;
    }

    public int getNum() {
        return num;
    }
}
