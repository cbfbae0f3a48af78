<%-- browser push (DWR reverse AJAX): the server calls processMessage(...) and sessionTimeout() --%>
<div id="pushMessages"></div>
<script src="${pageContext.request.contextPath}/dwr/engine.js"></script>
<script>
    function processMessage(message) {
        var data = JSON.parse(message);
        var line = document.createElement('p');
        line.className = 'push';
        line.textContent = '推送消息 ' + data.pushModel + '：' + (typeof data.content === 'string' ? data.content : JSON.stringify(data.content));
        document.getElementById('pushMessages').appendChild(line);
        // 终端修改了头像、昵称或手机号：更新本会话的信息
        var field = {updateHeadImage: 'imgData', updateNickname: 'nickname', updatePhone: 'phone'}[data.pushModel];
        if (field) {
            fetch('${pageContext.request.contextPath}/account/syncUpdateInf.do', {method: 'POST',
                body: new URLSearchParams([[field, String(data.content).replace(/^data:[^,]*,/, '')]])});
        }
    }
    function sessionTimeout() {
        location.href = '${pageContext.request.contextPath}/login.do?sessionTimeoutFlag=true';
    }
    dwr.engine.setActiveReverseAjax(true);
    dwr.engine.setNotifyServerOnPageUnload(true);
</script>
