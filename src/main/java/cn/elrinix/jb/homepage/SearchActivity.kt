/*
 * Search screen that keeps a local history of search words and shows server results. A word comes
 * from the edit box, its IME action, or a tap on a history row. search saves the word, reloads the
 * history and queries the server, and showResult switches between history, results and the
 * no-result line. Clearing the box returns to the history.
 */
package cn.elrinix.jb.homepage

import android.os.Bundle
import android.text.Editable
import android.view.View
import cn.elrinix.jb.R
import cn.elrinix.jb.homepage.adapter.SearchPreviewAdapter
import cn.elrinix.jb.homepage.adapter.rankingAdapter
import cn.elrinix.jb.http.APIConstants
import cn.elrinix.jb.http.then
import cn.elrinix.jb.http.bean.RankInfo
import cn.elrinix.jb.http.bean.SearchDatabase
import com.qualevio.appbase.base.BaseActivity
import com.qualevio.appbase.custom.CustomTextWatcher
import com.qualevio.appbase.custom.LinearLayoutManagerWrapper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.utils.ELS
import kotlinx.android.synthetic.main.activity_search.*
import org.litepal.crud.DataSupport

/**
 * 搜索：历史记录与搜索结果
 */
class SearchActivity : BaseActivity() {
    private val historyList = ArrayList<SearchDatabase>()
    private val resultList = ArrayList<RankInfo>()

    override fun getLayoutId() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        history_list.layoutManager = LinearLayoutManagerWrapper(this)
        result_list.layoutManager = LinearLayoutManagerWrapper(this)
        // The first callback handles row taps: the delete icon removes that word, and any other
        // tap searches it again. The second callback clears the whole history.
        history_list.adapter = SearchPreviewAdapter(this, historyList, { data, _, view ->
            if (view.id == R.id.delete) {
                data.delete()
                loadHistory()
            } else {
                search(data.searchName)
            }
        }, {
            DataSupport.deleteAll(SearchDatabase::class.java)
            loadHistory()
        })
        result_list.adapter = rankingAdapter(this, resultList)
        tv_search.setOnClickListener { search(et_search.text.toString().trim()) }
        // performClick returns true when a click listener is set, so the keyboard action is
        // consumed here.
        et_search.setOnEditorActionListener { _, _, _ -> tv_search.performClick() }
        et_search.addTextChangedListener(object : CustomTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) showResult(null)
            }
        })
        loadHistory()
    }

    private fun loadHistory() {
        historyList.clear()
        // Reversed so that rows saved later come first, assuming the store returns rows in save
        // order. Because search re-saves a repeated word, that word moves to the front.
        historyList.addAll(DataSupport.findAll(SearchDatabase::class.java).reversed())
        history_list.adapter?.notifyDataSetChanged()
    }

    private fun search(key: String) {
        if (key.isEmpty()) return
        // Writes the box only when the key differs, so a history tap shows its word. The key is
        // nonempty, so the text watcher does not fall back to the history.
        if (et_search.text.toString() != key) et_search.setText(key)
        // Deleting matching rows before saving keeps one row per word.
        DataSupport.deleteAll(SearchDatabase::class.java, "searchName = ?", key)
        SearchDatabase().apply { searchName = key }.save()
        loadHistory()
        RequestEngine.createService(APIConstants::class.java)
                .querySearch(key, "", 1, 1, 20, ELS.getInstance().getStringData("imei")).then { bean ->
                    if (bean == null) showToast(getString(R.string.server_error))
                    else showResult(if (bean.code == "1") bean.data.orEmpty() else emptyList())
                }
    }

    /** null shows the history; a list shows the results, or the "no result" line when empty. */
    private fun showResult(data: List<RankInfo>?) {
        resultList.clear()
        if (data != null) resultList.addAll(data)
        result_list?.adapter?.notifyDataSetChanged()
        history_list?.visibility = if (data == null) View.VISIBLE else View.GONE
        result_list?.visibility = if (resultList.isEmpty()) View.GONE else View.VISIBLE
        no_result?.visibility = if (data != null && data.isEmpty()) View.VISIBLE else View.GONE
    }
}
