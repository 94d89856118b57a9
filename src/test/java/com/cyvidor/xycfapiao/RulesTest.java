/*
 * Plain JUnit checks, with no Android runtime, of the invoice text parser and of the ID generator.
 * The parser test feeds OCR-style text with mixed colons, an unpadded date and two goods rows, and
 * checks each field it fills.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertEquals;

import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Fapiao.FapiaoUtils;
import com.cyvidor.xycfapiao.Util.DataUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RulesTest {

    @Test
    public void parserReadsOcrVariantsAndEveryGoodsRow() {
        // Set first because the parsed bean takes its source type from this static field.
        DataUtil.codeSrcType = "PDF";
        FaPiaoBean bean = FapiaoUtils.getInstance().reslove("a.jpg", "png", "发票号码 : 87654321\n"
                + "开票日期:2023年1月2日\n购买方名称 : 华东电子有限公司\n销售方名称：长江物流有限公司\n"
                + "货物名称 规格 单位 数量 金额 税率 税额\n复印纸张 70g 件 10 150.00 6% 9.00\n"
                + "电脑配件 HP680 个 3 240.00 13% 31.20\n价税合计（小写）¥430.20\n");
        assertEquals("87654321", bean.getCodeID());
        // Month and day are padded to two digits.
        assertEquals("2023年01月02日", bean.getCodedate());
        assertEquals("华东电子有限公司", bean.getCodeBuyder());
        assertEquals("长江物流有限公司", bean.getCodeSeller());
        // The total comes from the 价税合计 line, after the ¥ sign.
        assertEquals("430.20", bean.getCodeShuiTotal());
        assertEquals(Arrays.asList("复印纸张", "电脑配件"), bean.getHuoList());
        assertEquals(Arrays.asList("件", "个"), bean.getUnitList());
        assertEquals(Arrays.asList("6%", "13%"), bean.getShuiliList());
        assertEquals(Arrays.asList("9.00", "31.20"), bean.getShuieList());
        assertEquals("PDF", bean.getSrcType());
        // Text with no invoice fields still gives a bean, with an empty code ID.
        assertEquals("", FapiaoUtils.getInstance().reslove("b.jpg", "png", "识别错误").getCodeID());
    }

    @Test
    public void idsStayUniqueWithinOneMillisecond() {
        Set<String> ids = new HashSet<>();
        // A thousand IDs made in a tight loop, many within the same millisecond, must all differ.
        for (int i = 0; i < 1000; i++) {
            ids.add(TimeUtils.createID());
        }
        assertEquals(1000, ids.size());
    }
}
