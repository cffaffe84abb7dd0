/*
 * Shows the full hottest-ranking list from one request with arguments 0 and 50, where the home
 * page asks with 0 and 10. With code 1 and data, the list gets a MoreHottestAdapter. Any other
 * answer, or a failed request, leaves the list empty. The toolbar's back button closes the screen.
 */
package cn.elrinix.jb.homepage

import android.os.Bundle
import cn.elrinix.jb.R
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then
import cn.elrinix.jb.rankingBrand.adapter.MoreHottestAdapter
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import kotlinx.android.synthetic.main.activity_more_hottest.*

/**
 * 完整的最热榜单
 */
class MoreHottestActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_more_hottest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        more_list.layoutManager = LinearLayoutManagerWrapper(this)
        RequestEngine.createService(APIConstants::class.java)
                .getHottestList(0, 50, ELS.getInstance().getStringData("imei")).then { bean ->
                    val data = bean?.data
                    if (bean?.code == 1 && data != null) more_list?.adapter = MoreHottestAdapter(this, data)
                }
    }
}
