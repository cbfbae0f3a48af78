<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>安全认证</h1>
<c:if test="${not empty message}"><p class="message">${message}</p></c:if>
<c:if test="${not empty qrCodeImage}"><p>用手机扫描二维码认证：<br><img src="${qrCodeImage}" alt="二维码"></p></c:if>
<h2>用USB Key认证</h2>
<form method="post" action="${ctx}/retrievePwd/authUk.do">
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><button type="submit">认证</button></p>
</form>
<h2>设置新密码</h2>
<form method="post" action="${ctx}/retrievePwd/retrievePassword.do">
    <p><label>新密码 <input type="password" name="pwd"></label></p>
    <p><label>确认密码 <input type="password" name="reNewpwd"></label></p>
    <p><button type="submit">设置</button></p>
</form>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
