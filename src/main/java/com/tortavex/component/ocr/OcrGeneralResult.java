package com.tortavex.component.ocr;

import java.util.List;

/**
 * General text recognition result: the recognised lines, top to bottom.
 */
public class OcrGeneralResult {
    private final List<String> wordList;

    public OcrGeneralResult(List<String> wordList) {
        this.wordList = wordList;
    }

    public List<String> getWordList() {
        return wordList;
    }
}
