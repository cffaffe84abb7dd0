// Stand-in for com.qmuiteam.qmui.widget.QMUITabSegment: one tab per page title of a ViewPager; the selected one in
// the selected colour with an indicator under it; a tap selects its page, a page change moves the selection.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.*;
import android.support.v4.view.*;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.*;

public class QMUITabSegment extends LinearLayout {
    private final Paint paint = new Paint();
    private int normalColor = 0xFF666666, selectedColor = 0xFFE53935;
    private boolean adjustContent = true;
    private ViewPager pager;

    /**
     * Only LinearLayout reads attrs here, so QMUI's XML attributes for colours and the indicator
     * have no effect in this stub, unlike QMUITabSegment, which reads them in its constructor.
     */
    public QMUITabSegment(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setDefaultNormalColor(int color) { normalColor = color; update(); }
    public void setDefaultSelectedColor(int color) { selectedColor = color; update(); }
    public void setIndicatorWidthAdjustContent(boolean b) { adjustContent = b; invalidate(); }

    public void setupWithViewPager(ViewPager vp) {
        pager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { update(); }
        });
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        removeAllViews();
        PagerAdapter a = pager == null ? null : pager.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(a.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        update();
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? selectedColor : normalColor);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pager == null || pager.getCurrentItem() >= getChildCount()) return;
        TextView tab = (TextView) getChildAt(pager.getCurrentItem());
        float w = adjustContent ? tab.getPaint().measureText(tab.getText().toString()) : tab.getWidth();
        float mid = (tab.getLeft() + tab.getRight()) / 2f, h = 2 * getResources().getDisplayMetrics().density;
        paint.setColor(selectedColor);
        canvas.drawRect(mid - w / 2, getHeight() - h, mid + w / 2, getHeight(), paint);
    }
}
