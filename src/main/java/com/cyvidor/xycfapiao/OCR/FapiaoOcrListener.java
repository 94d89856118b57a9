/*
 * Turns the result of an invoice OCR request, which arrives as raw JSON, into a stored FaPiaoBean
 * and reports it to an OCRSDK.OnFapiaoListener. A clean response is saved under a fresh ID and
 * then read back. A response containing "error_code", or an error whose message mentions both
 * "limit" and "reached", falls back to OCRSDK.startOCR's general text recognition on the same
 * file. Non-empty text from that fallback is parsed by FapiaoUtils and added to FaPiaoBeanSqlUtil.
 * Any other error reaches the listener as a failure carrying the error message.
 */
package com.cyvidor.xycfapiao.OCR;

import android.text.TextUtils;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Fapiao.FapiaoUtils;
import com.cyvidor.xycfapiao.Util.LogUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

/**
 * Keeps the file path so each fallback can recognize the same image again; the listener may be
 * null, and each callback checks it before use.
 */
class FapiaoOcrListener implements OnResultListener<OcrResponseResult> {
    private final OCRSDK.OnFapiaoListener onFapiaoListener;
    private final OCRSDK ocrSdk;
    private final String filePath;

    FapiaoOcrListener(OCRSDK ocrSdk, String filePath, OCRSDK.OnFapiaoListener onFapiaoListener) {
        this.ocrSdk = ocrSdk;
        this.filePath = filePath;
        this.onFapiaoListener = onFapiaoListener;
    }

    @Override
    public void onResult(OcrResponseResult result) {
        String jsonStr = result.getJsonRes();
        LogUtil.d("发票识别结果", jsonStr);
        // A substring match on the raw JSON text. The fallback goes through startOCR, which counts
        // toward the daily allowance and may show an ad before recognizing.
        if (jsonStr.contains("error_code")) {
            ocrSdk.startOCR(MyApp.getContext(), filePath, new OCRSDK.OnORCResultListener() {
                @Override
                public void result(String jsonStr) {
                    if (TextUtils.isEmpty(jsonStr)) {
                        if (onFapiaoListener != null) {
                            onFapiaoListener.result(false, null, jsonStr);
                        }
                    } else {
                        // The bean is tagged "png" whatever the file's real format, and its path
                        // is the original one given to this listener.
                        FaPiaoBean bean = FapiaoUtils.getInstance().reslove(filePath, "png", jsonStr);
                        FaPiaoBeanSqlUtil.getInstance().add(bean);
                        if (onFapiaoListener != null) {
                            onFapiaoListener.result(true, bean, jsonStr);
                        }
                    }
                }
            });
        } else {
            String id = TimeUtils.createID();
            // saveResult writes the row itself, so the bean handed to the listener is whatever
            // searchByID reads back for the ID from TimeUtils.createID.
            FaPiaoBeanSqlUtil.getInstance().saveResult(id, filePath, jsonStr);
            FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(id);
            if (onFapiaoListener != null) {
                onFapiaoListener.result(true, bean, jsonStr);
            }
        }
    }

    @Override
    public void onError(OCRError error) {
        // 文字识别错误
        String message = error.getMessage();
        String keyP = "limit";
        String keyP1 = "reached";
        // Both words must appear in the message; a message with only one of them takes the failure
        // branch below.
        if (message.contains(keyP) && message.contains(keyP1)) {
            // 超出次数
            ocrSdk.startOCR(MyApp.getContext(), filePath, new OCRSDK.OnORCResultListener() {
                @Override
                public void result(String jsonStr) {
                    if (TextUtils.isEmpty(jsonStr)) {
                        if (onFapiaoListener != null) {
                            onFapiaoListener.result(false, null, jsonStr);
                        }
                    } else {
                        FaPiaoBean bean = FapiaoUtils.getInstance().reslove(filePath, "png", jsonStr);
                        FaPiaoBeanSqlUtil.getInstance().add(bean);
                        if (onFapiaoListener != null) {
                            onFapiaoListener.result(true, bean, jsonStr);
                        }
                    }
                }
            });
        } else {
            // On this path the third callback argument is the error message, not JSON.
            LogUtil.d("OCRSDK", "onResult: 发票识别失败：" + message);
            if (onFapiaoListener != null) {
                onFapiaoListener.result(false, null, message);
            }
        }

    }
}
