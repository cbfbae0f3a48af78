<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="me" value="${sessionScope.operator.currUser}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>帐户中心</h1>
<p>帐号：${me.account}　昵称：<span id="nickname">${me.nickname}</span>　手机号：${me.mobile}</p>
<c:if test="${not empty me.avatar}"><p><img src="${ctx}${me.avatar}" alt="头像" width="105" height="105"></p></c:if>
<h2>修改密码</h2>
<form method="post" action="${ctx}/account/checkAccountPwd.do">
    <p><label>旧密码 <input type="password" name="pwd"></label> <button type="submit">校验旧密码</button></p>
</form>
<form method="post" action="${ctx}/account/modifyPwd.do">
    <p><label>旧密码 <input type="password" name="pwd"></label></p>
    <p><label>新密码 <input type="password" name="newPwd"></label></p>
    <p><label>确认密码 <input type="password" name="reNewPwd"></label></p>
    <p><button type="submit">修改密码</button></p>
</form>
<h2>修改安全口令结果</h2>
<form method="post" action="${ctx}/account/logModifyCardPwd.do">
    <p><label>结果 <select name="state"><option value="1">成功</option><option value="2">失败（被锁死）</option></select></label>
        <button type="submit">记录</button></p>
</form>
<h2>昵称</h2>
<form method="post" action="${ctx}/account/updateNickname.do">
    <p><label>昵称 <input name="nickname"></label> <button type="submit">修改昵称</button></p>
</form>
<p><a href="${ctx}/account/toBindPhone.do">绑定手机号</a> <a href="${ctx}/account/toEditorImage.do">修改头像</a>
    <a href="${ctx}/index.do">返回首页</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
