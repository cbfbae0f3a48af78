<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>找回密码</h1>
<form method="post" action="${ctx}/retrievePwd/authAccount.do">
    <p><label>帐号或手机号 <input name="userName"></label></p>
    <p><label>验证码 <input name="verifyCode"></label> <img src="${ctx}/verifyCode.do" alt="验证码"></p>
    <p><button type="submit">确认帐号</button></p>
</form>
<p><a href="${ctx}/retrievePwd/toSafeAuth.do">安全认证</a> <a href="${ctx}/login.do">登录</a></p>
</body>
</html>
