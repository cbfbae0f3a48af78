<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>设备绑定请求</h1>
<form method="post" action="${ctx}/terminalBind/ajaxListData.do">
    <label>起始 <input name="start" value="0"></label> <label>条数 <input name="length" value="10"></label>
    <button type="submit">查询</button></form>
<form method="post" action="${ctx}/terminalBind/agreeBind.do">
    <p><label>请求序号 <input name="bindSeq"></label> <label>卡号 <input name="cardNo"></label>
        <label>证书序列号 <input name="certSn"></label> <label>设备 <input name="deviceId"></label>
        <label>帐户密码 <input type="password" name="pwd"></label> <button type="submit">同意</button></p>
</form>
<form method="post" action="${ctx}/terminalBind/refuseBind.do">
    <p><label>请求序号 <input name="bindSeq"></label> <button type="submit">拒绝</button></p></form>
<form method="post" action="${ctx}/terminalBind/delete.do">
    <p><label>编号 <input name="ids"></label> <button type="submit">删除</button></p></form>
<form method="post" action="${ctx}/terminalBind/getUnreadCount.do"><button type="submit">未读数</button></form>
<form method="post" action="${ctx}/terminalBind/updateReaded.do"><button type="submit">全部已读</button></form>
<form method="post" action="${ctx}/terminalBind/getBindMessage.do"><button type="submit">待处理请求</button></form>
<p><a href="${ctx}/terminal/index.do">我的终端</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
