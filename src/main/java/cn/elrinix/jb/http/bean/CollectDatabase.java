/*
 * LitePal row for one collected item; initCollectDatabase wipes these rows and refills them from
 * the server.
 */
package cn.elrinix.jb.http.bean;

import org.litepal.crud.DataSupport;

/**
 * 本地收藏表：每个收藏的品牌或榜单一行
 */
public class CollectDatabase extends DataSupport {
    /**
     * Server id of the collected item, read together with type.
     */
    private int project_id;
    /** 0 品牌, 1 榜单, as in collectAction */
    private int type;

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
