<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>PMC 首页</h1>
<c:if test="${isExsit == false}"><p class="message">您的帐号还没有可管控的手机</p></c:if>
<p><a href="${ctx}/terminal/index.do">我的终端</a> <a href="${ctx}/terminalManager/index.do">终端管控</a> <a href="${ctx}/account/index.do">帐户中心</a>
    <a href="${ctx}/log/history.do">日志</a> <a href="${ctx}/logout.do">退出</a></p>
<form method="post" action="${ctx}/getIndexInf.do">
    <p><button type="submit">终端统计与最近日志</button></p>
</form>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
