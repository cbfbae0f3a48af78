package com.ralvalor.pmc.web.bean;

import com.ralvalor.platform.rpc.proxy.page.LitePaging;

import java.util.List;

/**
 * 表格分页应答（DataTables的格式）
 */
public class DataTablesReply<T> {

    private int draw;

    private long recordsTotal;

    private long recordsFiltered;

    private List<T> data;

    public DataTablesReply(LitePaging<T> paging) {
        this.recordsTotal = paging.getTotal();
        // Uses the same total as recordsTotal, so the table never reports rows filtered out of a
        // larger set.
        this.recordsFiltered = paging.getTotal();
        this.data = paging.getList();
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public long getRecordsTotal() {
        return recordsTotal;
    }

    public long getRecordsFiltered() {
        return recordsFiltered;
    }

    public List<T> getData() {
        return data;
    }
}
