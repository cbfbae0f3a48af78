<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="me" value="${sessionScope.operator.currUser}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>绑定手机号</h1>
<p>当前手机号：${me.mobile}</p>
<form method="post" action="${ctx}/account/getCheckCode.do">
    <p><label>手机号 <input name="phone"></label>
        <label><select name="type"><option value="true">绑定或修改</option><option value="false">校验当前手机号</option></select></label>
        <button type="submit">获取短信验证码</button></p>
</form>
<form method="post" action="${ctx}/account/checkPhone.do">
    <p><label>当前手机号的验证码 <input name="checkCode"></label> <button type="submit">校验</button></p>
</form>
<form method="post" action="${ctx}/account/bindOrUpdatePhone.do">
    <p><label>新手机号 <input name="phone"></label> <label>验证码 <input name="checkCode"></label>
        <button type="submit">绑定</button></p>
</form>
<p><a href="${ctx}/account/index.do">帐户中心</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
