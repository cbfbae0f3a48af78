package com.ralvalor.pmc.web.bean;

import com.ralvalor.platform.rpc.proxy.page.LitePaging;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 表格分页请求参数（DataTables的draw、start、length）
 */
public class DataTablesParameters {

    private int draw;

    private int start;

    private int length = 10;

    /**
     * 当前请求的draw、start、length参数
     */
    public static DataTablesParameters newInstance() {
        // Needs a request bound to the current thread. Outside one this throws
        // IllegalStateException.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
                .getRequest();
        DataTablesParameters parameters = new DataTablesParameters();
        // A missing or non-numeric draw or start becomes 0, and length falls back to 10.
        parameters.setDraw(NumberUtils.toInt(request.getParameter("draw")));
        parameters.setStart(NumberUtils.toInt(request.getParameter("start")));
        parameters.setLength(NumberUtils.toInt(request.getParameter("length"), parameters.getLength()));
        return parameters;
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * 从1开始的页码
     */
    public int getPage() {
        // Whole-number division: start 20 with length 10 gives page 3, and start 25 also gives 3.
        return start / length + 1;
    }

    /**
     * 分页结果，带上本次请求的draw
     */
    public <T> DataTablesReply<T> getDataTablesReply(LitePaging<T> paging) {
        DataTablesReply<T> reply = new DataTablesReply<>(paging);
        // Echoes the request's draw so the table can match this reply to the request that asked
        // for it.
        reply.setDraw(draw);
        return reply;
    }
}
