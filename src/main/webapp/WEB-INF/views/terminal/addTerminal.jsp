<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>添加USB Key</h1>
<form method="post" action="${ctx}/terminal/checkCardSn.do">
    <p><label>卡号 <input name="cardId"></label></p>
    <p><label>待添加USB Key的证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><button type="submit">检查</button></p>
</form>
<form method="post" action="${ctx}/terminal/addTerminal.do">
    <p><label>卡号 <input name="cardId"></label> <label>证书序列号 <input name="cardSn"></label>
        <button type="submit">添加</button></p>
</form>
<p><a href="${ctx}/terminal/index.do">我的终端</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
