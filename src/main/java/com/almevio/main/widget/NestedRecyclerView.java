/*
 * Makes a RecyclerView measure its height as tall as its full content instead of the space its
 * parent offers, so it can sit inside another scrolling container.
 */
package com.almevio.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NestedRecyclerView extends RecyclerView {

    public NestedRecyclerView(Context context) {
        super(context);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Width keeps the parent's spec. Integer.MAX_VALUE >> 2 is the largest size that fits
     * MeasureSpec's 30 size bits without overwriting the two mode bits.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 高度使用极大值的 AT_MOST 模式测量，使列表按全部内容展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
