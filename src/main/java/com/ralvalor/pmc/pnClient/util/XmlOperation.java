/*
 * Loads an XML file into a dom4j Document and answers queries against it, where each query is the
 * given node names joined into a slash-separated XPath. A constructor must succeed before any
 * instance method is used, since each one reads the shared doc field, and saveXmlString replaces
 * that field with the parsed string before writing it to disk. Static helpers do the same parsing
 * and XPath lookups on a caller's Document or string without touching any instance. All parsing
 * goes through createReader, so instance and static paths share the same entity settings.
 */
package com.ralvalor.pmc.pnClient.util;

import com.ralvalor.platform.microservice.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Xml文件操作基类
 */
public class XmlOperation {

	private static final Logger logger = LoggerFactory.getLogger(XmlOperation.class);
	/**
	 * Set by the constructor or by saveXmlString; every query method reads it.
	 */
	private Document doc;
	/**
	 * The path given to the constructor, reused by the one-argument saveXmlString as the target
	 * file.
	 */
	private String fileName = "";

	/**
	 * 构造方法
	 * 
	 * @param xmlPath
	 *            xml文件所在路径
	 * @param xmlFileName
	 *            xml文件名称
	 * @throws ServiceException
	 */
	public XmlOperation(String xmlPath, String xmlFileName) throws ServiceException {
		// Plain string concatenation, so xmlPath must already end with a separator, e.g. "conf/" +
		// "a.xml" gives "conf/a.xml".
		this(xmlPath + xmlFileName);
	}

    /**
     * 构造方法
     *
     * @param fileName
     *            xml文件路径+文件名称，例如：WEB-INF/classes/conf/conf.xml
     * @throws ServiceException
     */
	public XmlOperation(String fileName) throws ServiceException {

		/* 1.判断文件是否存在 */
		File isfile = new File(fileName);
		// isFile is false both for a missing path and for a directory, and both fail here before
		// any parsing.
		if (!isfile.isFile()) {
			logger.error("加载XML文件失败，传入的文件名错误: " + fileName);
			throw ServiceException.create("加载XML文件失败，传入的文件名错误: " + fileName);
		}

		this.fileName = fileName;

		/* 2.加载文件 */
		SAXReader reader = createReader();
        try {
            // A parse error leaves doc unset, but the constructor then throws, so no instance is
            // returned in that case.
            doc = reader.read(isfile);
            logger.debug("加载XML文件 " + fileName + " 成功。");
            logger.debug(doc.asXML());
        } catch (DocumentException e) {
            e.printStackTrace();
            logger.debug("加载XML文件 " + fileName + " 失败，加载文件是发生DocumentException \n" + e.getMessage());
            throw ServiceException.create("加载XML文件失败，加载文件是发生DocumentException \n" + e.getMessage());
        }
    }

