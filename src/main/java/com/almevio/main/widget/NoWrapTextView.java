/*
 * Sizes a TextView to its text drawn on one line, so the width is the unbroken text width plus
 * horizontal padding. The height comes from laying the text out at that width, and both sizes are
 * then limited by the parent's measure specs.
 */
package com.almevio.main.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoWrapTextView extends AppCompatTextView {
    public NoWrapTextView(Context context) {
        super(context);
    }

    public NoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextPaint paint = getPaint();
        CharSequence text = getText();

        // Null text falls back to the default TextView measurement.
        if (text == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 计算文字的实际宽度（不换行）
        int textWidth = (int) Math.ceil(paint.measureText(text, 0, text.length()));

        // 设置测量宽度为文字实际宽度加内边距
        int measuredWidth = textWidth + getPaddingLeft() + getPaddingRight();
        // 高度按文字实际宽度下的布局计算
        int measuredHeight = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false).getHeight() + getPaddingTop() + getPaddingBottom();

        // resolveSize uses the spec's size for EXACTLY, caps at it for AT_MOST and uses the
        // computed size for UNSPECIFIED, so a narrow parent can still clip the text.
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));
    }
}
