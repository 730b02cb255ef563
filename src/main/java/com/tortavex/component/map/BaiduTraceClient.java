/*
 * Wraps the Baidu trace client for one trace service. The constructor sets high-accuracy location
 * and the collection intervals, builds a Trace for the service id and attaches a
 * DefaultTraceListener. Start and stop calls forward to the SDK and only log exceptions, so
 * failures never reach the caller from these methods. The query methods build requests with BD09LL
 * output, wait for the SDK's asynchronous callback, and convert its response into the app's
 * EntityListResponse or TraceInfo before passing it to the caller's callback. The per-day query
 * reduces to the explicit range query; the 24-hour query builds its own request with the same
 * processing options.
 */
package com.tortavex.component.map;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LBSTraceService;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.AddEntityResponse;
import com.baidu.trace.api.entity.AroundSearchResponse;
import com.baidu.trace.api.entity.BoundSearchResponse;
import com.baidu.trace.api.entity.DeleteEntityResponse;
import com.baidu.trace.api.entity.DistrictSearchResponse;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.entity.PolygonSearchResponse;
import com.baidu.trace.api.entity.SearchResponse;
import com.baidu.trace.api.entity.SortBy;
import com.baidu.trace.api.entity.UpdateEntityResponse;
import com.baidu.trace.api.track.AddPointResponse;
import com.baidu.trace.api.track.AddPointsResponse;
import com.baidu.trace.api.track.ClearCacheTrackResponse;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.LatestPointResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.QueryCacheTrackResponse;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.Point;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TraceLocation;
import com.baidu.trace.model.TransportMode;
import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaiduTraceClient {
    private Context context;
    private LBSTraceClient traceClient;
    private Trace trace;

    /**
     * Copied into the instance fields, which the constructor then passes to setInterval.
     */
    public static final int DEFAULT_GATHER_INTERVAL = 10;
    public static final int DEFAULT_PACK_INTERVAL = 10;

    // 定位周期、打包周期
    private int gatherInterval = DEFAULT_GATHER_INTERVAL;
    private int packInterval = DEFAULT_PACK_INTERVAL;

    /**
     * Static and never assigned here, so every Trace this class creates receives false for this
     * flag.
     */
    private static boolean isNeedObjectStorage = false;

    /**
     * Private, so instances come only from getTraceClient.
     */
    private BaiduTraceClient(Context context, long serviceId) {
        this.context = context;
        traceClient = new LBSTraceClient(context);
        traceClient.setLocationMode(LocationMode.High_Accuracy);
        // Field initializers have already run at this point, so this call passes the two default
        // intervals.
        traceClient.setInterval(gatherInterval, packInterval);

        trace = new Trace(serviceId, "", isNeedObjectStorage);

        // setOnTraceListener further down hands a different listener to this same client.
        traceClient.setOnTraceListener(new DefaultTraceListener(this));
    }

    /**
     * Each call creates a separate LBSTraceClient and Trace, and nothing is cached. The caller
     * must keep this instance in order to stop what it started.
     */
    public static BaiduTraceClient getTraceClient(Context context, long serviceId) {
        return new BaiduTraceClient(context, serviceId);
    }

    public int getGatherInterval() {
        return gatherInterval;
    }

    public void setGatherInterval(int gatherInterval) {
        this.gatherInterval = gatherInterval;
    }

    public int getPackInterval() {
        return packInterval;
    }

    public void setPackInterval(int packInterval) {
        this.packInterval = packInterval;
    }

    public long getServiceId() {
        return trace == null ? 0 : trace.getServiceId();
    }

    public void setServiceId(long serviceId) {
        trace.setServiceId(serviceId);
    }

    /**
     * startTrace and stopTrace pass this same Trace object, so a name set here applies to both.
     */
    public void setEntityName(String entityName) {
        trace.setEntityName(entityName);
    }

    public String getEntityName() {
        return trace == null ? "" : trace.getEntityName();
    }

    /**
     * Any exception is logged and swallowed, so this call never tells the caller whether the trace
     * started.
     */
    public void startTrace() {
        try {
            traceClient.startTrace(trace, null);
            Logger.i("DefaultTraceListener 开始轨迹");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Stops the trace and then stops LBSTraceService through the stored context. Both steps share
     * one try block, so if stopTrace throws, the service stop is skipped.
     */
    public void stopTrace() {
        try {
            traceClient.stopTrace(trace, null);
            Logger.i("DefaultTraceListener 停止轨迹");
            Intent intent = new Intent(context, LBSTraceService.class);
            context.stopService(intent);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Uses the same log-and-swallow handling as startTrace.
     */
    public void startGather() {
        try {
            traceClient.startGather(null);
            Logger.i("DefaultTraceListener 开始收集gps轨迹");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void stopGather() {
        try {
            traceClient.stopGather(null);
            Logger.i("DefaultTraceListener 停止收集gps轨迹");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void setOnTraceListener(com.baidu.trace.model.OnTraceListener traceListener) {
        traceClient.setOnTraceListener(traceListener);
    }

    public void clear() {
        if (traceClient != null) {
            traceClient.clear();
        }
    }

    /**
     * Requests one page of at most 1000 entities, sorted by location time with the newest first.
     * The results are filtered to the given names and to entities active in the last 30 days.
     * Results arrive later through the listener, not as a return value.
     */
    public void queryEntityList(List<String> entityNames, final OnEntityListCallback callback) {

        EntityListRequest request = new EntityListRequest();
        request.setCoordTypeOutput(CoordType.bd09ll);
        request.setPageIndex(1);
        request.setPageSize(1000);
        request.setServiceId(getServiceId());
        request.setSortBy(SortBy.buildLocTime(SortType.desc));

        FilterCondition filterCondition = new FilterCondition();

        // The column map is empty, so only the entity names and the active time filter the list.
        filterCondition.setColumns(new ArrayMap<>());
        filterCondition.setEntityNames(entityNames);
        // 30天内
        long activeTime = (DateUtil.toUnix(new Date()) / 1000) - (60 * 60 * 24 * 30);
        Logger.d("activeTime : " + activeTime);
        // Dividing toUnix by 1000 yields seconds, and 60*60*24*30 is 2,592,000 seconds. With a
        // current time of 1,700,000,000, the cutoff is 1,697,408,000.
        filterCondition.setActiveTime(activeTime);

        request.setFilterCondition(filterCondition);

        // Only onEntityListCallback does work. Every other override calls the default behaviour
        // and logs.
        OnEntityListener entityListener = new OnEntityListener() {

            @Override
            public void onAddEntityCallback(AddEntityResponse addEntityResponse) {
                super.onAddEntityCallback(addEntityResponse);
                Logger.d("onAddEntityCallback");
            }

            @Override
            public void onUpdateEntityCallback(UpdateEntityResponse updateEntityResponse) {
                super.onUpdateEntityCallback(updateEntityResponse);
                Logger.d("onUpdateEntityCallback");
            }

            @Override
            public void onDeleteEntityCallback(DeleteEntityResponse deleteEntityResponse) {
                super.onDeleteEntityCallback(deleteEntityResponse);
                Logger.d("onDeleteEntityCallback");
            }

            @Override
            public void onReceiveLocation(TraceLocation location) {
                super.onReceiveLocation(location);
                Logger.d("onReceiveLocation");
            }

            @Override
            public void onSearchEntityCallback(SearchResponse searchResponse) {
                super.onSearchEntityCallback(searchResponse);
                Logger.d("onSearchEntityCallback");
            }

            @Override
            public void onEntityListCallback(com.baidu.trace.api.entity.EntityListResponse entityListResponse) {
                super.onEntityListCallback(entityListResponse);

                // Real-time location stops as soon as the list arrives. This happens before the
                // callback runs, and it happens even when no callback was given.
                traceClient.stopRealTimeLoc();

                // The response always starts with an empty list and an empty map. A failed status
                // or an empty result therefore reaches the callback as empty collections, not
                // nulls.
                if(callback != null) {
                    EntityListResponse response = new EntityListResponse();
                    response.status = entityListResponse.getStatus();
                    response.msg = entityListResponse.getMessage();
                    response.entityInfos = new ArrayList<>();
                    response.entityInfoMap = new ArrayMap<>();

                    // Entities are copied only when the status is 0.
                    if (response.status == 0) {
                        List<com.baidu.trace.api.entity.EntityInfo> _entityList = entityListResponse.getEntities();
                        if (_entityList != null && _entityList.size() > 0) {
                            List<EntityInfo> entityInfos = new ArrayList<>();
                            for (com.baidu.trace.api.entity.EntityInfo _entity : _entityList) {
                                EntityInfo entity = new EntityInfo();

                                entity.entityName = _entity.getEntityName();
                                // Coordinates come from each entity's latest location, in the
                                // BD09LL output type requested above.
                                entity.latitude  = _entity.getLatestLocation().getLocation().getLatitude();
                                entity.longitude  = _entity.getLatestLocation().getLocation().getLongitude();
                                entity.modifyTime = _entity.getModifyTime();
                                entityInfos.add(entity);
                                // The map is keyed by entity name. If two entries share a name,
                                // the map keeps the later one while the list keeps both.
                                response.entityInfoMap.put(entity.entityName, entity);
                            }
                            // Replaces the empty list only when at least one entity was copied.
                            response.entityInfos = entityInfos;
                        }

                    }

                    callback.query(response);
                }

                Logger.d("onEntityListCallback" + " [" + entityListResponse.getMessage() + "] " + "[status] " + entityListResponse.getStatus());
            }

            @Override
            public void onBoundSearchCallback(BoundSearchResponse boundSearchResponse) {
                super.onBoundSearchCallback(boundSearchResponse);
                Logger.d("onBoundSearchCallback");
            }

            @Override
            public void onAroundSearchCallback(AroundSearchResponse aroundSearchResponse) {
                super.onAroundSearchCallback(aroundSearchResponse);
                Logger.d("onAroundSearchCallback");
            }

            @Override
            public void onPolygonSearchCallback(PolygonSearchResponse polygonSearchResponse) {
                super.onPolygonSearchCallback(polygonSearchResponse);
                Logger.d("onPolygonSearchCallback");
            }

            @Override
            public void onDistrictSearchCallback(DistrictSearchResponse districtSearchResponse) {
                super.onDistrictSearchCallback(districtSearchResponse);
                Logger.d("onDistrictSearchCallback");
            }

        };

        // The protocol is set on the shared client immediately before the query is sent.
        traceClient.setProtocolType(ProtocolType.HTTP);
        traceClient.queryEntityList(request, entityListener);
    }

    /**
     * 查询最近24小时的轨迹数据
     */
    public void queryHistoryTrack(String entityName, final OnTraceListener traceListener) {

        // Times are Unix seconds. The window is the 86,400 seconds before now, so an endTime of
        // 1,700,000,000 gives a start time of 1,699,913,600.
        int endTime = (int) (System.currentTimeMillis() / 1000L);

        HistoryTrackRequest request = new HistoryTrackRequest(1, getServiceId(), entityName);

        /// 设置坐标类型
        request.setCoordTypeOutput(CoordType.bd09ll);
        /// 设置页码
        request.setPageIndex(1);
        /// 设置每页的size
        request.setPageSize(1000);
        request.setStartTime(endTime - 86400);
        request.setEndTime(endTime);
        // Asks for processed points with denoising, vacuating and map matching, a radius threshold
        // of 100, and driving as both the transport mode and the supplement mode. Only page 1 of
        // at most 1000 points is requested.
        request.setProcessed(true);
        ProcessOption processOptions = new ProcessOption();
        processOptions.setNeedDenoise(true);
        processOptions.setNeedVacuate(true);
        processOptions.setNeedMapMatch(true);
        processOptions.setRadiusThreshold(100);
        processOptions.setTransportMode(TransportMode.driving);
        request.setProcessOption(processOptions);
        request.setSupplementMode(SupplementMode.driving);

        traceClient.queryHistoryTrack(request, new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                super.onHistoryTrackCallback(response);

                TraceInfo traceInfo = new TraceInfo();
                traceInfo.status = response.getStatus();
                traceInfo.msg = response.getMessage();

                // Apart from status and message, TraceInfo is filled only on success. On failure,
                // the listener receives only those two fields as set by this code.
                if (traceInfo.isSuccess()) {
                    Point _endPoint = response.getEndPoint();
                    Point _startPoint = response.getStartPoint();
                    traceInfo.distance = response.getDistance();
                    traceInfo.startPoint = new LatLng(_startPoint.getLocation().getLatitude(), _startPoint.getLocation().getLongitude());
                    traceInfo.endPoint = new LatLng(_endPoint.getLocation().getLatitude(), _endPoint.getLocation().getLongitude());
                    traceInfo.total = response.getTotal();
                    traceInfo.id = response.getEntityName();

                    if (traceInfo.total > 0) {
                        // total only sets the initial capacity. The loop adds however many points
                        // this response actually returns.
                        traceInfo.tracePoints = new ArrayList<>(traceInfo.total);
                        for (TrackPoint tp : response.getTrackPoints()) {
                            TracePoint tracePoint = new TracePoint();
                            // Point times arrive in seconds and are stored in milliseconds, so
                            // 1,700,000,000 becomes 1,700,000,000,000.
                            tracePoint.locTime = tp.getLocTime() * 1000L;
                            tracePoint.speed = tp.getSpeed();
                            tracePoint.point = new LatLng(tp.getLocation().getLatitude(), tp.getLocation().getLongitude());
                            traceInfo.tracePoints.add(tracePoint);
                        }
                    }
                }

                // Unlike the range query, this variant does not stop real-time location before it
                // calls back.
                if (traceListener != null) {
                    traceListener.onHistoryTrackCallback(traceInfo);
                }
            }

            // The remaining track callbacks only defer to the default behaviour.
            @Override
            public void onAddPointCallback(AddPointResponse addPointResponse) {
                super.onAddPointCallback(addPointResponse);
            }

            @Override
            public void onAddPointsCallback(AddPointsResponse addPointsResponse) {
                super.onAddPointsCallback(addPointsResponse);
            }

            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                super.onDistanceCallback(distanceResponse);
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                super.onLatestPointCallback(latestPointResponse);
            }

            @Override
            public void onQueryCacheTrackCallback(QueryCacheTrackResponse queryCacheTrackResponse) {
                super.onQueryCacheTrackCallback(queryCacheTrackResponse);
            }

            @Override
            public void onClearCacheTrackCallback(ClearCacheTrackResponse clearCacheTrackResponse) {
                super.onClearCacheTrackCallback(clearCacheTrackResponse);
            }
        });
    }

    /**
     * 查询某一天的轨迹数据
     */
    public void queryHistoryTrack(final String entityName, String date, final OnTraceListener traceListener) {

        // The day spans the given date at 00:00:00 through 23:59:59 in the yyyy-MM-dd HH:mm:ss
        // pattern, converted to seconds. That is 86,399 seconds from start to end.
        long endTime = DateUtil.toUnix(date + " 23:59:59", "yyyy-MM-dd HH:mm:ss") / 1000;
        long startTime = DateUtil.toUnix(date + " 00:00:00", "yyyy-MM-dd HH:mm:ss") / 1000;

        queryHistoryTrack(entityName, startTime, endTime, traceListener);
    }

    /**
     * 查询历史轨迹数据
     */
    public void queryHistoryTrack(String entityName, long startTime, long endTime, final OnTraceListener traceListener) {

        // Builds the same processed, single-page request as the 24-hour query. The range comes
        // from the caller, and startTime and endTime must be Unix seconds.
        HistoryTrackRequest request = new HistoryTrackRequest(1, getServiceId(), entityName);

        // 设置需要纠偏
        /// 设置坐标类型
        request.setCoordTypeOutput(CoordType.bd09ll);
        /// 设置每页的size
        request.setPageSize(1000);
        /// 设置页码
        request.setPageIndex(1);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        boolean isDenoise = true;
        request.setProcessed(true);
        ProcessOption processOptions = new ProcessOption();
        processOptions.setNeedDenoise(isDenoise);
        boolean isVacuate = true;
        processOptions.setNeedVacuate(isVacuate);
        boolean isMapMatch = true;
        processOptions.setNeedMapMatch(isMapMatch);
        int radiusThreshold = 100;
        processOptions.setRadiusThreshold(radiusThreshold);
        TransportMode mTransportMode = TransportMode.driving;
        processOptions.setTransportMode(mTransportMode);
        request.setProcessOption(processOptions);
        SupplementMode mSupplementMode = SupplementMode.driving;
        request.setSupplementMode(mSupplementMode);

        traceClient.queryHistoryTrack(request, new OnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                super.onHistoryTrackCallback(response);

                TraceInfo traceInfo = new TraceInfo();
                traceInfo.status = response.getStatus();
                traceInfo.msg = response.getMessage();

                if (traceInfo.isSuccess()) {
                    Point _endPoint = response.getEndPoint();
                    Point _startPoint = response.getStartPoint();
                    traceInfo.distance = response.getDistance();
                    // Both endpoints convert latitude first, which is the order the LatLng
                    // constructor takes.
                    LatLng startPoint = new LatLng(_startPoint.getLocation().getLatitude(), _startPoint.getLocation().getLongitude());
                    traceInfo.startPoint = startPoint;
                    LatLng endPoint = new LatLng(_endPoint.getLocation().getLatitude(), _endPoint.getLocation().getLongitude());
                    traceInfo.endPoint = endPoint;
                    traceInfo.total = response.getTotal();
                    traceInfo.id = response.getEntityName();

                    if (traceInfo.total > 0) {
                        traceInfo.tracePoints = new ArrayList<>(traceInfo.total);
                        for (TrackPoint tp : response.getTrackPoints()) {
                            TracePoint tracePoint = new TracePoint();
                            // Point times are converted from seconds to milliseconds, the same as
                            // in the 24-hour query.
                            tracePoint.locTime = tp.getLocTime() * 1000L;
                            tracePoint.speed = tp.getSpeed();
                            LatLng point = new LatLng(tp.getLocation().getLatitude(), tp.getLocation().getLongitude());
                            tracePoint.point = point;
                            traceInfo.tracePoints.add(tracePoint);
                        }
                    }
                }

                // Real-time location stops only when a listener is present, and it always stops
                // before the listener is notified.
                if (traceListener != null) {
                    traceClient.stopRealTimeLoc();
                    traceListener.onHistoryTrackCallback(traceInfo);
                }
            }

            @Override
            public void onAddPointCallback(AddPointResponse addPointResponse) {
                super.onAddPointCallback(addPointResponse);
            }

            @Override
            public void onAddPointsCallback(AddPointsResponse addPointsResponse) {
                super.onAddPointsCallback(addPointsResponse);
            }

            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {
                super.onDistanceCallback(distanceResponse);
            }

            @Override
            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                super.onLatestPointCallback(latestPointResponse);
            }

            @Override
            public void onQueryCacheTrackCallback(QueryCacheTrackResponse queryCacheTrackResponse) {
                super.onQueryCacheTrackCallback(queryCacheTrackResponse);
            }

            @Override
            public void onClearCacheTrackCallback(ClearCacheTrackResponse clearCacheTrackResponse) {
                super.onClearCacheTrackCallback(clearCacheTrackResponse);
            }
        });
    }
}
