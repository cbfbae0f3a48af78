package com.ralvalor.pmc.web.bean;

/**
 * 表格分页请求参数（DataTables的draw、start、length）
 */
public class DataTablesParameters {

    private int draw;

    private int start;

    private int length = 10;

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
        return start / length + 1;
    }
}
