<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>解锁手机</h1>
<p>帐号：${account.account}</p>
<p><a href="${ctx}/unlock/index.do">生成解锁码</a> <a href="${ctx}/unlockout">退出</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
