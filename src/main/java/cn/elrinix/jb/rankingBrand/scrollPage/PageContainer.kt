/*
 * FrameLayout that places its second child one container height below the first and moves between
 * them by scrolling itself, driven by nested scrolling from a child. While a drag is in progress,
 * pre-scroll deltas feed it. Scroll left over past a page's edge starts one. The end of the nested
 * scroll settles onto a page.
 */
package cn.elrinix.jb.rankingBrand.scrollPage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 上下两页：第一页到底后继续上拉显示第二页，第二页在顶部下拉回到第一页
 */
class PageContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val behavior = PageBehavior(this)

    fun setOnPageChanged(listener: PageBehavior.OnPageChanged) {
        behavior.listener = listener
    }

    fun scrollToBottom() = behavior.go(true)

    fun backToTop() = behavior.go(false)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val h = bottom - top
        // offsetTopAndBottom shifts by a delta, so h - top puts the child's top exactly at h
        // however it was laid out. Any later children stay where they were laid out.
        getChildAt(1)?.let { it.offsetTopAndBottom(h - it.top) }
        // After a size change the scroll is reset to the new height, so the second page stays
        // fully in view.
        if (changed && behavior.onBottom) scrollTo(0, h)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int) = axes and View.SCROLL_AXIS_VERTICAL != 0

    /**
     * While dragging, the container takes the vertical delta first and reports what it used, so
     * the child only scrolls the rest.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        if (behavior.dragging) consumed[1] = behavior.drag(dy)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // On the first page only a positive leftover dy starts a drag, and on the second only a
        // negative one.
        if (if (behavior.onBottom) dyUnconsumed < 0 else dyUnconsumed > 0) behavior.drag(dyUnconsumed)
    }

    override fun onStopNestedScroll(child: View) {
        super.onStopNestedScroll(child)
        if (behavior.dragging) behavior.settle()
    }
}
