<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="me" value="${sessionScope.operator.currUser}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>修改头像</h1>
<form method="post" action="${ctx}/account/uploadFile.do" enctype="multipart/form-data">
    <p><label>图片 <input type="file" name="file"></label>
        <label>返回base64 <select name="supportB64"><option value="true">是</option><option value="false">否（另存临时图片）</option></select></label>
        <button type="submit">上传</button></p>
</form>
<form method="post" action="${ctx}/account/imageEditor.do">
    <p><label>图片（base64） <textarea name="imgData" rows="3" cols="64"></textarea></label></p>
    <p><label>格式 <input name="suffix" value="png"></label>
        <label>x1 <input name="x1" value="0" size="4"></label> <label>y1 <input name="y1" value="0" size="4"></label>
        <label>宽 <input name="width" size="4"></label> <label>高 <input name="height" size="4"></label></p>
    <p><button type="submit">裁剪并保存</button></p>
</form>
<p><a href="${ctx}/account/index.do">帐户中心</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
