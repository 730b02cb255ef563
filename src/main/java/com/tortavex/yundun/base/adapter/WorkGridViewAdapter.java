/*
 * Shows a grid of work entry tiles, each with an icon, a title and a click action. The constructor
 * picks a fixed tile list once from an integer style code through getItems. getView then inflates
 * one tile layout per position and fills it from the matching GridItem. Each tile's click is a
 * lambda that passes the clicked view to one method of the OnWorkClickListener given to the
 * constructor. A style code with no case gives an empty list, so the grid shows nothing.
 */
package com.tortavex.yundun.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.interfaces.OnWorkClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作入口显示的gridview
 */
public class WorkGridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Built once in the constructor and never changed afterwards, so getCount, getItem and
     * getItemId all read the same fixed list.
     */
    List<GridItem> items;
    OnWorkClickListener mListener;

    public WorkGridViewAdapter(Context c, int style, OnWorkClickListener listener) {
        context = c;
        // getItems runs before mListener is assigned on the next line. This order works only
        // because each click lambda reads the mListener field when the tile is clicked, not when
        // the lambda is built.
        items = getItems(style);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, which holds because the list never changes after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new tile is inflated on every call with no parent view, rather than reusing
        // convertView.
        view = View.inflate(context, R.layout.base_item_work_group, null);
        GridItem item = items.get(position);
        ImageView imageView = view.findViewById(R.id.iv_image);
        imageView.setImageDrawable(item.getDrawable());
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(item.getName());
        // The click action is set on the whole tile view, so a tap on either the icon or the title
        // triggers it.
        view.setOnClickListener(item.getClickListener());
        return view;
    }

    /**
     * Holds one tile's title, image and click action. The four-argument constructor resolves a
     * string resource and a drawable resource through the Context. The empty constructor leaves
     * every field unset, to be filled by the setters and by direct assignment to clickListener,
     * which has no setter.
     */
    static class GridItem {

        private String name;
        private Drawable drawable;

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        private View.OnClickListener clickListener;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        GridItem(Context context, int name, int image, View.OnClickListener onClickListener) {
            this.name = context.getString(name);
            this.drawable = ContextCompat.getDrawable(context, image);
            clickListener = onClickListener;
        }

        GridItem() {

        }
    }

    /**
     * @param style 样式
     * @return 该样式下显示的工作入口
     */
    private List<GridItem> getItems(int style) {
        List<GridItem> list = new ArrayList<>();
        // Each case adds its tiles in display order: -1 gives three, 1 gives five, 2 gives three,
        // 3 gives one, 4 gives three and 5 gives three. Any other value gives none.
        switch (style) {
            case -1:
                list.add(new GridItem(context, R.string.base_work_attendance, R.drawable.base_ic_work_attendance,
                        (view) -> mListener.onAttendance(view)));
                list.add(new GridItem(context, R.string.base_work_gps, R.drawable.base_ic_work_gps,
                        (view) -> mListener.onCollectGps(view)));
                list.add(new GridItem(context, R.string.base_work_offline, R.drawable.base_ic_work_offline,
                        (view) -> mListener.onOfflineClick(view)));
                break;
            case 1:
                list.add(new GridItem(context, R.string.base_work_attendance_record,
                        R.drawable.base_ic_work_attendance_record,
                        (view) -> mListener.onAttendanceRecord(view)));
                list.add(new GridItem(context, R.string.base_work_location,
                        R.drawable.base_ic_work_location,
                        (view) -> mListener.onExamineRealLocation(view)));
                list.add(new GridItem(context, R.string.base_work_record_patrol,
                        R.drawable.base_ic_work_patrol_record,
                        (view) -> mListener.onExaminePatrolRecord(view)));
                list.add(new GridItem(context, R.string.base_work_alarm_record,
                        R.drawable.base_alarm_manage,
                        (view) -> mListener.onExamineAlarmRecord(view)));
                // The settings tile is built by hand instead of through the resource constructor,
                // because its drawable must be tinted with the warning color before the tile uses
                // it.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.setting);
                drawable.setTint(ContextCompat.getColor(context, R.color.warning));
                GridItem item = new GridItem();
                item.setDrawable(drawable);
                item.setName(context.getString(R.string.base_work_center_set));
                // Assigned directly because GridItem has no setter for its click action; the outer
                // class can still reach the private field.
                item.clickListener = view -> mListener.onSettingClick(view);
                list.add(item);
                break;
            case 4:
                list.add(new GridItem(context, R.string.base_work_install,
                        R.drawable.scan_qr_code,
                        (view) -> mListener.onInstallScanClick(view)));
                list.add(new GridItem(context, R.string.base_work_install_self,
                        R.drawable.base_ic_work_install,
                        (view) -> mListener.onInstallSelfClick(view)));
                list.add(new GridItem(context, R.string.base_work_repair,
                        R.drawable.base_ic_work_repair,
                        (view) -> mListener.onRepairClick(view)));
                break;
            case 3:
                list.add(new GridItem(context, R.string.base_work_insurance,
                        R.drawable.base_ic_work_insurance,
                        (view) -> mListener.onInsuranceManagement(view)));
                break;
            case 2:
                list.add(new GridItem(context, R.string.base_work_alarm,
                        R.drawable.base_ic_work_alarm,
                        (view) -> mListener.onAlarmClick(view)));
                list.add(new GridItem(context, R.string.base_work_patrol_photo,
                        R.drawable.take_photo,
                        (view) -> mListener.onPatrolPhotoClick(view)));
                list.add(new GridItem(context, R.string.base_work_patrol,
                        R.drawable.base_ic_work_patrol,
                        (view) -> mListener.onPatrolClick(view)));
                break;
            case 5:
                list.add(new GridItem(context, R.string.base_monitor_manage,
                        R.drawable.base_monitor,
                        (view) -> mListener.onMonitorClick(view)));
                list.add(new GridItem(context, R.string.base_monitor_event,
                        R.drawable.base_list,
                        (view) -> mListener.onMonitorEventClick(view)));
                list.add(new GridItem(context, R.string.base_monitor_iotcard,
                        R.drawable.iotcard,
                        (view) -> mListener.onIotcardClick(view)));
                break;
            // Unknown styles fall through to an empty list rather than failing.
            default:
                break;
        }
        return list;
    }
}
