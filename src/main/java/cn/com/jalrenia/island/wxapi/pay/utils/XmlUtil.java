package cn.com.jalrenia.island.wxapi.pay.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;

/**
 * XML of WeChat Pay: beans aliased "xml" whose fields carry WeChat's element names.
 */
public class XmlUtil {

    /** Reads an answer into the first of {@code types}, skipping elements the bean does not declare. */
    public static Object xmlToJavaBean(String xml, Class<?>[] types) {
        XStream stream = new XStream();
        stream.processAnnotations(types);
        stream.allowTypes(types);
        stream.ignoreUnknownElements();
        return stream.fromXML(xml);
    }

    /** Writes a request; names stay as written (the default coder would double each "_"). */
    public static String toXml(Object bean) {
        XStream stream = new XStream(new XppDriver(new NoNameCoder()));
        stream.processAnnotations(bean.getClass());
        return stream.toXML(bean);
    }
}
