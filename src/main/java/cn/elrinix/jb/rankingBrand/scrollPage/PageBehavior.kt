/*
 * Keeps the scroll position of a container that stacks two pages, each one container height tall.
 * drag moves the scroll by a delta clamped to 0..height and returns how much of the delta it used.
 * settle chooses a page from how far the drag strayed from the current one. go animates there and
 * flips onBottom only when the animation ends.
 */
package cn.elrinix.jb.rankingBrand.scrollPage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * 两页切换：拖动时跟手，松手后停在一页，换页后通知 OnPageChanged
 */
class PageBehavior(private val container: View) {
    interface OnPageChanged {
        fun toTop()
        fun toBottom()
    }

    var listener: OnPageChanged? = null
    var onBottom = false
        private set

    /**
     * Resting scroll offset of the current page: 0 for the first page, the container height for
     * the second.
     */
    private val base get() = if (onBottom) container.height else 0

    /**
     * Any offset away from the resting one means a drag is under way.
     */
    val dragging get() = container.scrollY != base

    fun drag(dy: Int): Int {
        // Example with height 1000 and scrollY 950: dy 100 clamps to 1000 and returns 50 used.
        val to = (container.scrollY + dy).coerceIn(0, container.height)
        val used = to - container.scrollY
        container.scrollTo(0, to)
        return used
    }

    /**
     * The threshold is a fifth of the height. With height 1000 on the first page, scrollY 201
     * moves to the bottom, while 200 snaps back.
     */
    fun settle() = go(if (Math.abs(container.scrollY - base) > container.height / 5) !onBottom else onBottom)

    fun go(bottom: Boolean) {
        ValueAnimator.ofInt(container.scrollY, if (bottom) container.height else 0).setDuration(250).apply {
            addUpdateListener { container.scrollTo(0, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A snap back to the same page fires no callback.
                    if (bottom == onBottom) return
                    onBottom = bottom
                    if (bottom) listener?.toBottom() else listener?.toTop()
                }
            })
            start()
        }
    }
}
