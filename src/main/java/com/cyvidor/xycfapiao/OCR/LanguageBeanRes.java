/*
 * Models the translation reply as a list of entries, each pairing a source string (src) with its
 * translated string (dst); only getters are exposed.
 */
package com.cyvidor.xycfapiao.OCR;

import java.util.List;

/**
 * The translation service's reply.
 */
public class LanguageBeanRes {
    private List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public static class TransResultBean {
        private String src;
        private String dst;

        public String getSrc() {
            return src;
        }

        public String getDst() {
            return dst;
        }
    }
}
