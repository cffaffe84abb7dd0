/*
 * Extension helpers: dividers between RecyclerView items, Glide loading into ImageViews, and a
 * shortcut for enabling a view.
 */
package com.qualevio.appbase.extension

import android.content.Context
import android.graphics.Rect
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun RecyclerView.addDivider(ctx: Context, @DrawableRes drawableRes: Int) {
    val divider = DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL)
    // If the drawable can't be loaded, the decoration keeps its default divider.
    ContextCompat.getDrawable(ctx, drawableRes)?.let { divider.setDrawable(it) }
    addItemDecoration(divider)
}

fun RecyclerView.addGridDivider(ctx: Context, px: Int) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Layout managers other than a grid count as a single column.
            val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
            val position = parent.getChildAdapterPosition(view)
            // Views without an adapter position, such as ones being removed, get no offset.
            if (position < 0) return
            val column = position % span
            // Neighbouring columns' right and left shares add up to px, and every row after the
            // first gets px on top. Example with span 3 and px 30: the columns get left/right
            // (0,20), (10,10) and (20,0).
            outRect.set(column * px / span, if (position >= span) px else 0, px - (column + 1) * px / span, 0)
        }
    })
}

fun ImageView.loadImageFit(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadAvatarFit(url: String?) {
    // circleCropTransform crops the image to a circle before it is shown.
    Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(this)
}

/**
 * Defaults to enabling the view.
 */
fun View.setVerify(enable: Boolean = true) {
    isEnabled = enable
}
