<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>PMC 登录</h1>
<p><a href="${sessionScope.loginUrl}${empty queryString ? '' : '?'}${queryString}">进入登录页面</a></p>
</body>
</html>
