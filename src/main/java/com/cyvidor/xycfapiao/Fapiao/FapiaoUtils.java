/*
 * Builds a FaPiaoBean from the recognized lines of an invoice image using regular expressions.
 * Header fields come from the first match anywhere in the text. Goods rows are found line by line,
 * and each matching line adds one entry to all seven columns. The bean gets a fresh id and is
 * returned without being stored.
 */
package com.cyvidor.xycfapiao.Fapiao;

import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Util.DataUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the recognized lines of an invoice image into a FaPiaoBean.
 */
public class FapiaoUtils {
    /**
     * \D* skips anything that is not a digit after "号码", so "发票号码: 01234567" gives "01234567".
     */
    private static final Pattern ID = Pattern.compile("号码\\D*(\\d+)");
    /**
     * Spaces are allowed around 年, 月 and day; single-digit month and day are zero-padded later.
     */
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\s*年\\s*(\\d{1,2})\\s*月\\s*(\\d{1,2})");
    /**
     * The "." does not cross a line break, so the value is the rest of its line. "购买方" also
     * matches because it contains "买方".
     */
    private static final Pattern BUYER = Pattern.compile("买方(?:名称)?\\s*:?\\s*(.+)");
    private static final Pattern SELLER = Pattern.compile("售方(?:名称)?\\s*:?\\s*(.+)");
    /**
     * The lazy .*? stays on the label's line and takes the first two-decimal number after the
     * label. For example, "价税合计 (小写) ¥113.00" gives "113.00".
     */
    private static final Pattern TOTAL = Pattern.compile("(?:价税合计|小写).*?(\\d+\\.\\d{2})");
    /**
     * A goods row: name, spec, unit, quantity, amount, rate, tax.
     */
    private static final Pattern ROW = Pattern.compile(
            "(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\d+(?:\\.\\d+)?)\\s+(\\d+\\.\\d+)\\s+(\\d+%)\\s+(\\d+\\.\\d+)");

    private static final FapiaoUtils ourInstance = new FapiaoUtils();

    public static FapiaoUtils getInstance() {
        return ourInstance;
    }

    private FapiaoUtils() {
    }

    /**
     * text is the recognized lines joined with "\n"; a field that is not found is left empty.
     */
    public FaPiaoBean reslove(String imgPath, String type, String text) {
        // OCR may give the full-width colon as ":" and read wide gaps as quote marks.
        text = text.replace('：', ':').replaceAll("[“”\"]", " ");
        FaPiaoBean bean = new FaPiaoBean();
        // Each call makes a new id, so parsing the same image twice gives two different invoices.
        bean.setFaPiaoID(TimeUtils.createID());
        bean.setImgPath(imgPath);
        bean.setSrcType(DataUtil.codeSrcType);
        bean.setFaPiaoState("0");
        bean.setCodeID(find(ID, text));
        Matcher date = DATE.matcher(text);
        // A missing date gives "". Otherwise month 5 and day 7 are written as 05 and 07, since the
        // groups hold at most two digits and parseInt cannot overflow.
        bean.setCodedate(date.find() ? String.format("%s年%02d月%02d日", date.group(1),
                Integer.parseInt(date.group(2)), Integer.parseInt(date.group(3))) : "");
        bean.setCodeBuyder(find(BUYER, text));
        bean.setCodeSeller(find(SELLER, text));
        bean.setCodeShuiTotal(find(TOTAL, text));
        List<List<String>> columns = new ArrayList<>();
        // Seven columns in the same order as the ROW groups: name, spec, unit, quantity, amount,
        // rate and tax.
        for (int i = 0; i < 7; i++) {
            columns.add(new ArrayList<String>());
        }
        for (String line : text.split("\n")) {
            Matcher row = ROW.matcher(line);
            // Lines that do not fit the row shape add nothing, so the seven columns always stay
            // the same length.
            if (row.find()) {
                for (int i = 0; i < 7; i++) {
                    columns.get(i).add(row.group(i + 1));
                }
            }
        }
        bean.setHuoList(columns.get(0));
        bean.setXingList(columns.get(1));
        bean.setUnitList(columns.get(2));
        bean.setNumList(columns.get(3));
        bean.setMoneyList(columns.get(4));
        bean.setShuiliList(columns.get(5));
        bean.setShuieList(columns.get(6));
        return bean;
    }

    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        // A pattern with no match gives ""; a match is trimmed of spaces at both ends.
        return matcher.find() ? matcher.group(1).trim() : "";
    }
}
