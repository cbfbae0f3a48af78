<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>添加手机</h1>
<p>帐号：${account.account}</p>
<form method="post" action="${ctx}/phone/checkCode.do">
    <p><label>手机上的验证码 <input name="checkCode"></label> <button type="submit">校验</button></p></form>
<form method="post" action="${ctx}/phone/bindTerminal.do">
    <p><label>卡号 <input name="cardno"></label> <label>证书序列号 <input name="sn"></label>
        <label>算法 <input name="caAlg" value="1"></label> <button type="submit">绑定</button></p></form>
<p><a href="${ctx}/add/out">退出</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
