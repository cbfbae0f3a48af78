// Stand-in for the maker's platform library (com.ralvalor.platform): the base of the web handlers: typed logger,
// JSON and text answers, and rendering a JSP view from a handler that writes the response.
package com.ralvalor.platform.web.action;

import com.ralvalor.platform.log.Logger;
import com.ralvalor.platform.log.LoggerFactory;
import com.ralvalor.platform.util.json.JSONUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseAction {
    private static final String VIEW_PREFIX = "/WEB-INF/views/";
    private static final String VIEW_SUFFIX = ".jsp";

    protected final transient Logger logger = LoggerFactory.getLogger(getClass());

    protected String toJsonStr(Object value) {
        return JSONUtil.toJSONString(value);
    }

    protected void renderJson(HttpServletResponse response, String json) {
        render(response, "application/json;charset=UTF-8", json);
    }

    protected void renderText(HttpServletResponse response, String text) {
        render(response, "text/plain;charset=UTF-8", text);
    }

    private void render(HttpServletResponse response, String contentType, String body) {
        response.setContentType(contentType);
        try {
            response.getWriter().write(body);
            response.getWriter().flush();
        } catch (IOException e) {
            logger.error("输出响应失败", e);
        }
    }

    protected void renderTemplate(HttpServletRequest request, HttpServletResponse response, String view,
            Map<String, ?> model) {
        model.forEach(request::setAttribute);
        try {
            request.getRequestDispatcher(VIEW_PREFIX + view + VIEW_SUFFIX).forward(request, response);
        } catch (ServletException | IOException e) {
            logger.error("渲染页面" + view + "失败", e);
        }
    }
}
