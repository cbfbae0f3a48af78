<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>欢迎首次使用此USB Key登录PMC</h1>
<p><a href="${ctx}/index.do?jumpStep=isFirstLogin">进入首页</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
