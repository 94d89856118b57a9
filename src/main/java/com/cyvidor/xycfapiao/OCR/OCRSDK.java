/*
 * Gates OCR requests behind a per-day usage count, runs general text recognition through the Baidu
 * OCR SDK, and also holds invoice parsing and a translation request. startOCR and startFapiao
 * share one counter: unless ADSDK.mIsGDT is set, each call reads today's count, stores count+1,
 * and when the read count is at least MaxNum shows an ad whose completion resets the count and
 * lets the request run. The count is kept in SharedPreferences and, when external storage is
 * present, also as JSON in a file under AndroidData, which getAccountingNum then reads instead.
 * Images are recompressed to JPEG in place by lessBitmap before upload.
 */
package com.cyvidor.xycfapiao.OCR;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.google.gson.Gson;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.cyvidor.xycfapiao.AD.ADSDK;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.AD.OnBasicListener;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Fapiao.FapiaoUtils;
import com.cyvidor.xycfapiao.Util.LogUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.List;

import okhttp3.Call;

public class OCRSDK {
    private static final String TAG = "OCRSDK";
    /**
     * Counts start at 0 and are read before the increment, so calls one to five read 0 to 4 and
     * run, and the sixth reads 5 and needs an ad.
     */
    private static final int MaxNum = 5;

