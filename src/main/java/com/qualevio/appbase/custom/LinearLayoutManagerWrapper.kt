/*
 * Vertical, non-reversed LinearLayoutManager built from a context alone.
 */
package com.qualevio.appbase.custom

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

open class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context, VERTICAL, false)
