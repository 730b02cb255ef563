/*
 * Static helpers that read and write monitor rows, monitor events and business scope entries in
 * the local database through DbManager. Each reader runs SQL with rawQuery, walks the cursor
 * copying columns by index into model objects, closes the cursor and returns the result. A null
 * cursor gives an empty list in most readers, but null in two of them. Writers bind values through
 * execSQL. The full-row readers, insert and update share one column order, which
 * getMonitorByCursor maps back by position.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.tortavex.component.util.ChineseToEnglish;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Ensure;
import com.tortavex.fxapi.model.BusinessScope;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorList;

import java.util.ArrayList;
import java.util.List;

public class MonitorDB {

    /**
     * Held only by saveMonitorInfo, so that its existence check and the insert or update after it
     * run as one step for concurrent callers of that method.
     */
    private static final Object LOCKER = new Object();

    /**
     * 删除设备信息
     */
    public static void deleteMonitor(String monitorId) {
        // A null or empty id returns without touching the database.
        if (TextUtils.isEmpty(monitorId)) return;

        String sql = "delete from Monitor where mid = ?";
        DbManager.execSQL(sql, monitorId);
    }

    /**
     * 获取地图标记
     */
    public static List<MonitorInfo> getMonitorInfos() {
        String sql = "select mid,name,address,lat,lng from Monitor where lat>? and lat<? and lng>? and lng<?";
        // Keeps rows whose lat and lng lie strictly inside -180..180. A row at exactly 180 is left
        // out.
        Cursor c = DbManager.rawQuery(sql, "-180", "180", "-180", "180");
        // Unlike most list readers here, a null cursor yields null rather than an empty list.
        if (c == null) {
            return null;
        }
        List<MonitorInfo> monitorInfos = new ArrayList<>();
        while (c.moveToNext()) {
            MonitorInfo info = new MonitorInfo();
            info.id = c.getString(0);
            info.monitorName = c.getString(1);
            info.address = c.getString(2);
            info.latitude = c.getDouble(3);
            info.longitude = c.getDouble(4);
            monitorInfos.add(info);
        }
        c.close();
        return monitorInfos;
    }

    /**
     * 获取地图巡逻标记
     */
    public static List<MonitorInfo> getMonitorsByPatrol() {
        // The left join keeps monitors with no Patrol row, and their p.time reads back as 0. A
        // monitor with several Patrol rows appears once per row. Only positive lat and lng pass,
        // so rows at 0,0 or with negative coordinates are skipped.
        String sql = "select m.mid,m.lat,m.lng,p.time from monitor m left join Patrol p on m.mid=p.mid where m.lat>0 and m.lng>0";
        Cursor c = DbManager.rawQuery(sql);
        List<MonitorInfo> monitorInfos = new ArrayList<>();
        if (c == null) {
            return monitorInfos;
        }
        while (c.moveToNext()) {
            MonitorInfo info = new MonitorInfo();
            info.id = c.getString(0);
            info.latitude = c.getDouble(1);
            info.longitude = c.getDouble(2);
            info.patrolTime = c.getLong(3);
            monitorInfos.add(info);
        }
        c.close();
        return monitorInfos;
    }

    /**
     * 根据条件获取设备信息
     */
    public static List<MonitorInfo> getMonitorsBySearch(String key) {
        String sql = "select mid,name,address,lat,lng,shop from Monitor";
        if (!TextUtils.isEmpty(key)) {
            // One key is matched against name, sn and ipsn. For example, key "12" finds any row
            // where one of them contains "12".
            sql += " where name like ? or sn like ? or ipsn like ?";
        }
        // The ordering by latitude applies with or without the filter.
        sql += " order by lat";
        Cursor c;
        // Built even when key is empty, but it is bound only in the filtered branch.
        String k = "%" + key + "%";
        if (TextUtils.isEmpty(key)) {
            c = DbManager.rawQuery(sql);
        } else {
            c = DbManager.rawQuery(sql, k, k, k);
        }
        List<MonitorInfo> monitorInfos = new ArrayList<>();
        if (c == null) {
            return monitorInfos;
        }
        while (c.moveToNext()) {
            MonitorInfo info = new MonitorInfo();
            info.id = c.getString(0);
            info.monitorName = c.getString(1);
            info.address = c.getString(2);
            info.latitude = c.getDouble(3);
            info.longitude = c.getDouble(4);
            info.shopPhoto = c.getString(5);
            monitorInfos.add(info);
        }
        c.close();
        return monitorInfos;
    }

    /**
     * 更新设备的经纬度
     */
    public static void updateMonitorGps(String mid, double latitude, double longitude) {
        String sql = "update Monitor set lat=?,lng=? where mid=?";
        // An unknown mid matches no row and changes nothing.
        DbManager.execSQL(sql, latitude, longitude, mid);
    }

    /**
     * 根据设备名获取设备信息
     */
    public static List<MonitorInfo> getMonitorsByMonitorName(String name) {
        String sql = "select mid,name,address,lat,lng,shop from Monitor";
        if (TextUtils.isEmpty(name)) {
            // With no name, the query returns at most the first 20 monitors by name (offset 0,
            // count 20). With a name, every match is returned.
            sql += " order by name limit 0,20";
        } else {
            sql += " where name like ? order by name";
        }
        Cursor c;
        if (TextUtils.isEmpty(name)) {
            c = DbManager.rawQuery(sql);
        } else {
            // Wraps the name for a substring match, e.g. "east" becomes "%east%".
            name = "%" + name + "%";
            c = DbManager.rawQuery(sql, name);
        }
        List<MonitorInfo> monitorInfos = new ArrayList<>();
        if (c == null) {
            return monitorInfos;
        }
        while (c.moveToNext()) {
            MonitorInfo info = new MonitorInfo();
            info.id = c.getString(0);
            info.monitorName = c.getString(1);
            info.address = c.getString(2);
            info.latitude = c.getDouble(3);
            info.longitude = c.getDouble(4);
            info.shopPhoto = c.getString(5);
            monitorInfos.add(info);
        }
        c.close();
        return monitorInfos;
    }

    public static MonitorList getMonitorInfos(int skip, int limit) {
        // The column order must stay exactly as getMonitorByCursor reads it, index 0 to 19. The no
        // column is written as [no], a bracket-quoted identifier.
        String sql = "select mid,name,address,type,lat,lng,shop,area,begin,end,remark,member,center," +
                "monitorMobile,tel,sn,ipsn,fxType,business_scope,[no] from Monitor";
        // Reads every Monitor row.
        Cursor c = DbManager.rawQuery(sql);
        MonitorList monitors = new MonitorList();
        if (c == null) {
            return monitors;
        }
        while (c.moveToNext()) {
            monitors.add(getMonitorByCursor(c));
        }
        c.close();
        return monitors;
    }

    public static MonitorInfo getMonitorById(String mid) {
        // Returns null for an empty id, and also when no row matches.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        String sql = "select mid,name,address,type,lat,lng,shop,area,begin,end,remark,member,center," +
                "monitorMobile,tel,sn,ipsn,fxType,business_scope,[no] from Monitor where mid=?";
        Cursor c = DbManager.rawQuery(sql, mid);
        if (c == null) {
            return null;
        }
        MonitorInfo monitor = null;
        // Only the first matching row is mapped.
        if (c.moveToNext()) {
            monitor = getMonitorByCursor(c);
        }
        c.close();
        return monitor;
    }

    /**
     * Maps one row of the 20-column select used by getMonitorInfos(int, int) and getMonitorById.
     * Any change to those column lists must shift these indexes to match.
     */
    private static MonitorInfo getMonitorByCursor(Cursor c) {
        MonitorInfo info = new MonitorInfo();
        info.id = c.getString(0);
        info.monitorName = c.getString(1);
        info.address = c.getString(2);
        info.type = c.getInt(3);
        info.latitude = c.getDouble(4);
        info.longitude = c.getDouble(5);
        info.shopPhoto = c.getString(6);
        info.areaMap = c.getString(7);
        info.begin = c.getInt(8);
        info.end = c.getInt(9);
        info.remark = c.getString(10);
        info.member = c.getString(11);
        info.center = c.getString(12);
        info.monitorMobile = c.getString(13);
        info.tel = c.getString(14);
        info.sn = c.getString(15);
        info.ipsn = c.getString(16);
        info.fxType = c.getInt(17);
        info.businessScope = c.getString(18);
        info.number = c.getString(19);
        String firstSpell = ChineseToEnglish.getFirstSpell(info.monitorName);
        // The result of getFirstSpell is upper-cased, e.g. "zs" becomes "ZS". An empty or null
        // result becomes "#".
        info.initial = TextUtils.isEmpty(firstSpell) ? "#" : firstSpell.toUpperCase();
        return info;
    }

    /**
     * info is dereferenced, so it must not be null.
     */
    public static void saveMonitorEvent(MonitorEvent info) {
        String sql = "insert into MonitorEvent(mid,time,type,isNoticed,operator,area,signal,mode," +
                "networkType,device) values(?,?,?,?,?,?,?,?,?,?)";
        DbManager.execSQL(sql,
                info.mid,
                info.time,
                info.type,
                info.isNoticed ? 1 : 0,
                info.operator,
                info.area,
                info.signal,
                info.mode,
                info.networkType,
                info.device);
    }

    public static List<MonitorEvent> getMonitorEvents() {
        // The left join keeps events whose monitor row is gone; their name is then null.
        String sql = "select me.mid,me.time,me.type,me.isNoticed,me.operator,me.area,me.signal,me.mode,m.name,me.networkType,me.device from MonitorEvent me left join Monitor m on me.mid=m.mid";
        // Newest first, capped at 200 rows.
        sql += " order by me.time desc limit 200";
        Cursor c = DbManager.rawQuery(sql);
        List<MonitorEvent> list = new ArrayList<>();
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            MonitorEvent info = new MonitorEvent();
            info.mid = c.getString(0);
            info.time = c.getLong(1);
            info.type = c.getString(2);
            info.isNoticed = c.getInt(3) == 1;
            info.operator = c.getString(4);
            info.area = c.getString(5);
            info.signal = c.getInt(6);
            info.mode = c.getInt(7);
            info.name = c.getString(8);
            info.networkType = c.getString(9);
            info.device = c.getString(10);
            list.add(info);
        }
        c.close();
        return list;
    }

    public static void saveMonitorInfo(MonitorInfo info) {
        synchronized (LOCKER) {
            // The null check runs inside the lock, before the existence check.
            if (info == null) {
                return;
            }
            // A new id is inserted and a known id is updated, so calling this twice with the same
            // info leaves one row.
            if (!isExists(info.id)) {
                insert(info);
            } else {
                update(info);
            }
        }
    }

    /**
     * Returns true when at least one row has this mid. A null cursor counts as not found.
     */
    public static boolean isExists(String mid) {
        String sql = "select mid from Monitor where mid=?";
        Cursor c = DbManager.rawQuery(sql, mid);
        if (c != null) {
            boolean moveToFirst = c.moveToFirst();
            c.close();
            return moveToFirst;
        } else {
            return false;
        }
    }

    public static void insert(MonitorInfo info) {
        if (info == null) {
            return;
        }
        String sql = "insert into Monitor(mid,name,address,type,lat,lng,shop,area,begin,end,remark,member,center," +
                "monitorMobile,tel,sn,ipsn,fxType,business_scope,[no]) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // sn and ipsn are stored as "" when they are null, empty or "0". For example, sn "0" is
        // written as "". The bind order must match the column list above.
        DbManager.execSQL(sql, info.id, info.monitorName, info.address, info.type, info.latitude, info.longitude, info.shopPhoto,
                info.areaMap, info.begin, info.end, info.remark, info.member, info.center, info.monitorMobile, info.tel,
                !TextUtils.isEmpty(info.sn) && !info.sn.equals("0") ? info.sn : "",
                !TextUtils.isEmpty(info.ipsn) && !info.ipsn.equals("0") ? info.ipsn : "",
                info.fxType,
                info.businessScope,
                info.number);
    }

    public static void update(MonitorInfo info) {
        if (info == null) {
            return;
        }
        String sql = "update Monitor set name=?,address=?,type=?,lat=?,lng=?,shop=?,area=?,begin=?,end=?,remark=?,member=?,center=?," +
                "monitorMobile=?,tel=?,sn=?,ipsn=?,business_scope=?,[no]=? where mid =?";
        DbManager.execSQL(sql, info.monitorName, info.address, info.type, info.latitude, info.longitude,
                info.shopPhoto, info.areaMap, info.begin, info.end, info.remark, info.member, info.center,
                info.monitorMobile, info.tel,
                !TextUtils.isEmpty(info.sn) && !info.sn.equals("0") ? info.sn : "",
                !TextUtils.isEmpty(info.ipsn) && !info.ipsn.equals("0") ? info.ipsn : "",
                info.businessScope,
                info.number,
                info.id);
    }

    /**
     * 判断经营范围是否存在
     */
    public static boolean isBusinessScopeExists() {
        String sql = "select count(0) from BusinessScope";
        Cursor c = DbManager.rawQuery(sql);
        // Short-circuit evaluation means the count is read only when the cursor exists and has a
        // row.
        boolean exists = c != null && c.moveToFirst() && c.getInt(0) > 0;
        if (c != null) {
            c.close();
        }
        return exists;
    }

    /**
     * 保存经营范围
     */
    public static void saveBusinessScope(String id, String name) {
        String sql = "select id from BusinessScope where id=?";
        Cursor c = DbManager.rawQuery(sql, id);
        // The id is looked up first, so saving an existing id renames it instead of adding a
        // second row.
        boolean check = c != null && c.moveToFirst();
        if (c != null) {
            c.close();
        }
        if (check) {
            sql = "update BusinessScope set name=? where id=?";
            DbManager.execSQL(sql, name, id);
        } else {
            sql = "insert into BusinessScope(id,name) VALUES(?,?)";
            DbManager.execSQL(sql, id, name);
        }
    }

    /**
     * 获取经营范围
     */
    public static ArrayList<BusinessScope> getBusinessScope() {
        String sql = "select id,name from BusinessScope order by id";
        Cursor c = DbManager.rawQuery(sql);
        ArrayList<BusinessScope> scopes = new ArrayList<>();
        // A null cursor leaves the list empty rather than returning null.
        if (c != null) {
            while (c.moveToNext()) {
                BusinessScope scope = new BusinessScope();
                scope.id = c.getString(0);
                scope.name = c.getString(1);
                scopes.add(scope);
            }
            c.close();
        }
        return scopes;
    }

    /**
     * 根据设备ID更新电子地图
     */
    public static void updateMonitorZoneMaps(String monitorId, ArrayList<String> ids) {
        // The monitor id goes through Ensure with this message before any write.
        Ensure.isNotEmpty(monitorId, "参数错误：mid");
        // A null list is stored as "[]". Otherwise the JSON of the list is stored, e.g. ["a","b"].
        // It goes into the area column, which getMonitorByCursor reads into areaMap.
        DbManager.execSQL("update Monitor set area=? where mid=?", ids == null ? "[]" : JsonHelper.toJsonString(ids), monitorId);
    }
}
