/*
 * Reads and writes the local Patrol table, and joins it with Monitor to list points by patrol
 * state. Saves key on mid and updates key on id, and both are synchronized static methods. The
 * reads pick one of four SQL variants from a status code and a latitude/longitude box, then map
 * each cursor row into MonitorInfo or PatrolInfo. A point counts as patrolled when its Patrol time
 * falls within the last two hours. The list reads close their cursor and return an empty list, not
 * null, when there is no cursor or no row.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.PatrolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检
 */
public class PatrolDB {

    /**
     * 保存巡检信息
     *
     * @param info 巡检信息
     */
    public synchronized static void savePatrolResult(PatrolInfo info) {
        // Works as an upsert keyed on mid, which is the Patrol primary key, so each point keeps
        // only its latest result. Being synchronized, this check and the write after it cannot
        // interleave with another save or update in this class.
        Cursor cursor = DbManager.rawQuery("select mid from patrol where mid=?", info.mid);
        if (cursor != null && cursor.moveToNext()) {
            // The row is matched by mid and every other column is overwritten, id included. The
            // time text in yyyy-MM-dd HH:mm:ss form is converted by DateUtil.toUnix before it is
            // stored.
            DbManager.execSQL("update patrol set id=?,time=?,mobile=?,pic=?,result=?,remark=? where mid=?",
                    info.id,
                    DateUtil.toUnix(info.time, "yyyy-MM-dd HH:mm:ss"),
                    info.mobile,
                    info.pic,
                    info.result,
                    info.remark,
                    info.mid);
            cursor.close();
        } else {
            // On a miss the cursor can still be open with zero rows, so it is closed before the
            // insert.
            if (cursor != null) {
                cursor.close();
            }
            DbManager.execSQL("insert into patrol(id,mid,time,mobile,pic,result,remark) values(?,?,?,?,?,?,?)",
                    info.id,
                    info.mid,
                    DateUtil.toUnix(info.time, "yyyy-MM-dd HH:mm:ss"),
                    info.mobile,
                    info.pic,
                    info.result,
                    info.remark);
        }
    }

    /**
     * 修改巡检信息
     *
     * @param info 修改后的巡检信息
     */
    public synchronized static void updatePatrolResult(PatrolInfo info) {
        // Matches on id, not mid, and changes only pic, result and remark, so time and mobile keep
        // their saved values. id is not a key, so every row sharing it changes, and an unknown id
        // changes nothing.
        DbManager.execSQL("update patrol set pic=?,result=?,remark=? where id=?",
                info.pic,
                info.result,
                info.remark,
                info.id);
    }

    /**
     * 获取当前状态的地图标识
     */
    public static List<MonitorInfo> getPatrolMonitorsByStatus(int status) {
        // Uses a fixed box of 0 to 180 on both axes. The bounded queries compare strictly, so a
        // point at exactly 0 is left out; only status -1 returns those points.
        return getPatrolMonitors(
                status, 0, 180,
                0, 180
        );
    }

