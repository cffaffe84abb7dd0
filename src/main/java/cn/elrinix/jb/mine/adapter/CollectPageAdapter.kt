/*
 * Supplies a ViewPager with the given fragments, one page each in list order, and labels pages
 * from a fixed two-entry title list matched by the same index.
 */
package cn.elrinix.jb.mine.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * 收藏的 VP 的适配器
 */

class CollectPageAdapter(fm: FragmentManager, val list: ArrayList<Fragment>): FragmentPagerAdapter(fm) {
    override fun getItem(position: Int) = list[position]

    val mTitles = arrayListOf("商品榜单", "品牌")

    override fun getCount() = list.size

    override fun getPageTitle(position: Int): CharSequence? = mTitles[position]
}
