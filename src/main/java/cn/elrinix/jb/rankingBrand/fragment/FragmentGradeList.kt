/*
 * Shows brand scores for one ranking whose id comes from the arguments under Config.RANK_INFO_ID.
 * onViewCreated sets up a vertical list and calls getRankingProPerty. Only a reply with code "1"
 * creates the RankingGradeAdapter, so until then, or after a failure, the list has no adapter. Row
 * clicks reach the host activity when it implements OnGradeClickListener and are dropped
 * otherwise. Create it through getInstance so the arguments are in place.
 */
package cn.elrinix.jb.rankingBrand.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.RankingPropertyBean
import cn.elrinix.jb.rankingBrand.adapter.RankingGradeAdapter

import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.MyUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 榜单品牌得分
 */
class FragmentGradeList : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_grade_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.grade_list)
        list.layoutManager = LinearLayoutManagerWrapper(mActivity)
        // With no arguments, or no int under the key, the id is 0 and the request still goes out.
        val id = arguments?.getInt(Config.RANK_INFO_ID) ?: 0
        // The service is created each time the view is created rather than kept in a field.
        RequestEngine.createService(APIConstants::class.java).getRankingProPerty(0, id, ELS.getInstance().getStringData("imei"))
                .enqueue(object : Callback<RankingPropertyBean> {
                    override fun onResponse(call: Call<RankingPropertyBean>?, response: Response<RankingPropertyBean>?) {
                        val body = response?.body()
                        if (body?.code == "1") {
                            // The adapter is built only here, from the reply's data, so each new
                            // view creation means a new request and a new adapter.
                            list.adapter = RankingGradeAdapter(list.context, MyUtils.getScreenWidth(), body.data) {
                                (activity as? OnGradeClickListener)?.gradeClickListener(it)
                            }
                        }
                    }

                    override fun onFailure(call: Call<RankingPropertyBean>?, t: Throwable?) {
                        DLog.w(Config.HTTP_LOG_TAG, "品牌得分获取失败")
                    }
                })
    }

    companion object {
        /**
         * Arguments are set before the fragment is attached, so onViewCreated can read them, and
         * the framework restores them when it recreates the fragment.
         */
        fun getInstance(bundle: Bundle): FragmentGradeList = FragmentGradeList().apply { arguments = bundle }
    }
}