    /**
     * 获取指定状态下的点位
     *
     * @param status   -1:无坐标 0:未巡检 1:巡检 2:全部
     * @param minLat   纬度
     * @param maxLat   纬度
     * @param minLon   经度
     * @param maxLon   经度
     * @return 读取到的点位信息
     */
    public static List<MonitorInfo> getPatrolMonitors(int status,
                                                      double minLat, double maxLat,
                                                      double minLon, double maxLon) {
        Cursor cursor = null;
        // The cutoff is two hours back in milliseconds (7,200,000 ms). For example, at now =
        // 10,000,000 the cutoff is 2,800,000, so a time of 3,000,000 counts as patrolled and
        // 2,000,000 does not.
        long timestamp = System.currentTimeMillis() - 7200000;
        if (status == -1) {
            // Ignores the box and returns points whose latitude or longitude equals zero. The left
            // outer join keeps points that have no Patrol row.
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop from Monitor m left outer join Patrol p on m.mid=p.mid"
                    + " where m.lat=? or m.lng=?", "0.0", "0.0");
        } else if (status == PatrolInfo.PATROL_WAIT) {//未巡检
            // Not patrolled means either no Patrol row, which gives a null time through the outer
            // join, or a time older than the cutoff.
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop from Monitor m left outer join Patrol p on m.mid=p.mid"
                            + " where m.lat>? and m.lat<? and m.lng>? and m.lng<? and (p.time is null or p.time<? )",
                    minLat + "", maxLat + "", minLon + "", maxLon + "", timestamp + "");
        } else if (status == PatrolInfo.PATROLED) {//已巡检
            // Needs a Patrol time at or after the cutoff. A null time fails the comparison, so
            // points that were never patrolled are excluded.
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop from Monitor m left outer join Patrol p on m.mid=p.mid"
                            + " where m.lat>? and m.lat<? and m.lng>? and m.lng<? and p.time>=?",
                    minLat + "", maxLat + "", minLon + "", maxLon + "", timestamp + "");
        } else if (status == PatrolInfo.PATROL_ALL) {//全部
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop from Monitor m left outer join Patrol p on m.mid=p.mid"
                            + " where m.lat>? and m.lat<? and m.lng>? and m.lng<?",
                    minLat + "", maxLat + "", minLon + "", maxLon + "");
        }

        List<MonitorInfo> infoList = new ArrayList<>();
        // A status that matches no branch leaves cursor null, and the method then returns an empty
        // list.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                MonitorInfo info = new MonitorInfo();
                info.id = cursor.getString(0);
                info.monitorName = cursor.getString(1);
                info.address = cursor.getString(2);
                info.latitude = cursor.getDouble(3);
                info.longitude = cursor.getDouble(4);
                info.patrolTime = cursor.getLong(5);
                info.shopPhoto = cursor.getString(6);
                // Takes a new clock reading instead of reusing timestamp, so a row within
                // milliseconds of the boundary can be flagged differently from how the query
                // sorted it.
                info.isPatrol = info.patrolTime > System.currentTimeMillis() - 7200000;
                infoList.add(info);
            }

            cursor.close();
        }

        return infoList;
    }

    /**
     * 获取点位信息
     *
     * @param status 1:巡检 0:未巡检
     * @return 点位信息
     */
    public static List<PatrolInfo> getPatrolInfos(int status) {
        return getPatrolInfos(
                status, 0, 180,
                0, 180
        );
    }

    /**
     * 获取点位信息
     *
     * @param status 1:巡检 0:未巡检
     * @param minLat 纬度
     * @param maxLat 纬度
     * @param minLon 经度
     * @param maxLon 经度
     * @return 点位信息
     */
    public static List<PatrolInfo> getPatrolInfos(int status,
                                                  double minLat, double maxLat,
                                                  double minLon, double maxLon) {
        // Runs the same four query variants as getPatrolMonitors, with p.id added as an eighth
        // column so each result carries its Patrol record id.
        Cursor cursor = null;
        long timestamp = System.currentTimeMillis() - 7200000;
        if (status == -1) {
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop,p.id from Monitor m left outer join Patrol p on m.mid=p.mid"
                    + " where m.lat=? or m.lng=?", "0.0", "0.0");
        } else if (status == PatrolInfo.PATROL_WAIT) {//未巡检
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop,p.id from Monitor m left outer join Patrol p on m.mid=p.mid"
                            + " where m.lat>? and m.lat<? and m.lng>? and m.lng<? and (p.time is null or p.time<? )",
                    minLat + "", maxLat + "", minLon + "", maxLon + "", timestamp + "");
        } else if (status == PatrolInfo.PATROLED) {//已巡检
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop,p.id from Monitor m left outer join Patrol p on m.mid=p.mid"
                            + " where m.lat>? and m.lat<? and m.lng>? and m.lng<? and p.time>=?",
                    minLat + "", maxLat + "", minLon + "", maxLon + "", timestamp + "");
        } else if (status == PatrolInfo.PATROL_ALL) {//全部
            cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop,p.id from Monitor m left outer join Patrol p on m.mid=p.mid"
                            + " where m.lat>? and m.lat<? and m.lng>? and m.lng<?",
                    minLat + "", maxLat + "", minLon + "", maxLon + "");
        }


        List<PatrolInfo> infoList = new ArrayList<>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                PatrolInfo info = new PatrolInfo();
                info.mid = cursor.getString(0);
                info.monitorName = cursor.getString(1);
                info.address = cursor.getString(2);
                info.latitude = cursor.getDouble(3);
                info.longitude = cursor.getDouble(4);
                // Turns the stored number back into yyyy-MM-dd HH:mm:ss text, the reverse of the
                // toUnix step in savePatrolResult.
                info.time = DateUtil.toString(cursor.getLong(5), "yyyy-MM-dd HH:mm:ss");
                info.shopPhoto = cursor.getString(6);
                // getStatus runs after position and time are filled in and before id is read.
                info.status = info.getStatus();
                info.id = cursor.getString(7);
                infoList.add(info);
            }
            cursor.close();
        }

        return infoList;
    }

    public static List<PatrolInfo> getPatrolInfosByMonitorName(String monitorName) {
        // Puts % on both sides, so any substring matches, and % or _ in the input act as
        // wildcards. A null name becomes the text null through concatenation. p.id is not
        // selected, so id stays unset on every result.
        Cursor cursor = DbManager.rawQuery("select m.mid,m.name,m.address,m.lat,m.lng,p.time,m.shop" +
                " from Monitor m left outer join Patrol p on m.mid=p.mid where m.name like ?", "%" + monitorName + "%");

        List<PatrolInfo> infoList = new ArrayList<>();

        if (null != cursor) {
            while (cursor.moveToNext()) {
                PatrolInfo info = new PatrolInfo();
                info.mid = cursor.getString(0);
                info.monitorName = cursor.getString(1);
                info.address = cursor.getString(2);
                info.latitude = cursor.getDouble(3);
                info.longitude = cursor.getDouble(4);
                info.time = DateUtil.toString(cursor.getLong(5), "yyyy-MM-dd HH:mm:ss");
                info.shopPhoto = cursor.getString(6);
                info.status = info.getStatus();
                infoList.add(info);
            }
            cursor.close();
        }

        return infoList;
    }

    /**
     * 获取点位信息
     *
     * @param mid 点位编码
     * @return 点位信息
     */
    public static PatrolInfo getPatrolInfoByMonitorId(String mid) {
        // The name, address and position come from the Monitor table, not from Patrol (the
        // position decides isPatrolled).
        MonitorInfo monitorInfo = MonitorDB.getMonitorById(mid);

        // Monitor fields are copied whether or not a Patrol row exists.
        PatrolInfo patrolInfo = new PatrolInfo();

        patrolInfo.monitorName = monitorInfo.monitorName;
        patrolInfo.address = monitorInfo.address;
        patrolInfo.latitude = monitorInfo.latitude;
        patrolInfo.longitude = monitorInfo.longitude;

        // mid is the Patrol primary key, so at most one row can match. When none does, id, mid,
        // time, pic, result, remark and mobile keep their defaults.
        Cursor cursor = DbManager.rawQuery("select id,time,pic,result,remark,mobile from Patrol where mid=?", mid);
        if (null != cursor && cursor.moveToNext()) {
            patrolInfo.id = cursor.getString(0);
            patrolInfo.mid = mid;
            patrolInfo.time = DateUtil.toString(cursor.getLong(1), "yyyy-MM-dd HH:mm:ss");
            patrolInfo.pic = cursor.getString(2);
            patrolInfo.result = cursor.getString(3);
            patrolInfo.remark = cursor.getString(4);
            patrolInfo.mobile = cursor.getString(5);
        }
        if (null != cursor) {
            cursor.close();
        }
        return patrolInfo;
    }
}
