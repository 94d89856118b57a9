// Stand-in for the cloud OCR service's SDK entry point: general recognition runs Debian's
// Tesseract on this machine; the sign-in service is a plain stand-in that always fails.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OCR {
    private static final OCR ourInstance = new OCR();

    public static OCR getInstance(Context context) {
        return ourInstance;
    }

    private OCR() {
    }

    /**
     * Sign-in service: there are no credentials here, so it answers onError.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("sign-in service not available"));
    }

    /**
     * Runs `tesseract FILE stdout -l chi_sim+eng` on a new thread and answers on that thread with
     * one word per non-empty line, the spaces that separate its words (columns) kept.
     */
    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread() {
            @Override
            public void run() {
                String text;
                try {
                    Process process = new ProcessBuilder("tesseract", params.getImageFile().getAbsolutePath(),
                            "stdout", "-l", "chi_sim+eng")
                            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                    text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    int code = process.waitFor();
                    if (code != 0) {
                        listener.onError(new OCRError("tesseract exited with " + code));
                        return;
                    }
                } catch (IOException | InterruptedException e) {
                    listener.onError(new OCRError(e.getMessage()));
                    return;
                }
                List<WordSimple> words = new ArrayList<>();
                for (String line : text.split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        words.add(new WordSimple(line));
                    }
                }
                listener.onResult(new GeneralResult(text, words));
            }
        }.start();
    }
}
