<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>添加手机</h1>
<p>在手机上打开 <a href="${ctx}/add">${pageContext.request.scheme}://${pageContext.request.serverName}:${pageContext.request.serverPort}${ctx}/add</a>，
    用USB Key和帐号登录后输入手机上显示的验证码。</p>
<p><a href="${ctx}/terminal/index.do">我的终端</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
