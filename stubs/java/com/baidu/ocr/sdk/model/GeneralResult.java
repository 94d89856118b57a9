// Stand-in for the cloud OCR SDK's general recognition result: the recognized lines.
package com.baidu.ocr.sdk.model;

import java.util.List;

public class GeneralResult extends OcrResponseResult {
    private final List<WordSimple> wordList;

    public GeneralResult(String jsonRes, List<WordSimple> wordList) {
        super(jsonRes);
        this.wordList = wordList;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
