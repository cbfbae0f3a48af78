/*
 * Serves two endpoints: file download from the configured download directory, and a digits-only
 * captcha image whose text is kept in the HTTP session. A download request builds a path from the
 * application root, the configured download path and the requested name. It streams the file only
 * if the file exists and its canonical path lies under the canonical download directory; otherwise
 * it writes an alert script instead. Any failure during the download is rethrown as a
 * ServiceException.
 */
package com.ralvalor.pmc.web;

import com.ralvalor.platform.core.ServiceException;
import com.ralvalor.pmc.utils.HttpSessionUtil;
import com.ralvalor.pmc.web.bean.WebConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class CommonAction{

    @RequestMapping("/download.do")
    public void download(String fileName, HttpServletRequest request, HttpServletResponse response) {
        String downloadPath = getDownPath(request, fileName);
        File file = new File(downloadPath);
        // Both streams start null so the finally block closes only what was opened and not already
        // closed.
        BufferedOutputStream fout = null;
        BufferedInputStream fin = null;
        try {
            fout = new BufferedOutputStream(response.getOutputStream());

            if(file.exists() && isInDownloadDir(request, file)){
                fin = new BufferedInputStream(new FileInputStream(file));

                response.setContentType("application/x-msdownload");// 指定下载的MIME类型
                // The UTF-8 bytes of the name are re-read as ISO8859-1 so each byte maps to
                // exactly one header character.
                response.setHeader("Content-Disposition", "attachment; filename=" + new String(fileName.getBytes("UTF-8"), "ISO8859-1"));
                if (fin != null) {
                    byte[] b = new byte[2048];
                    int i = 0;
                    // Copies in 2048-byte chunks until read returns -1 at end of file; each chunk
                    // is flushed to the client at once.
                    while ((i = fin.read(b)) > 0) {

                        fout.write(b, 0, i);
                        fout.flush();
                    }
                }
                fout.flush();
                fout.close();
                fin.close();

                // Nulled after closing so the finally block does not close them a second time.
                fout = null;
                fin = null;
            }else{
                // A missing file and a path outside the download directory both land here and get
                // the same response.
                response.setContentType("text/html;charset=UTF-8");
                fout.write("<script type=text/javascript>alert('\u60a8\u4e0b\u8f7d\u7684\u6587\u4ef6\u5df2\u7ecf\u4e0d\u5b58\u5728\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u91cd\u65b0\u4e0a\u4f20');history.go(-1)</script>".getBytes("UTF-8"));
            }

        } catch (Exception e) {
            // Every exception from opening, reading or writing, including the IOException from
            // canonicalising paths, is wrapped with the same error code as the close failure
            // below.
            throw ServiceException.create(ServiceException.Level.LEVEL_COMMON, 587403664, "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25", e);
        } finally {
            try {
                if (fout != null)
                    fout.close();
                if (fin != null)
                    fin.close();
            } catch (Exception e) {
                throw ServiceException.create(ServiceException.Level.LEVEL_COMMON, 587403664, "\u5173\u95ed\u6253\u5f00\u7684\u6587\u4ef6\u5931\u8d25", e);
            }

            file = null;
        }
    }

    /**
     * 图片验证码：authcode.length位随机数字，保存在session的verify-code中
     */
    @RequestMapping("/verifyCode.do")
    public void verifyCode(HttpSession session, HttpServletResponse response) throws IOException {
        // Count comes from AUTHCODE_LENGTH; start and end 0 mean the whole character range,
        // letters false and numbers true, so the code is only digits, drawn from SecureRandom.
        String code = RandomStringUtils.random(WebConstants.AUTHCODE_LENGTH, 0, 0, false, true, null, new SecureRandom());
        // Stored before the image is written, so a later check can compare against it; each call
        // replaces the previous code.
        session.setAttribute(WebConstants.SESSION_VERIFY_CODE, code);
        // 16 px per digit plus a 10 px margin: with 4 digits the image is 74 x 30.
        BufferedImage image = new BufferedImage(16 * code.length() + 10, 30, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(Color.BLACK);
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        // x 5 leaves the left margin; baseline y 23 keeps the 22-point glyphs inside the 30-pixel
        // height.
        graphics.drawString(code, 5, 23);
        graphics.dispose();
        response.setContentType("image/png");
        // no-store makes the browser fetch a new image, and so a new code, each time.
        response.setHeader("Cache-Control", "no-store");
        ImageIO.write(image, "png", response.getOutputStream());
    }

    private String getDownPath(HttpServletRequest request, String fileName) {
        String path = "";
        // The parts are joined with no separator added, so the root path and download.path must
        // supply any separators; the name is used as given.
        path = HttpSessionUtil.getRootPath() + WebConstants.DEFAULT_FILE_DOWNLOAD_PATH + fileName ;
        return path;
    }

    // 只允许下载目录内的文件，防止通过 ../ 访问其他文件
    private boolean isInDownloadDir(HttpServletRequest request, File file) throws IOException {
        // The same path built with an empty name, i.e. the download directory itself, in canonical
        // form.
        String basePath = new File(getDownPath(request, "")).getCanonicalPath();
        // Canonical paths resolve ../ segments, so with base /data/dl the name ../x becomes
        // /data/x and fails; the trailing separator also rejects a sibling such as /data/dl2/x and
        // the directory itself.
        return file.getCanonicalPath().startsWith(basePath + File.separator);
    }
}
