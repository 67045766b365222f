/*
 * Reads an XML resource through the context class loader into a tree of ConfigElement nodes that
 * keep element names and attributes but no text content. Call load, directly or through the
 * two-argument constructor with true, before getRoot returns anything but null. Children are
 * grouped by element name, and the typed getters parse attribute strings on each call.
 */
package com.melritia.core.commons.config;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XmlConfiguration {
    /**
     * Class-path resource name that load looks up.
     */
    private String resource;

    private ConfigElement root;

    public ConfigElement getRoot(){
        return root;
    }

    public XmlConfiguration(String filename){
        this.resource = filename;
    }

    public XmlConfiguration(String filename, boolean isLoad) throws FileNotFoundException, DocumentException{
        this.resource = filename;
        if(isLoad) load();
    }

    /**
     * Throws FileNotFoundException when the resource is absent; each successful call builds a
     * fresh tree and replaces root.
     */
    @SuppressWarnings("unchecked")
    public void load() throws FileNotFoundException, DocumentException{
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream in = classLoader.getResourceAsStream(resource);
        if (in == null) {
            throw new FileNotFoundException(resource);
        }
        SAXReader reader = new SAXReader();
        try {
            // Disabling external general and parameter entities keeps the parser from resolving
            // references to outside resources; a parser that rejects either feature fails the load
            // as a DocumentException.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        Document doc;
        try {
            doc = reader.read(in);
        } finally {
            // The stream is closed whether or not parsing succeeds.
            IOUtils.closeQuietly(in);
        }
        Element rootElement = doc.getRootElement();
        // The root node takes the document element's name only; attributes are copied for
        // descendants, not for the root itself.
        root = new ConfigElement(rootElement.getName());
        buildConfigs(rootElement.elements(), root);
    }

    /**
     * Depth-first copy: each element gets its attributes, is attached to parent under its own
     * name, then has its children copied beneath it.
     */
    protected void buildConfigs(List<Element> children, ConfigElement parent){
        for (Element element : children) {
            ConfigElement o = new ConfigElement(element.getName());
            Iterator<Attribute> it = element.attributeIterator();
            while(it.hasNext()){
                Attribute atr = it.next();
                o.addAttribute(atr.getName(), atr.getValue());
            }
            parent.addChild(o);
            buildConfigs(element.elements(), o);
        }
    }

    public static class ConfigElement {
        private Map<String, String> attributes = new LinkedHashMap<String, String>();
        /**
         * Keyed by element name in first-seen order; each list keeps document order.
         */
        private Map<String, List<ConfigElement>> children = new LinkedHashMap<String, List<ConfigElement>>();
        private String name;

        public ConfigElement(String name) {
            this.name = name;
        }

        public String getName(){
            return name;
        }

        /**
         * A list is created only when a child is about to go into it, so no list in children is
         * ever empty.
         */
        protected void addChild(ConfigElement config) {
            List<ConfigElement> child = children.get(config.getName());
            if (child == null) {
                child = new LinkedList<ConfigElement>();
                children.put(config.getName(), child);
            }
            child.add(config);
        }

        public List<ConfigElement> getChildren(String key){
            return children.get(key);
        }

        public ConfigElement getChild(String key){
            List<ConfigElement> childs = children.get(key);
            return childs == null ? null : childs.get(0);
        }

        /**
         * Returns the first same-named child whose atrKey attribute equals v; children without
         * that attribute are skipped, and v must be non-null once any child has it.
         */
        public ConfigElement getChild(String key, String atrKey, String v){
            List<ConfigElement> childs = children.get(key);
            if (childs == null)
                return null;
            for(ConfigElement child : childs){
                String atr = child.getAttribute(atrKey,(String)null);
                if(atr!=null&&v.equals(atr))
                    return child;
            }
            return null;
        }

        /**
         * Flattens into a new list grouped by name, e.g. children b1, c, b2 yield b1, b2, c.
         */
        public List<ConfigElement> getChildren(){
            List<ConfigElement> cs = new ArrayList<ConfigElement>();
            for(List<ConfigElement> l : children.values()){
                cs.addAll(l);
            }
            return cs;
        }

        protected void addAttribute(String key, String v){
            attributes.put(key, v);
        }

        public String getAttribute(String key, String defaultValue){
            return attributes.get(key) == null ? defaultValue : attributes.get(key);
        }

        public int getAttribute(String key, int defaultValue){
            // A present but non-numeric value throws NumberFormatException; the default covers
            // only an absent attribute.
            return attributes.get(key) == null ? defaultValue : Integer.parseInt(attributes.get(key));
        }

        public boolean getAttribute(String key, boolean defaultValue){
            // Any present value other than "true", ignoring case, gives false, not the default.
            return attributes.get(key) == null ? defaultValue : Boolean.parseBoolean(attributes.get(key));
        }

        public Class<?> getAttribute(String key, Class<?> defaultValue) throws ClassNotFoundException{
            return attributes.get(key) == null ? defaultValue : Thread.currentThread().getContextClassLoader().loadClass(attributes.get(key));
        }

        public Class<?> getAttribute(String key, Class<?> defaultValue, ClassLoader classLoader) throws ClassNotFoundException{
            return attributes.get(key) == null ? defaultValue : classLoader.loadClass(attributes.get(key));
        }

        /**
         * Returns the live map, so caller changes alter this element.
         */
        public Map<String, String> getAttributes(){
            return attributes;
        }

        /**
         * Attributes do not count; only added children make this true.
         */
        public boolean hasChildren(){
            return children.size() != 0;
        }
    }
}
