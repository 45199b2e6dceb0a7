/*
 * TextView that opens a multi-choice AlertDialog over a list of options and shows the checked
 * names joined by a Chinese comma. setDataList replaces the options and clears every check. Ticks
 * made in the dialog go to a copy of the check array, which is kept only when the positive button
 * is pressed, so cancelling leaves the earlier selection. mDataList and mChecked share indexes and
 * must stay the same length.
 */
package com.ralbelio.careworker.widget.multispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选下拉框：点击弹出多选对话框，文字显示已选项的名称
 */
public class MultiSpinner extends TextView implements View.OnClickListener {
    private String mTitle;
    private ArrayList<SimpleSpinnerOption> mDataList = new ArrayList<SimpleSpinnerOption>();
    /**
     * One flag per option, at the same index as in mDataList. The array is always replaced as a
     * whole and never resized.
     */
    private boolean[] mChecked = new boolean[0];

    public MultiSpinner(Context context) {
        super(context);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        // A hint set in XML is kept; this default applies only when no hint was given.
        if (getHint() == null) {
            setHint("请选择");
        }
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDataList(ArrayList<SimpleSpinnerOption> dataList) {
        // The list object itself is kept, not copied. If it is changed later, setDataList must be
        // called again, because mChecked is sized only here.
        mDataList = dataList == null ? new ArrayList<SimpleSpinnerOption>() : dataList;
        mChecked = new boolean[mDataList.size()];
        refreshText();
    }

    public List<SimpleSpinnerOption> getCheckedOptions() {
        List<SimpleSpinnerOption> re = new ArrayList<SimpleSpinnerOption>();
        for (int i = 0; i < mDataList.size(); i++) {
            if (mChecked[i]) {
                re.add(mDataList.get(i));
            }
        }
        return re;
    }

    @Override
    public void onClick(View v) {
        // With no options, no dialog is shown.
        if (mDataList.isEmpty()) return;
        String[] names = new String[mDataList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDataList.get(i).getName();
        }
        // The dialog edits this copy, so ticking boxes and then pressing cancel leaves mChecked as
        // it was.
        final boolean[] tempChecked = mChecked.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(mTitle)
                .setMultiChoiceItems(names, tempChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        tempChecked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The copy becomes the new selection; e.g. with options A, B and C,
                        // ticking B and C shows "B，C".
                        mChecked = tempChecked;
                        refreshText();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void refreshText() {
        StringBuilder sb = new StringBuilder();
        for (SimpleSpinnerOption option : getCheckedOptions()) {
            if (sb.length() > 0) sb.append("，");
            sb.append(option.getName());
        }
        setText(sb.toString());
    }
}
