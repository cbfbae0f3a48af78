// Stand-in for the maker's platform library (com.ralvalor.platform): one page of query
// results with the total count.
package com.ralvalor.platform.microservice.db.nutz;

import java.util.List;

public class Paging<T> {
    private final int pageNo;
    private final int pageSize;
    private final long total;
    private final List<T> list;

    public Paging(int pageNo, int pageSize, long total, List<T> list) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.total = total;
        this.list = list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }
}
