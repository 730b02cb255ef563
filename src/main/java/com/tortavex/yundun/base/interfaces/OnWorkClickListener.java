/*
 * Callback contract between the work menu list and its host: one method per menu entry, each given
 * the tapped View. WorkFragment implements it and hands itself to WorkAdapter, so adding an entry
 * means declaring a method here and implementing it there.
 */
package com.tortavex.yundun.base.interfaces;

import android.view.View;

public interface OnWorkClickListener {
    void onExamineDataStatistics(View view);

    void onExaminePatrolRecord(View view);

    void onExamineBusinessRecord(View view);

    void onExamineFeedbackRecord(View view);

    void onExamineRepairRecord(View view);

    void onExamineAlarmRecord(View view);

    void onAddUser(View view);

    void onExamineRealLocation(View view);

    void onSettingClick(View view);

    void onAttendanceRecord(View view);

    void onInsuranceManagement(View view);

    void onContractManagement(View view);

    void onAlarmClick(View view);

    void onPatrolClick(View view);

    void onPatrolPhotoClick(View view);

    void onOfflineClick(View view);

    void onInstallScanClick(View view);

    void onInstallSelfClick(View view);

    void onRepairClick(View view);

    void onAttendance(View view);

    void onCollectGps(View view);

    void onMonitorClick(View view);

    void onMonitorEventClick(View view);

    void onIotcardClick(View view);
}
