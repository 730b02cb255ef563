/*
 * Holds the fetched work orders. The list starts null and is set only through setFeedbackMessages,
 * which keeps the given list itself.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.FeedbackMessage;

import java.util.ArrayList;

/**
 * 获取维修反馈列表结果 (300066 -> 300067)
 */
public class FeedbackGetResult extends Result {
    private ArrayList<FeedbackMessage> feedbackMessages;

    public void setFeedbackMessages(ArrayList<FeedbackMessage> feedbackMessages) {
        this.feedbackMessages = feedbackMessages;
    }
}
