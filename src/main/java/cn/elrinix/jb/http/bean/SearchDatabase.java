/*
 * LitePal row holding one search word. SearchActivity deletes rows with the same word before
 * saving, so each word appears once.
 */
package cn.elrinix.jb.http.bean;

import org.litepal.crud.DataSupport;

/**
 * 搜索历史：每个搜索词一行
 */
public class SearchDatabase extends DataSupport {
    private String searchName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
