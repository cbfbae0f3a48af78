<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>绑定USB Key</h1>
<p>卡号：${cardId}</p>
<form method="post" action="${ctx}/UsbKeyBind/genBindUsbKeyQrcode.do">
    <p><label>USB Key证书（十六进制） <textarea name="cert" rows="4" cols="64"></textarea></label></p>
    <p><button type="submit">生成二维码</button></p>
</form>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
