/*
 * Value object for one invoice, filled either from cloud JSON or from local line parsing. It is
 * stored in the database as Gson JSON of the whole bean. Gson uses the field names as JSON keys,
 * so renaming a field means its value is lost when older rows are read back. The seven goods lists
 * are parallel columns, where index i of each belongs to goods row i.
 */
package com.cyvidor.xycfapiao.Bean;

import java.util.List;

/**
 * One recognized invoice: its header fields and one list entry per goods row, index by index.
 */
public class FaPiaoBean {
    /**
     * Primary key of the fapiao table and the id passed between screens in the "faPiaoID" extra.
     */
    private String faPiaoID;
    /**
     * Path of the image file; it is also stored in its own column for searchByImgPath.
     */
    private String imgPath;
    /**
     * Both creators set this from DataUtil.codeSrcType.
     */
    private String srcType;
    /**
     * Both creators set this to "0" on creation.
     */
    private String faPiaoState;
    /**
     * Invoice number as found in the recognized text.
     */
    private String codeID;
    /**
     * Issue date as text; local parsing writes it as year, zero-padded month and zero-padded day.
     */
    private String codedate;
    private String codeBuyder;
    private String codeSeller;
    /**
     * Total amount as text, for example "113.00", and not a number.
     */
    private String codeShuiTotal;
    /**
     * Goods names; the detail screen takes its row count from this list.
     */
    private List<String> huoList;
    private List<String> xingList;
    private List<String> unitList;
    private List<String> numList;
    private List<String> moneyList;
    private List<String> shuiliList;
    private List<String> shuieList;
    /**
     * Tag texts matched against the tag catalog by equality; null until tags are first chosen.
     */
    private List<String> remarkList;

    public String getFaPiaoID() {
        return faPiaoID;
    }

    public void setFaPiaoID(String faPiaoID) {
        this.faPiaoID = faPiaoID;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSrcType() {
        return srcType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public String getFaPiaoState() {
        return faPiaoState;
    }

    public void setFaPiaoState(String faPiaoState) {
        this.faPiaoState = faPiaoState;
    }

    public String getCodeID() {
        return codeID;
    }

    public void setCodeID(String codeID) {
        this.codeID = codeID;
    }

    public String getCodedate() {
        return codedate;
    }

    public void setCodedate(String codedate) {
        this.codedate = codedate;
    }

    public String getCodeBuyder() {
        return codeBuyder;
    }

    public void setCodeBuyder(String codeBuyder) {
        this.codeBuyder = codeBuyder;
    }

    public String getCodeSeller() {
        return codeSeller;
    }

    public void setCodeSeller(String codeSeller) {
        this.codeSeller = codeSeller;
    }

    public String getCodeShuiTotal() {
        return codeShuiTotal;
    }

    public void setCodeShuiTotal(String codeShuiTotal) {
        this.codeShuiTotal = codeShuiTotal;
    }

    public List<String> getHuoList() {
        return huoList;
    }

    public void setHuoList(List<String> huoList) {
        this.huoList = huoList;
    }

    public List<String> getXingList() {
        return xingList;
    }

    public void setXingList(List<String> xingList) {
        this.xingList = xingList;
    }

    public List<String> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<String> unitList) {
        this.unitList = unitList;
    }

    public List<String> getNumList() {
        return numList;
    }

    public void setNumList(List<String> numList) {
        this.numList = numList;
    }

    public List<String> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(List<String> moneyList) {
        this.moneyList = moneyList;
    }

    public List<String> getShuiliList() {
        return shuiliList;
    }

    public void setShuiliList(List<String> shuiliList) {
        this.shuiliList = shuiliList;
    }

    public List<String> getShuieList() {
        return shuieList;
    }

    public void setShuieList(List<String> shuieList) {
        this.shuieList = shuieList;
    }

    public List<String> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(List<String> remarkList) {
        this.remarkList = remarkList;
    }
}
