/*
 * Shows a list of category rows, each with a title and a nested three-column grid whose items come
 * from a network call. The outer adapter passes each row's list to its holder. The holder's bind
 * sets the title, empties the grid, tags the grid with the type id and requests that type's items.
 * Every nested grid uses the one recycled view pool that the outer adapter creates, so grid item
 * views can move between rows.
 */
package cn.elrinix.jb.classify.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.elrinix.jb.R
import cn.elrinix.jb.common.Config
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.bean.RankingListBean
import cn.elrinix.jb.http.bean.RankingListData
import com.qualevio.appbase.extension.addGridDivider
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.DLog
import com.qualevio.appbase.utils.ELS
import com.qualevio.appbase.utils.MyUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TwoLevelAdapter(val context: Context, val resuleList: ArrayList<ArrayList<Any>>) : RecyclerView.Adapter<TwoLevelAdapter.TwoLevelHolder>() {

    /**
     * Pool handed to every holder this adapter creates, so all nested grids draw from it.
     */
    var pool: RecyclerView.RecycledViewPool? = null

    init {
        pool = RecyclerView.RecycledViewPool()
        // Keeps at most ten spare views of view type 0 in the shared pool.
        pool?.setMaxRecycledViews(0, 10)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TwoLevelHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.two_level_item, parent, false)
        return TwoLevelHolder(context, pool, view)
    }

    override fun onBindViewHolder(holder: TwoLevelHolder, position: Int) {
        holder.bind(resuleList[position])
    }

    override fun getItemCount(): Int {
        return resuleList.size
    }

    /**
     * Each holder owns its own dataList and ThreeLevelAdapter, made once in init and refilled on
     * every bind.
     */
    class TwoLevelHolder(val context: Context, pool: RecyclerView.RecycledViewPool?, view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A service instance is created per holder rather than per bind.
         */
        val api: APIConstants = RequestEngine.createService(APIConstants::class.java)
        val els: ELS = ELS.getInstance()
        val dataList = ArrayList<RankingListData>()
        var layoutManager: GridLayoutManager? = null
        var adapter: ThreeLevelAdapter? = null

        init {
            if (layoutManager == null) {
                layoutManager = GridLayoutManager(context, 3)
            }

            // Gives this row's grid the shared pool from the outer adapter.
            itemView.findViewById<RecyclerView>(R.id.three_level_list).setRecycledViewPool(pool)
            itemView.findViewById<RecyclerView>(R.id.three_level_list).layoutManager = layoutManager

            itemView.findViewById<RecyclerView>(R.id.three_level_list).addGridDivider(context, 16)

            if (adapter == null) {
                adapter = ThreeLevelAdapter(context, dataList)
            }
            itemView.findViewById<RecyclerView>(R.id.three_level_list).adapter = adapter
        }

        /**
         * Reads index 0 as a Number type id and index 1 as the title; for example [5, "Books"]
         * shows "Books" and requests type 5. A shorter list, or a non-number at index 0, throws
         * here.
         */
        fun bind(anyList: ArrayList<Any>) {
            itemView.findViewById<TextView>(R.id.title).text = anyList[1].toString()
            // Emptying the grid before the request stops a reused holder from showing the previous
            // row's items while it waits.
            dataList.clear()
            adapter?.notifyDataSetChanged()
            val typeId = (anyList[0] as Number).toInt()
            // The tag holds the most recently requested id. If the holder is bound to 5 and then
            // to 8, a late reply for 5 finds tag 8 and is ignored.
            itemView.findViewById<RecyclerView>(R.id.three_level_list).setTag(typeId)
            // The request also carries the value stored under "imei".
            val threeLevelCall = api.getThreeLevel(typeId, els.getStringData("imei"))
            threeLevelCall.enqueue(object : Callback<RankingListBean> {
                // On failure the grid stays empty, as bind cleared it, and a message is logged and
                // shown.
                override fun onFailure(call: Call<RankingListBean>?, t: Throwable?) {
                    DLog.w(Config.HTTP_LOG_TAG, "三级分类请求失败")
                    MyUtils.showToast("榜单信息获取失败")
                }

                override fun onResponse(call: Call<RankingListBean>?, response: Response<RankingListBean>?) {
                    val bean = response?.body()
                    // Skip responses meant for a type this recycled holder no longer shows
                    val tag = itemView.findViewById<RecyclerView>(R.id.three_level_list).tag as Int
                    if (tag == typeId && bean != null) {
                        // Only code 1 changes the grid; any other code leaves the list cleared by
                        // bind.
                        if (bean.code == 1) {
                            dataList.clear()
                            val data = bean.data
                            if (data != null && data.isNotEmpty()) {
                                dataList.addAll(data)
                                // Posted to the main thread. The list is refilled rather than
                                // appended to, so a second answer for the same type adds nothing;
                                // an empty result also refreshes, so the cleared list is shown.
                                Handler(Looper.getMainLooper()).post { adapter?.notifyDataSetChanged() }
                            } else {
                                Handler(Looper.getMainLooper()).post { adapter?.notifyDataSetChanged() }
                            }
                        }
                    }
                }
            })
        }
    }
}
