package com.melritia.core.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 模板解释器
 */
public class TemplateUtil<T>
{
	/**
	 * 替换InputStream 方式
	 * 
	 * @param templateStream
	 *            模板文件InputStream
	 * @param templateParser
	 *            解释器(需要配置才传进来)
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws DocumentException
	 */
	@SuppressWarnings({ "unchecked" })
	public T loadObjectsFromTemplate(InputStream templateStream,
			AbstractTemplateParser templateParser) throws IOException,
			SAXException, DocumentException
	{
		SAXReader reader = new SAXReader();
		// do not resolve external entities or external DTDs
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document dom4jdoc = reader.read(templateStream);
		String xmlcontent = dom4jdoc.asXML();
		
		Digester digester = new Digester();
		digester.setValidating(false);
		templateParser.setDoc(dom4jdoc);
		templateParser.initParser(digester);
		return (T) digester.parse(toInputStream(xmlcontent));
	}

	/**
	 * 读取File 方式 (下同)
	 * 
	 * @param templatePath
	 *            模板文件路径
	 * @param templateParser
	 *            解释器
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws DocumentException
	 * @throws ParserConfigurationException
	 */
	public T loadObjectsFromTemplate(File templatePath,
			AbstractTemplateParser templateParser) throws IOException,
			SAXException, DocumentException, ParserConfigurationException
	{
		try (InputStream templateStream = new FileInputStream(templatePath))
		{
			return loadObjectsFromTemplate(templateStream, templateParser);
		}
	}

	/**
	 * 读取String 方式(下同)
	 * 
	 * @param fileContent
	 *            模板文件的内容的字符串
	 * @param templateParser
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws DocumentException
	 * @throws ParserConfigurationException
	 */
	public T loadObjectsFromTemplate(String fileContent,
			AbstractTemplateParser templateParser) throws IOException,
			SAXException, DocumentException, ParserConfigurationException
	{
		return loadObjectsFromTemplate(toInputStream(fileContent),
				templateParser);
	}

	/**
	 * 工具方法：转换为字节输入流
	 * 
	 * @param sInputString
	 *            字符串
	 * @return 字节输入流
	 */
	private InputStream toInputStream(String sInputString)
	{
		ByteArrayInputStream tInputStringStream = null;
		try
		{
			tInputStringStream = new ByteArrayInputStream(sInputString.getBytes(data.substring(0, 5)));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}
		return tInputStringStream;
	}

	private static String data;
	
	static {
		// decode the embedded string table
		char[] chars = "MxF+\n".toCharArray();
		char key = '\u0018';
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		data = String.copyValueOf(chars);
	}
}
