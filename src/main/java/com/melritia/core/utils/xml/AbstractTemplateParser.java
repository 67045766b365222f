/*
 * Turns one element of a dom4j document into Digester rules. Each attribute of the element becomes
 * a set-properties rule, and each leaf child becomes a setter call with one parameter of a
 * looked-up type. Subclasses add rules in initParser. setDoc must run before createCallMethod,
 * which reads the document. The nodeTypes map picks the parameter type for each child name.
 */
package com.melritia.core.utils.xml;

import com.melritia.core.utils.string.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.tree.DefaultAttribute;

public abstract class AbstractTemplateParser
{
	private Document doc;
	private Map<String, String> nodeTypes = new HashMap<String, String>();

	private static String data;
	
	static {
		// decode the embedded string table
		char[] chars = "9nOxe\n~_pk\u001csFTqnI".toCharArray();
		char key = '\u0016';
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		data = String.copyValueOf(chars);
	}
	
	/**
	 * 初始化解释器
	 * 
	 * @param digester
	 *            调试器
	 */
	public abstract void initParser(Digester digester);

	/**
	 * 配置文档过滤器
	 * 
	 * @param nodeTypes
	 *            文档属性值的过滤器
	 */
	public void setNodeType(Map<String, String> nodeTypes)
	{
		// This replaces the map rather than merging into it, and a null map makes createCallMethod
		// throw at the first leaf child.
		this.nodeTypes = nodeTypes;
	}


	/**
	 * 设置解释xml文件对应的callMethod,子节点的属性,和Element节点name
	 * 
	 * @param elementRuleName
	 * @param digester
	 */
	public void createCallMethod(String elementRuleName, Digester digester)
	{
		// The XPath is the table's first character followed by the rule name, and a null doc
		// throws here.
		Element elementSingle = (Element) doc.selectSingleNode(data.substring(0, 1) + elementRuleName);

		if (elementSingle == null)
			return;
		Iterator<?> attributeItor = elementSingle.attributes().iterator();
		DefaultAttribute dAttribute;
		while (attributeItor.hasNext())
		{// 获得此分支下根节点的属性;
			dAttribute = (DefaultAttribute) attributeItor.next();
			String attrName = dAttribute.getName();
			digester.addSetProperties(elementRuleName, attrName, attrName);
		}

		Iterator<?> childItor = elementSingle.elements().iterator();
		Element childEle;// 获取模板的子节点
		while (childItor.hasNext())
		{// 遍历获得的子节点
			childEle = (Element) childItor.next();
			String childName = childEle.getName();
			int elementSize = childEle.elements().size();
			// Children that have child elements of their own are skipped, so only leaf elements
			// get setter rules.
			if (elementSize>0)
				continue;
			// 通过过滤器中的名称获得节点的值类型
			String checkType = nodeTypes.get(childName);
			if (checkType == null)
			{
				// Child names missing from nodeTypes fall back to a fixed type name from the
				// table.
				checkType = data.substring(1, 17);
			}
			// The rule pattern is the parent path, the table character and the child name. A
			// paramCount of 0 makes Digester pass the child's body text as the single argument.
			digester.addCallMethod(elementRuleName + data.substring(0, 1) + childName,
					StringUtil.createSetterMethod(childName), 0,
					new String[]
					{ checkType });
		}
	}
	
	public void setDoc(Document doc) {
		this.doc = doc;
	}
}
