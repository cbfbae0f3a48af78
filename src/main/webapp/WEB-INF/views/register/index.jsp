<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>注册帐号</h1>
<h2>检查USB Key</h2>
<form method="post" action="${ctx}/register/authUk.do">
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><button type="submit">检查</button></p>
</form>

<h2>以手机号注册</h2>
<form method="post" action="${ctx}/register/validatePhone.do">
    <p><label>手机号 <input name="param"></label> <button type="submit">检查手机号</button></p>
</form>
<form method="post" action="${ctx}/register/getSMSCode.do">
    <p><label>手机号 <input name="phone"></label></p>
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><button type="submit">获取短信验证码</button></p>
</form>
<form method="post" action="${ctx}/register/register.do">
    <p><label>手机号 <input name="phone"></label></p>
    <p><label>短信验证码 <input name="checkCode"></label></p>
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><label>密码 <input type="password" name="pwd"></label></p>
    <p><label>确认密码 <input type="password" name="rePwd"></label></p>
    <p><button type="submit">注册</button></p>
</form>

<h2>以帐号名注册</h2>
<form method="post" action="${ctx}/register/validateAccount.do">
    <p><label>帐号 <input name="param"></label> <button type="submit">检查帐号</button></p>
</form>
<form method="post" action="${ctx}/register/normalRegister.do">
    <p><label>帐号 <input name="account"></label></p>
    <p><label>验证码 <input name="checkCode"></label> <img src="${ctx}/verifyCode.do" alt="验证码"></p>
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><label>密码 <input type="password" name="pwd"></label></p>
    <p><label>确认密码 <input type="password" name="rePwd"></label></p>
    <p><button type="submit">注册</button></p>
</form>
<p><a href="${ctx}/login.do">登录</a></p>
</body>
</html>
