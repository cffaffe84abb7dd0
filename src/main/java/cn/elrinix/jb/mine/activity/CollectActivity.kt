/*
 * Hosts two collect fragments in a ViewPager behind a tab bar. onCreate builds the fragment list,
 * gives it to CollectPageAdapter and binds the tabs to the pager.
 */
package cn.elrinix.jb.mine.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

import cn.elrinix.jb.R
import cn.elrinix.jb.mine.adapter.CollectPageAdapter
import cn.elrinix.jb.mine.fragment.FragmentCollectBrand
import cn.elrinix.jb.mine.fragment.FragmentCollectRanking

import com.qualevio.appbase.base.BaseActivity

import kotlinx.android.synthetic.main.activity_collect.*

/**
 * @description 关注列表
 */
class CollectActivity : BaseActivity() {
    val mFragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int = R.layout.activity_collect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Insertion order is the page order: ranking is page 0 and brand is page 1.
        mFragments.add(FragmentCollectRanking.getInstance())
        mFragments.add(FragmentCollectBrand.getInstance())

        vp.adapter = CollectPageAdapter(supportFragmentManager, mFragments)
        // Colors and indicator width are set before setupWithViewPager, and notifyDataChanged then
        // refreshes the tabs.
        tabs?.setDefaultNormalColor(ContextCompat.getColor(mActivity, R.color.text_color5))
        tabs?.setDefaultSelectedColor(ContextCompat.getColor(mActivity, R.color.text_color2))
        tabs?.setIndicatorWidthAdjustContent(true)
        tabs?.setupWithViewPager(vp)
        tabs?.notifyDataChanged()
    }

    // Assigned during construction, so it is already set when onCreate reads it even though it is
    // declared last.
    private val mActivity = this
}
