<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>照片列表</h1>
<form method="post" action="${ctx}/terminalManager/getPhotos.do"><input type="hidden" name="imei" value="${imei}">
    <button type="submit">查看照片</button></form>
<form method="post" action="${ctx}/terminalManager/deletePhotos.do">
    <label>照片文件名（逗号分隔） <input name="checkPhotos" size="64"></label> <button type="submit">删除</button></form>
<form method="get" action="${ctx}/terminalManager/downloads.do">
    <label>照片文件名（逗号分隔） <input name="fileName" size="64"></label> <button type="submit">下载</button></form>
<p><a href="${ctx}/terminalManager/index.do">终端管控</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
