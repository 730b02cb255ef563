/*
 * A dialog with a title, a NumberPicker and OK and Cancel buttons that reports the picked value as
 * a string to an OnClickListener. One constructor takes a numeric range. The other takes a list of
 * display strings, where the picker's value is an index into that list. onBindView fills the views
 * from the constructor's fields, and a value-changed listener keeps selectedValue current. Both
 * buttons dismiss the dialog first and then pass selectedValue to the listener.
 */
package com.tortavex.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tortavex.yundun.ui.R;

import java.util.Arrays;

public class NumberPickerDialog extends BaseDialog<NumberPickerDialog.ViewHolder> {

    private OnClickListener mClickListener;
    private String[] displayValues;
    private String mTitle;
    private int minValue, maxValue, curValue;
    private boolean editable;
    private String selectedValue;

    public NumberPickerDialog(Context context, String title, int curValue, int minValue, int maxValue, OnClickListener clickListener) {
        super(context);
        mTitle = title;
        this.curValue = curValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        mClickListener = clickListener;
        // Holds the value as text, so both modes report a string to the listener.
        selectedValue = curValue + "";
        this.editable = true;
    }

    public NumberPickerDialog(Context context, String title, String curValue, String[] displayValues, boolean editable, OnClickListener clickListener) {
        super(context);
        mTitle = title;
        this.minValue = 0;
        // The picker's range is the index range of the list. For example, three entries give max
        // 2, while one entry, none or null give 0.
        this.maxValue = displayValues != null && displayValues.length > 1 ? displayValues.length - 1 : 0;
        mClickListener = clickListener;
        this.displayValues = displayValues;
        this.editable = editable;
        // The picker starts at the index of the given string, or -1 if the list does not contain
        // it. selectedValue still keeps the given string.
        this.curValue = displayValues != null ? Arrays.asList(displayValues).indexOf(curValue) : 0;
        selectedValue = curValue;
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(final ViewHolder holder) {
        holder.tvTitle.setText(mTitle);
        // Dismisses before the callback, so the listener runs with the dialog already closing.
        holder.btnOk.setOnClickListener(view -> {
            dismiss();
            if (mClickListener != null)
                mClickListener.onConfirm(view, selectedValue);
        });
        holder.btnCancel.setOnClickListener(view -> {
            dismiss();
            if (mClickListener != null)
                mClickListener.onCancel(view, selectedValue);
        });
        holder.numberPicker.setMaxValue(maxValue);
        holder.numberPicker.setMinValue(minValue);
        // With display values the picker shows those strings, but its value remains the list index
        // set by curValue.
        if (displayValues != null && displayValues.length > 0) {
            holder.numberPicker.setDisplayedValues(displayValues);
            holder.numberPicker.setValue(curValue);
        } else {
            holder.numberPicker.setValue(curValue);
        }

        //不可编辑状态
        if (!editable) {
            // Blocking focus on the picker's child views stops its text field from being edited by
            // keyboard, while scrolling still changes the value.
            holder.numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }

        //选项改变事件
        holder.numberPicker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> selectedValue = displayValues != null && displayValues.length > 0 ? displayValues[newVal] : newVal + "");


    }

    /**
     * Both callbacks receive the last selected value, whether or not the user changed it.
     */
    public interface OnClickListener {
        void onCancel(View view, String value);

        void onConfirm(View view, String value);
    }

    class ViewHolder extends BaseDialog.ViewHolder {

        TextView tvTitle, btnOk, btnCancel;
        NumberPicker numberPicker;

        public ViewHolder(View view) {
            super(view);
            btnOk = view.findViewById(R.id.ok);
            btnCancel = view.findViewById(R.id.cancel);
            tvTitle = view.findViewById(R.id.title);
            numberPicker = view.findViewById(R.id.numberPicker);
        }
    }
}