    public static OCRSDK getInstance() {
        return ourInstance;
    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final OCRSDK ourInstance = new OCRSDK();

    private OCRSDK() {
    }


    /**
     * 初始化
     */
    public void init() {
        // The token outcome is only logged; nothing is stored or retried here.
        OCR.getInstance(MyApp.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtil.d(TAG, "获取token成功");
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.d(TAG, "获取token失败");

            }
        }, MyApp.getContext());
    }

    /**
     * The count is raised before the check, so a call stopped by the ad still counts. If the ad is
     * not watched to the end, a toast is shown and the listener is never called.
     */
    public void startOCR(Context context, String filePath, OnORCResultListener onORCResultListener) {
        if (ADSDK.mIsGDT) {
            ocrText(context, filePath, onORCResultListener);
        } else {
            // Both the read and the write use TimeUtils.getAlarmTimeDay() as the key, so the count
            // belongs to the current day.
            int num = getAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
            setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), num + 1);
            if (ADSDK.mIsGDT){
                num=0;
            }
            LogUtil.d(TAG, "accountingNum:" + num);
            if (num >= MaxNum) {
                ADSDK.getInstance().showAD(MyApp.getContext(), false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean isOver) {
                        if (isOver) {
                            // After the reset the next five calls read 0 to 4 and run without an
                            // ad.
                            setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), 0);
                            ocrText(context, filePath, onORCResultListener);
                        } else {
                            ToastUtil.err("需要观看完整广告哦！");
                        }
                    }
                });
            } else {
                ocrText(context, filePath, onORCResultListener);
            }
        }
    }

    /**
     * The source file is recompressed in place before upload. The listener gets the recognized
     * lines as a plain string; a failure gives an empty string, the same as an image with no text.
     */
    private void ocrText(Context context, String filePath, OnORCResultListener onORCResultListener) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            // lessBitmap rewrites the same file and returns its absolute path, or "" if
            // compression throws.
            String newFilePath = lessBitmap(bitmap, file);
            // Captured by the callback; each recognized line is followed by a newline, so lines
            // "A" and "B" give "A\nB\n".
            StringBuffer sb = new StringBuffer();
            GeneralBasicParams param = new GeneralBasicParams();
            // Asks the service to detect the image's orientation before reading it.
            param.setDetectDirection(true);
            param.setImageFile(new File(newFilePath));

            OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    for (WordSimple wordSimple : result.getWordList()) {
                        sb.append(wordSimple.getWords());
                        sb.append("\n");
                    }
                    String jsonStr = sb.toString();

                    if (onORCResultListener != null) {
                        onORCResultListener.result(jsonStr);
                    }

                }

                @Override
                public void onError(OCRError error) {
                    LogUtil.d(TAG, "onResult: 文字识别失败：" + error.getMessage());
                    if (onORCResultListener != null) {
                        // The message is only logged: callers take any non-empty text as
                        // recognized text.
                        onORCResultListener.result("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (onORCResultListener != null) {
                onORCResultListener.result("");
            }
        }
    }

    /**
     * Same gate as startOCR on the same daily key, so invoice and plain text requests draw from
     * one allowance.
     */
    public void startFapiao(Context context, String filePath, OnFapiaoListener onFapiaoListener) {
        if (ADSDK.mIsGDT) {
            fapiao(context, filePath, onFapiaoListener);
        } else {
            int num = getAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
            setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), num + 1);
            if (ADSDK.mIsGDT){
                num=0;
            }
            LogUtil.d(TAG, "accountingNum:" + num);
            if (num >= MaxNum) {
                ADSDK.getInstance().showAD(MyApp.getContext(), false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean isOver) {
                        if (isOver) {
                            setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), 0);
                            fapiao(context, filePath, onFapiaoListener);
                        } else {
                            ToastUtil.err("需要观看完整广告哦！");
                        }
                    }
                });
            } else {
                fapiao(context, filePath, onFapiaoListener);
            }
        }
    }

    /**
     * 发票
     *
     * @param context
     * @param filePath
     * @param onFapiaoListener
     */
    private void fapiao(Context context, String filePath, OnFapiaoListener onFapiaoListener) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The image is recompressed here and then again inside ocrText, and both passes write
            // this same file, because lessBitmap returns the path of the file it was given.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            String newFilePath = lessBitmap(bitmap, file);

            // startFapiao has already counted this invoice, so the ungated ocrText reads it.
            ocrText(MyApp.getContext(), newFilePath, new OnORCResultListener() {
                @Override
                public void result(String jsonStr) {
                    // An empty result, which is also what ocrText gives on an error, counts as
                    // failure.
                    if (TextUtils.isEmpty(jsonStr)) {
                        if (onFapiaoListener != null) {
                            onFapiaoListener.result(false, null, jsonStr);
                        }
                    } else {
                        // The bean is built from the recompressed path, tagged "png", and stored
                        // before the listener hears of it.
                        FaPiaoBean bean = FapiaoUtils.getInstance().reslove(newFilePath, "png", jsonStr);
                        FaPiaoBeanSqlUtil.getInstance().add(bean);
                        if (onFapiaoListener != null) {
                            onFapiaoListener.result(true, bean, jsonStr);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (onFapiaoListener != null) {
                // Exceptions thrown before the request report failure with the exception's
                // message, which may be null.
                onFapiaoListener.result(false, null, e.getMessage());
            }
        }
    }

    /**
     * Receives the recognized lines as text; "" stands for every failure.
     */
    public interface OnORCResultListener {
        void result(String jsonStr);
    }


    /**
     * 回调
     */
    public interface OnFapiaoListener {
        /**
         * A false isSucc always comes with a null bean; the last argument carries raw text, or an
         * error message on failure.
         */
        void result(boolean isSucc, FaPiaoBean bean, String jsonStr);
    }


    /**
     * 获取次数
     *
     * @param context
     * @param alarmTimeDay
     * @return
     */
    public static int getAccountingNum(Context context, String alarmTimeDay) {
        // When external storage is present, the file is the only source: a missing file gives 0,
        // and preferences are not read.
        int num = 0;
        if (YYPerUtils.hasSD()) {
            File file = new File(android.os.Environment
                    .getExternalStorageDirectory() + "/AndroidData", ADSDK.appFlag + "ocr.jar");
            if (file.exists()) {
                String s = getFileString(file);
                NumBean numBean = new Gson().fromJson(s, NumBean.class);
                // The stored day is compared with today's key, so a file from yesterday holding 5
                // reads as 0 and the count restarts each day without the file being deleted.
                if (numBean.getDay().equals(TimeUtils.getAlarmTimeDay())) {
                    num = numBean.getNum();
                } else {
                    num = 0;
                }
                LogUtil.d(TAG, "num0000:" + num);
            }
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "DataUtil_1", Context.MODE_PRIVATE);
            // The key is "setAccountingNum" plus the day, so each day gets its own entry and older
            // entries stay.
            num = sharedPreferences.getInt("setAccountingNum" + alarmTimeDay, 0);
        }
        return num;
    }

    /**
     * Preferences are written on every call, and the file too when storage is present, so both
     * stores hold the same value; commit writes synchronously.
     */
    public static void setAccountingNum(Context context, String alarmTime, int num) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "DataUtil_1", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putInt("setAccountingNum" + alarmTime, num).commit();
        if (YYPerUtils.hasSD()) {
            saveOCRNum(TimeUtils.getAlarmTimeDay(), num);
        }

    }

    /**
     * The day stored is always today's key, whatever day the caller passes to setAccountingNum;
     * write errors are only printed.
     */
    public static void saveOCRNum(String day, int num) {
        String s;
        try {
            s = "";
            NumBean numBean = new NumBean(day, num);
            s = new Gson().toJson(numBean);
            File file = new File(Environment
                    .getExternalStorageDirectory() + "/AndroidData");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(android.os.Environment
                    .getExternalStorageDirectory() + "/AndroidData",ADSDK.appFlag+ "ocr.jar");
            if (!file1.exists()) {
                File dir = new File(file1.getParent());
                dir.mkdirs();
                file1.createNewFile();
            }

            // Opening the stream truncates the file, so it holds only the latest JSON.
            FileOutputStream fos = new FileOutputStream(file1);
            fos.write(s.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 文件读取
     */
    public static String getFileString(File file) {
        // Lines are joined with no separator, so "a\nb" reads as "ab". This suits Gson's
        // single-line JSON. A missing file gives null, and a read error gives whatever was read
        // before it.
        String result = "";
        if (file.exists()) {
            InputStream instream = null;
            BufferedReader br = null;
            try {
                instream = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(instream));
                String line = "";
                while ((line = br.readLine()) != null) {
                    result = result + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (instream != null) {
                        instream.close();
                    }
                } catch (Exception es) {
                    es.printStackTrace();
                }
            }
        } else {
            result = null;
        }
        return result;

    }

    /**
     * 压缩图片
     *
     * @param bit
     * @param file
     * @return
     */
    public static String lessBitmap(Bitmap bit, File file) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 95;
            while (baos.toByteArray().length / 1024 > 1000) {
                baos.reset();
                bit.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 5;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            FileOutputStream fos = new FileOutputStream(file);
            // Copies the compressed bytes through a 10-byte buffer into a second stream; the bytes
            // written are the same as those in baos.
            byte[] buffer = new byte[10];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = bais.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fos.write(bos.toByteArray());
            bos.close();
            bais.close();
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 翻译
     *
     * @param from
     * @param to
     * @param text
     * @param onBasicListener
     */
    public void  languange(String from, String to, String text, final OnBasicListener onBasicListener) {
        // Posts a form request whose sign is the lowercase MD5 hex of appId + text + salt + key.
        // The translated dst lines are joined with newlines. A network error and a parse error
        // each give false with a message.
        String URL_Translate = "https://fanyi-api.baidu.com/api/trans/vip/translate";
        String appId = "YOUR_APP_ID";
        String abkey = "YOUR_SECRET_KEY";
        // The current millisecond time, so each request has its own salt and its own sign.
        String salt = System.currentTimeMillis() + "";
        String md5 = strToMD5(appId + text + salt + abkey).toLowerCase();
        LogUtil.d(TAG, "翻译：" + URL_Translate);
        OkHttpUtils.post()
                .url(URL_Translate)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addParams("q", text)
                .addParams("from", from)
                .addParams("to", to)
                .addParams("appid", appId)
                .addParams("salt", salt)
                .addParams("sign", md5)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络错误！");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "翻译结果：" + response);
                        try {
                            LanguageBeanRes languageBeanRes = new Gson().fromJson(response, LanguageBeanRes.class);
                            if (languageBeanRes != null) {
                                if (onBasicListener != null) {
                                    // If the response has no trans_result, the loop throws, and
                                    // the catch below reports the parse-error message.
                                    List<LanguageBeanRes.TransResultBean> trans_result = languageBeanRes.getTrans_result();
                                    StringBuffer sb = new StringBuffer();
                                    for(LanguageBeanRes.TransResultBean transResultBean:trans_result){
                                        sb.append(transResultBean.getDst());
                                        sb.append("\n");
                                    }
                                    onBasicListener.result(true, sb.toString());
                                }
                            } else {
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, "解析错误！");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "解析错误！");
                            }
                        }
                    }

                });
    }


    /**
     * Each digest byte is masked with 0xFF to get 0 to 255 and padded to two hex digits, for
     * example 0x0A gives "0a", so the 16 MD5 bytes give 32 characters. Bytes come from the default
     * charset, and any exception returns "".
     */
    public static String strToMD5(String s) {

        MessageDigest digest;
        String Str = new String();
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < messageDigest.length; i++) {
                int v = messageDigest[i] & 0xFF;
                if (v < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(v));
            }
            Str = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Str;
    }

}
