/*
 * A fragment that shows a paged list of InfoListData fetched with Retrofit, with pull-to-refresh
 * and load-more. A refresh resets pageNum to 1 and clears infoList, then getInfoList requests that
 * page. A non-empty response is appended, deduplicated by no and shown through one adapter that
 * shares infoList; pageNum advances only when a full page of 10 came back. A failed request, a
 * null body or an empty first page swaps the list for a failure layout, whose button starts a new
 * refresh. finishState ends any running refresh or load animation once each response or failure
 * has been handled.
 */
package cn.elrinix.jb.information

import android.os.Bundle
import android.view.View

import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.InfoListData
import cn.elrinix.jb.information.adapter.InfoListAdapter

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.qualevio.appbase.base.BaseFragment
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog

import kotlinx.android.synthetic.main.fragment_info.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentInformation: BaseFragment(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    companion object {
        fun getInstance(): FragmentInformation = FragmentInformation()
    }

    override fun getLayoutId(): Int = R.layout.fragment_info

    var infoAdapter:InfoListAdapter ?= null          //列表适配器
    val api = RequestEngine.createService2(APIConstants::class.java)
    /**
     * The next page to request; it stays put after a short page, so another load-more would fetch
     * the same page again.
     */
    var pageNum = 1                                     //列表当前加载的页码
    /**
     * The adapter is built on this same list, so changes here appear after notifyDataSetChanged.
     */
    val infoList = ArrayList<InfoListData>()            //用于显示的资讯实体类集合

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //设置列表刷新与加载监听
        refresh_layout?.setOnRefreshListener(this)
        refresh_layout?.setOnLoadMoreListener(this)

        //加载失败布局的重新加载按钮
        btn_refresh?.setOnClickListener(this)

        //设置列表布局显示方式,默认纵向
        val layoutManager = LinearLayoutManagerWrapper(mActivity)
        info_list?.run {
            this.layoutManager = layoutManager
        }

        //先加载数据
        refresh_layout?.autoRefresh()

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        pageNum = 1
        infoList.clear()
        // Clears the end-of-data flag so load-more works again after an earlier short page.
        refresh_layout?.setNoMoreData(false)
        getInfoList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout?) {
        getInfoList()
    }


    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_refresh){
            //点击加载失败的重新加载按钮
            load_failure_layout?.visibility = View.GONE
            refresh_layout?.visibility = View.VISIBLE
            // autoRefresh leads back into onRefresh, which resets the page and reloads.
            refresh_layout?.autoRefresh()
        }
    }



    //获取资讯列表(让子线程操作网络和解析json,结果切换到主线程进行ui现实)
    private fun getInfoList(){
        // The 10 here must match the page size that onResponse checks against to detect the last
        // page.
        val call = api.getInfoList(880,pageNum,10,"bjx.elrinix.cn")
        call.enqueue(object : Callback<ArrayList<InfoListData>>{
            override fun onFailure(call: Call<ArrayList<InfoListData>>?, t: Throwable?) {
                DLog.w(Config.HTTP_LOG_TAG,"获取资讯列表失败")
                finishState()
                load_failure_layout?.visibility = View.VISIBLE
                refresh_layout?.visibility = View.GONE
            }
            override fun onResponse(call: Call<ArrayList<InfoListData>>?, response: Response<ArrayList<InfoListData>>?) {
                val bean = response?.body()
                if (bean != null && bean.isNotEmpty()){
                    load_failure_layout?.visibility = View.GONE
                    refresh_layout?.visibility = View.VISIBLE
                    //加入返回的有效数据
                    infoList.addAll(bean)
                    //去除重复数据并且初始化适配器
                    removeDuplication(infoList)
                    initAdapter()
                    // The raw response size is checked before deduplication: 7 items ends loading,
                    // while 10 items moves pageNum from 1 to 2.
                    if (bean.size<10)   //如果返回的数据不足一页,则停止加载,否则页码+1
                        refresh_layout?.finishLoadMoreWithNoMoreData()
                    else
                        pageNum++
                } else if (bean != null && pageNum > 1) {
                    // An empty later page means the previous full page was the last one.
                    refresh_layout?.finishLoadMoreWithNoMoreData()
                } else {
                    // A null body, or an empty first page, is handled like a failure and the list
                    // is hidden.
                    load_failure_layout?.visibility = View.VISIBLE
                    refresh_layout?.visibility = View.GONE
                }
                finishState()
            }
        })
    }


    /**初始化或刷新适配器*/
    private fun initAdapter() {
        // The adapter is created on the first non-empty response, so info_list has no adapter
        // until data arrives.
        if (infoAdapter ==null){
            //没有适配器,则创建
            infoAdapter = InfoListAdapter(mActivity, infoList)
            info_list?.adapter = infoAdapter
        } else {
            infoAdapter?.notifyDataSetChanged()
        }
    }

    /**去除重复数据*/
    private fun removeDuplication(dataList: ArrayList<InfoListData>){
        // Keeps the first item for each no. Going down from the end means each removal leaves the
        // indices still to check unchanged; for nos [a, b, a], i=0 removes index 2 and leaves [a,
        // b].
        for ( i in 0 until dataList.size-1){
            //先找出与当前项重复的下标,再逐个删除
            ((dataList.size-1) downTo (i + 1))
                    .filter { dataList[it].no == dataList[i].no }
                    .forEach { dataList.removeAt(it) }
        }
    }

    /**完成刷新、加载收尾*/
    private fun finishState(){
        // Only the animation that is actually running is finished, because one callback serves
        // both refresh and load-more.
        if (refresh_layout != null){
            if (refresh_layout.isRefreshing)
                refresh_layout.finishRefresh()
            if (refresh_layout.isLoading)
                refresh_layout.finishLoadMore()
        }
    }

}
