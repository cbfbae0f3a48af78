<%@ page contentType="text/html;charset=UTF-8" import="java.net.URLEncoder" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>我的终端</h1>
<c:forEach items="${devices}" var="group">
    <h2>${group.key == 'APHONE' ? 'PHONE' : group.key}</h2>
    <ul>
    <c:forEach items="${group.value}" var="t">
        <li>${t.name}（${t.identify}）绑定时间：${t.bindTime}
            <c:if test="${not empty t.lastLoginTime}">最后登录：${t.lastLoginTime}</c:if>
            <c:if test="${group.key == 'APHONE'}"><c:set var="imei" value="${fn:toUpperCase(t.identify)}"/>${onlines[imei] == '1' ? '在线' : '离线'}
                <a href="${ctx}/terminalManager/${imei}/${URLEncoder.encode(URLEncoder.encode(t.name, 'UTF-8').replace('+', '%20'), 'UTF-8')}/${onlines[imei] == '1' ? 1 : 0}/index.do">管控</a></c:if>
            <form method="post" action="${ctx}/terminal/modifyDeviceName.do" style="display:inline">
                <input type="hidden" name="identify" value="${t.identify}"><input name="deviceName" size="12">
                <button type="submit">改名</button></form></li>
    </c:forEach>
    </ul>
</c:forEach>
<p><a href="${ctx}/terminal/addTerminalPage.do">添加USB Key</a> <a href="${ctx}/terminalBind/toList.do">绑定请求</a>
    <a href="${ctx}/addDevice/index.do">添加手机</a> <a href="${ctx}/index.do">返回首页</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
