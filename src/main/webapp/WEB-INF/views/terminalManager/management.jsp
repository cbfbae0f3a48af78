<%@ page contentType="text/html;charset=UTF-8" import="java.net.URLEncoder" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PMC</title></head>
<body>
<h1>终端管控：${deviceName}</h1>
<p>IMEI：${imei}　状态：${online == '1' ? '在线' : '离线'}</p>
<form method="post" action="${ctx}/terminalManager/queryDeviceList.do"><button type="submit">我的手机</button></form>

<h2>定位</h2>
<form method="post" action="${ctx}/terminalManager/location.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}"><button type="submit">定位</button></form>
<form method="post" action="${ctx}/terminalManager/getLocationResult.do">
    <label>指令号 <input name="seq"></label> <button type="submit">定位结果</button></form>
<form method="post" action="${ctx}/terminalManager/getLastLocationHistory.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}"><button type="submit">最近位置</button></form>

<h2>冻结</h2>
<form method="post" action="${ctx}/terminalManager/frozen.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}">
    <label>冻结口令 <input name="frozenPwd"></label> <label>提示信息 <input name="alarmInfo"></label>
    <button type="submit">冻结</button></form>
<form method="post" action="${ctx}/terminalManager/getFrozenResult.do">
    <label>指令号 <input name="seq"></label> <button type="submit">冻结结果</button></form>

<h2>警报</h2>
<form method="post" action="${ctx}/terminalManager/alarmDevice.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}"><button type="submit">警报</button></form>
<form method="post" action="${ctx}/terminalManager/getAlarmDeviceResult.do">
    <label>指令号 <input name="seq"></label> <button type="submit">警报结果</button></form>

<h2>擦除设备</h2>
<form method="post" action="${ctx}/terminalManager/delDevice.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}"><button type="submit">擦除</button></form>
<form method="post" action="${ctx}/terminalManager/getDelDeviceResult.do">
    <label>指令号 <input name="seq"></label> <button type="submit">擦除结果</button></form>

<h2>拍照</h2>
<form method="post" action="${ctx}/terminalManager/photo.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}"><button type="submit">拍照</button></form>
<form method="post" action="${ctx}/terminalManager/getPhotoResult.do">
    <label>指令号 <input name="seq"></label> <button type="submit">拍照结果</button></form>
<form method="post" action="${ctx}/terminalManager/getLastPhoto.do"><input type="hidden" name="deviceId" value="${imei}"><input type="hidden" name="online" value="${online}"><button type="submit">最近照片</button></form>
<p><a href="${ctx}/terminalManager/${imei}/picList.do">照片列表</a></p>

<h2>管控记录</h2>
<form method="post" action="${ctx}/terminalManager/getTerminalLogs.do"><input type="hidden" name="imei" value="${imei}">
    <label>条数 <input name="size" value="10"></label> <label>起始 <input name="num" value="0"></label>
    <button type="submit">查询</button></form>
<p><a href="${ctx}/terminalManager/${imei}/${URLEncoder.encode(URLEncoder.encode(deviceName, 'UTF-8').replace('+', '%20'), 'UTF-8')}/managerLog.do">管控记录页</a> <a href="${ctx}/index.do">返回首页</a></p>
<%@ include file="/WEB-INF/views/common/push.jsp" %>
</body>
</html>
