<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>解锁手机：登录</h1>
<c:if test="${not empty message}"><p class="message">${message}</p></c:if>
<form method="post" action="${ctx}/unlock">
    <p><label>帐号或手机号 <input name="userName"></label></p>
    <p><label>密码 <input type="password" name="password"></label></p>
    <p><label>USB Key证书 <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><button type="submit">登录</button></p>
</form>
</body>
</html>
