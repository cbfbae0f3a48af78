<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>解锁</h1>
<h2>终端动态解锁码</h2>
<form method="post" action="${ctx}/unlock/genUnlockCode.do">
    <p><label>设备动态标识（14位） <input name="usn" maxlength="14"></label> <button type="submit">生成解锁码</button></p>
</form>
<h2>USB Key解锁</h2>
<form method="post" action="${ctx}/unlock/validateUnlockKey.do">
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label> <button type="submit">检查</button></p>
</form>
<form method="post" action="${ctx}/unlock/getUnlockCode.do">
    <p><label>卡号 <input name="cardId"></label> <button type="submit">获取解锁码</button></p>
</form>
<form method="post" action="${ctx}/unlock/logUnlockUkey.do">
    <p><label>解锁结果 <input name="message" size="40"></label> <button type="submit">记录</button></p>
</form>
<p><a href="${ctx}/index.do">返回首页</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
