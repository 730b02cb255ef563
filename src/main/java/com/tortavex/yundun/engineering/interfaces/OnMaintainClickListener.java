/*
 * Callbacks for the actions on a feedback message item: receiving it, opening its detail, handling
 * it, navigating with two double values, and calling a phone number.
 */
package com.tortavex.yundun.engineering.interfaces;

import android.view.View;

import com.tortavex.fxapi.model.FeedbackMessage;

public interface OnMaintainClickListener {
    void onReceiveClick(View view, int position, FeedbackMessage message);

    void onDetailClick(View view, FeedbackMessage message);

    void onHandleClick(View view, FeedbackMessage message);

    void onNavClick(View view, double x, double y);

    void onPhoneClick(View view, String phone);
}
