<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>日志</h1>
<form method="post" action="${ctx}/log/ajaxQueryLogList.do">
    <p><label>类型 <select name="logType">
        <option value="">全部</option>
        <option value="1">登录</option>
        <option value="2">退出</option>
        <option value="3">操作</option>
        <option value="4">指令</option>
        <option value="5">安全</option>
    </select></label></p>
    <p><label>开始日期 <input type="date" name="startTime"></label>
        <label>结束日期 <input type="date" name="endTime"></label></p>
    <p><label>起始条数 <input name="start" value="0"></label> <label>每页条数 <input name="length" value="10"></label></p>
    <p><button type="submit">查询</button></p>
</form>
<p><a href="${ctx}/index.do">返回首页</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
