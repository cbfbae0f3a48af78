<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>管控记录：${deviceName}</h1>
<form method="post" action="${ctx}/terminalManager/getTerminalLogs.do"><input type="hidden" name="imei" value="${imei}">
    <label>条数 <input name="size" value="10"></label> <label>起始 <input name="num" value="0"></label>
    <button type="submit">查询</button></form>
<p><a href="${ctx}/terminalManager/index.do">终端管控</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
