/*
 * Base for the socket message handlers: each subclass is found by route path, parses a payload,
 * and hands results to other components through the RxBus event bus. mContext is assigned only in
 * init and is the Context every provider lookup passes, including the notification services
 * subclasses fetch, so init is expected before handle.
 */
package com.tortavex.fxapi.handler;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.route.FxRouter;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.Calendar;

public abstract class AbstractHandler implements IHandler{
    protected Context mContext;
    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Looks up the handler registered for an action code; action 300020, for example, builds the
     * path /socket/handler/300020.
     */
    public IHandler getHandler(int action){
        return getProvider("/socket/handler/" + action,mContext);
    }


    public JSONObject mapJsonObject(String json){
        return JsonHelper.parse(json,JSONObject.class);
    }


    public void post(Object event){
        if(event != null)RxBus.getInstance().post(event);
    }

    /**
     * The current calendar year is prepended, so the input must be the rest of a yyyy年MM月dd日
     * HH:mm:ss time, starting at the month.
     */
    public long toUnix(String dateTime){
        //补充时间格式
        String time = Calendar.getInstance().get(Calendar.YEAR) + "年" + dateTime;
        Logger.i(time);
        return DateUtil.toUnix(time,"yyyy年MM月dd日 HH:mm:ss");
    }

    public <T extends IProvider> T getProvider(String path,Context context){
        return FxRouter.getProvider(path,context);
    }

    protected MonitorInfo getMonitorInfo(String id){
        return MonitorDB.getMonitorById(id);
    }


}
