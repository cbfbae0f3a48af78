<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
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
            <c:if test="${group.key == 'APHONE'}">${onlines[t.identify] == '1' ? '在线' : '离线'}</c:if>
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