    /**
     * 创建禁止加载外部实体的SAXReader
     * 
     * @return SAXReader
     */
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        try {
            // External general entities, external parameter entities and external DTD loading are
            // turned off for every document this class parses.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            logger.warn(e.getMessage(), e);
        }
        return reader;
    }

    /**
     * 取回XML文件代码,返回string
     * 
     * @return string
     * @throws ServiceException
     */
    public String getXmlString() throws ServiceException {
        return doc.asXML();
    }

    /**
     * 保存XML String
     * 
     * @param fileName
     *            --xml文件名称
     * @param xmlStr
     * @return
     * @throws ServiceException
     */
    public boolean saveXmlString(String fileName, String xmlStr) throws ServiceException {
        try {
            // doc is replaced before the file is written, so if the write fails the in-memory
            // document already holds the new content while the file does not.
            doc = createReader().read(new StringReader(xmlStr));
        } catch (DocumentException e) {
            e.printStackTrace();
            logger.error("保存XML字符串失败，字符串无法转换成标准XML：\n" + e.getMessage() + "\n" + xmlStr);
            throw ServiceException.create("保存XML字符串失败，字符串无法转换成标准XML：\n" + e.getMessage() + "\n" + xmlStr);
        }

        // The file is written pretty-printed in UTF-8, not byte-for-byte as xmlStr was given.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8");

        XMLWriter writer = null;
        try {
            writer = new XMLWriter(new FileOutputStream(fileName), format);
            writer.write(doc);
            writer.close();
            logger.debug("保存XML字符串到 " + fileName + " 成功。");
            return true;
        } catch (IOException e) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException closeError) {
                logger.error(closeError.getMessage(), closeError);
            }
            logger.error("保存XML字符串失败，无法写入文件" + fileName);
            throw ServiceException.create("保存XML字符串失败，无法写入文件" + fileName);
        }
    }

    /**
     * 保存XML String 到配置文件
     * 
     * @param xmlStr
     * @return
     * @throws ServiceException
     */
    public boolean saveXmlString(String xmlStr) throws ServiceException {
        // Writes back to the file this instance was loaded from.
        return saveXmlString(fileName, xmlStr);
    }

    /**
     * 给出节点,得到该节点value属性的值
     * 
     * @param nodeInfo
     * @return String
     * @throws ServiceException
     */
    public String getXmlValue(String... nodeInfo) throws ServiceException {

        Element ele = getXmlNode(nodeInfo);
        if (null != ele) {
            // Returns "" when no node matches, while a matched node without a value attribute
            // gives dom4j's null instead.
            return ele.attributeValue("value");
        }

        return "";
    }

    /**
     * 给出节点,得到该节点
     * 
     * @param nodeInfo
     * @return Element
     * @throws ServiceException
     */
    public Element getXmlNode(String... nodeInfo) throws ServiceException {

        List<?> list = getXmlList(nodeInfo);
        if (null != list && list.size() >= 1) {
            // Only the first match is used, and it is cast to Element, so the XPath must select
            // elements.
            Element ele = (Element) list.get(0);
            logger.debug("ID = " + ele.attributeValue("id") + "\tLabel = " + ele.attributeValue("label") + "\tDesc = " + ele.attributeValue("desc") + "\tValue = "
                    + ele.attributeValue("value"));
            return ele;
        } else {
            logger.debug("未查询到信息，查询结果为空");
        }

        return null;
    }

    /**
     * 给出节点,得到该节点以下所有子节点。
     * 
     * @param nodeInfo
     * @return List<?>
     * @throws ServiceException
     */
    public List<?> getXmlList(String... nodeInfo) throws ServiceException {

        // The parts are joined with "/", e.g. ("System", "Report", "uri") becomes
        // "System/Report/uri", which is a relative XPath evaluated against the document node.
        StringBuilder sb = new StringBuilder();
        // 1.拼接xpath
        for (String node : nodeInfo) {
            sb.append(node + "/");
        }
        // Drops the single trailing "/" added after the last part.
        if (sb.toString().endsWith("/")) {
            sb.deleteCharAt(sb.toString().length() - 1);
        }

        logger.debug("查询XML节点信息，XPATH =" + sb.toString());

        // 2.XML节点查询
        if (sb.toString() == null || sb.toString().equals("")) {
            logger.debug("查询失败，查询条件不能为空");
            return null;
        } else {
            List<?> list = doc.selectNodes(sb.toString());
            // An empty result also becomes null, so callers only need to test for null rather than
            // for an empty list.
            if (null != list && list.size() >= 1) {
                return list;
            } else {
                logger.debug("未查询到信息，查询结果为空");
            }
        }

        return null;
    }

    /**
     * 把Document对象转换成String
     * 
     * @param document
     * @return String
     */
    public static String xmldocumentToString(Document document) {

        return document.asXML();
    }

    /**
     * 将字符串转化为Document
     * 
     * @param xmlstr
     * @return Document
     */
    public static Document StringToXmlDocument(String xmlstr) {

        Document doc = null;
        try {
            // 下面的是通过解析XMl字符串的
            doc = createReader().read(new StringReader(xmlstr));
        } catch (DocumentException e) {
            logger.error(e.getMessage(), e);
        }

        return doc;
    }

    /**
     * 通过节点名获得节点值
     * 
     * @param doc
     * @param nodename
     * @return String
     */
    public static String getSingleNodeValue(Document doc, String nodename) {

        // selectSingleNode takes the first node the XPath matches; getText then returns only that
        // node's own text.
        Node node = doc.selectSingleNode(nodename);
        if (null != node) {
            return node.getText();
        }

        return null;
    }

    /**
     * 通过Xpath获得节点值
     * 
     * @param doc
     * @param nodeName
     * @param len
     *            每个节点取出的子节点值个数
     * @return List<String[]>
     */
    public static List<String[]> getNodeVales(Document doc, String nodeName, int len) {
        // Builds one String array per matched element, holding the text of that element's child
        // elements in document order.
        List<String[]> resultList = null;
        List<?> list = null;
        Iterator<?> it = null;
        String[] temp = null;
        Element element = null;

        try {
            // 1.Xpath
            list = doc.selectNodes(nodeName);
            if (list == null || list.size() < 1) {
                return null;
            }
            // 2.初始化
            resultList = new ArrayList<String[]>();
            it = list.iterator();
            // 3.查询
            while (it.hasNext()) {
                element = (Element) it.next();
                // When len is zero or less, no arrays are added, so the result is an empty list
                // for a non-empty match.
                if (len > 0) {
                    // len must be at least the child count of each matched element: a surplus
                    // child throws an index exception, which the catch below turns into a null
                    // result; a shortfall leaves trailing slots null.
                    temp = new String[len];
                    int i = 0;
                    for (Iterator<?> iterator = element.elementIterator(); iterator.hasNext();) {
                        element = (Element) iterator.next();
                        temp[i] = element.getText();
                        i++;
                    }
                    resultList.add(temp);
                }
            }

            return resultList;

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    public static void main(String[] args) throws Exception {

        // Loads a file and reads the value attribute found at the path System/Report/uri.
        XmlOperation xml = new XmlOperation("E:/System.xml");

        String result = xml.getXmlValue("System", "Report", "uri");
        System.err.println("result='" + result + "'");
    }

    public Document getDoc() throws ServiceException {
        // doc is null only if no load or save has set it, so this guard turns that state into a
        // ServiceException.
        if (doc == null) {
            logger.error("doc为空。");
            throw ServiceException.create("doc为空");
        }
        return doc;
    }
}
