/*
 * Turns a monitor options reply into a YunDunMonitorOptionsResult and posts it, whether the reply
 * arrives as raw JSON text or as an already parsed JSONObject. Both handle overloads feed the same
 * private mapper through an RxObservable chain, so the field rules live in one place. The text
 * path only adds a JsonHelper parse step in front. A parse failure or a mapping exception goes to
 * Logger.e, and in that case no result is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.MonitorOptions;
import com.tortavex.fxapi.result.YunDunMonitorOptionsResult;

@Route(path = "/socket/handler/100207")
public class YunDunMonitorOptionsHandler extends AbstractHandler {

    @Override
    public void handle(int code, final String content) {
        // The code argument is not read. Parsing and mapping run inside the chain, so a malformed
        // string ends at Logger.e and does not throw to the caller.
        RxObservable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(this::mapYunDunMonitorOptionsResult)
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, final JSONObject object) {
        // Same mapping as the text path, with the parse step skipped because the object is already
        // built.
        RxObservable.just(object)
                .map(this::mapYunDunMonitorOptionsResult)
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    /**
     * A missing "result" key reads as false with getBooleanValue, so the reply is treated as a
     * failure. On success, absent int keys read as 0. If "result" is true but "msg" is missing,
     * msg is null, the first msg.getString throws, and the error handler only logs it.
     */
    private YunDunMonitorOptionsResult mapYunDunMonitorOptionsResult(final JSONObject o) {
        YunDunMonitorOptionsResult yunDunMonitorOptionsResult = new YunDunMonitorOptionsResult();
        yunDunMonitorOptionsResult.ok = o.getBooleanValue("result");
        if(yunDunMonitorOptionsResult.ok) {
            JSONObject msg = o.getJSONObject("msg");
            yunDunMonitorOptionsResult.monitorOptions = new MonitorOptions();
            yunDunMonitorOptionsResult.monitorOptions.sn = msg.getString("SN");
            yunDunMonitorOptionsResult.monitorOptions.alarmResponse = msg.getIntValue("AlarmResponse");
            yunDunMonitorOptionsResult.monitorOptions.pgm1 = msg.getIntValue("PGM1");
            yunDunMonitorOptionsResult.monitorOptions.pgm1Name = msg.getString("PGM1Name");
            yunDunMonitorOptionsResult.monitorOptions.pgm2 = msg.getIntValue("PGM2");
            yunDunMonitorOptionsResult.monitorOptions.pgm2Name = msg.getString("PGM2Name");
            // The JSON keys differ from the field names here: checkAc is read from "CheckPower",
            // and armingTips is read from "DisArming".
            yunDunMonitorOptionsResult.monitorOptions.checkAc = msg.getIntValue("CheckPower");
            yunDunMonitorOptionsResult.monitorOptions.checkBattary = msg.getIntValue("CheckBattary");
            yunDunMonitorOptionsResult.monitorOptions.alarmOut = msg.getIntValue("AlarmOut");
            yunDunMonitorOptionsResult.monitorOptions.hornVoice = msg.getIntValue("HornVoice");
            yunDunMonitorOptionsResult.monitorOptions.ledOut = msg.getIntValue("LedOut");
            yunDunMonitorOptionsResult.monitorOptions.armingTips = msg.getIntValue("DisArming");
            // There are two auto-arm slots and two auto-disarm slots, each an enable flag plus a
            // time string. Slot 1 uses the key without a suffix and slot 2 uses the key ending in
            // "1".
            yunDunMonitorOptionsResult.monitorOptions.arming1Enable = msg.getIntValue("AutoArmingTimeEnable");
            yunDunMonitorOptionsResult.monitorOptions.arming2Enable = msg.getIntValue("AutoArmingTime1Enable");
            yunDunMonitorOptionsResult.monitorOptions.disarming1Enable = msg.getIntValue("AutoDisArmingTimeEnable");
            yunDunMonitorOptionsResult.monitorOptions.disarming2Enable = msg.getIntValue("AutoDisArmingTime1Enable");
            yunDunMonitorOptionsResult.monitorOptions.arming1Time = msg.getString("AutoArmingTime");
            yunDunMonitorOptionsResult.monitorOptions.arming2Time = msg.getString("AutoArmingTime1");
            yunDunMonitorOptionsResult.monitorOptions.disarming1Time = msg.getString("AutoDisArmingTime");
            yunDunMonitorOptionsResult.monitorOptions.disarming2Time = msg.getString("AutoDisArmingTime1");
            // These four values come from the outer object o, not from the nested msg.
            yunDunMonitorOptionsResult.monitorOptions.networkType = o.getString("networktype");
            yunDunMonitorOptionsResult.monitorOptions.appVersion = o.getString("appversion");
            yunDunMonitorOptionsResult.monitorOptions.priority = o.getIntValue("priority");
            yunDunMonitorOptionsResult.monitorOptions.activeTime = o.getString("activetime");
        } else {
            // On failure "msg" is read as a plain string and monitorOptions is left unset, so
            // consumers must check ok first.
            yunDunMonitorOptionsResult.msg = o.getString("msg");
        }
        return yunDunMonitorOptionsResult;
    }
}
