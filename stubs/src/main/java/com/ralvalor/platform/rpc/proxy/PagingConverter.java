// Stand-in for the maker's platform library (com.ralvalor.platform): turns a database page
// into the page an RPC service returns.
package com.ralvalor.platform.rpc.proxy;

import com.ralvalor.platform.microservice.db.nutz.Paging;
import com.ralvalor.platform.rpc.proxy.page.LitePaging;

public class PagingConverter {

    public static <T> LitePaging<T> convert(Paging<T> paging) {
        LitePaging<T> lite = new LitePaging<>();
        lite.setPageNo(paging.getPageNo());
        lite.setPageSize(paging.getPageSize());
        lite.setTotal(paging.getTotal());
        lite.setList(paging.getList());
        return lite;
    }
}
