package com.melritia.core.support;

import com.melritia.core.logger.SystemLogger;
import com.melritia.core.service.IService;
import com.melritia.core.service.ServiceException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 继承ResourceBundleMessageSource类，增加可匹配的资源文件
 * 数量。
 * applicationContext.xml配置如下：
 * 
 * <pre>
 *  &lt;bean id=&quot;messageSource&quot; class=
 *   &quot;com.melritia.core.support.MultiResourceBundleMessageSource&quot;&gt;
 *   &lt;property name=&quot;basenames&quot;&gt;
 *          &lt;list&gt;
 *			&lt;value&gt;classpath*:META-INF/message/**\/text&lt;/value&gt;
 *		&lt;/list&gt;
 * &lt;/property&gt;
 * &lt;/bean&gt;
 * </pre>
 * 
 *
 */
public class MultiResourceBundleMessageSource extends ResourceBundleMessageSource implements
		IService {

	private static final int SUFFIX_LENGTH;
	private static final SystemLogger LOGGER;
	private static List<String> localeSuffixes;
	private PathMatchingResourcePatternResolver resolver = 
		new PathMatchingResourcePatternResolver();
	private List<ResourceGroup> resourceGroups = new CopyOnWriteArrayList<ResourceGroup>();
	private final Map<String, Map<Locale, ResourceBundle>> bundleCache = 
		new HashMap<String, Map<Locale, ResourceBundle>>();
	private static String decoded;

	
	static
	{
	    String source = "\u0016VdgFCxHY}Oc\u007fjS?wHR:Ys\u007fRN.@s~\u001e|e\u0004h_\u007fZGb\u00066EC{JZ\u007fZ\u0018<NKakGT{_>\\UzfJw\u0016I]-4j";
	    char key = '8';
	    char[] chars = source.toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
	        chars[i] ^= key;
	        key = (char)(key + chars[i] & 0x3E);
	    }
	    decoded = String.copyValueOf(chars);
		SUFFIX_LENGTH = decoded.substring(0, 11).length();
		LOGGER = SystemLogger.getSystemLogger(MultiResourceBundleMessageSource.class,
			    decoded.substring(67, 71));
		localeSuffixes = new ArrayList<String>();
		Locale[] locales = Locale.getAvailableLocales();
		for (Locale locale : locales) {
			localeSuffixes.add(decoded.substring(66, 67) + locale.toString());
		}
	}
	
	/**
	 * 添加可用的消息资源文件路径.
	 * 
	 * @param classloader
	 *            类加载器
     * @param locations
     *            消息资源文件路径 classpath*:/META-INF/riil_bundle_ajax.properties
	 * @exception IOException
	 *                异常
	 */
	public synchronized void addExternalResource(ClassLoader classloader,
		String... locations) throws IOException {
		PathMatchingResourcePatternResolver t_resolver = 
			new PathMatchingResourcePatternResolver(classloader);
		Set<String> basenames = new HashSet<String>();
		for (String filePath:locations) {
			Resource[] resources = t_resolver.getResources(filePath);
			for (Resource resource : resources) {
				String baseName = toBaseName(resource.getURI().toString());
				if ((baseName != null) && !basenames.contains(baseName)) {
					basenames.add(baseName);
				}
			}
		}
		if (!basenames.isEmpty()) {
			ResourceGroup rg = new ResourceGroup();
			rg.basenames.addAll(basenames);
			rg.classloader = classloader;
			this.resourceGroups.add(rg);
		}
	}

	private String toBaseName(String uri) {
		String baseName = null;
		int index = uri.indexOf(decoded.substring(11, 19));
		if ((index > 0) && uri.endsWith(decoded.substring(0, 11))) {
			baseName = uri
				.substring(index, uri.length() - SUFFIX_LENGTH);
			for (String suffix : localeSuffixes) {
				if (baseName.endsWith(suffix)) {
					baseName = baseName.substring(0, baseName.length()
							- suffix.length());
					break;
				}
			}
		}
		return baseName;
	}

	/**
	 * @param pKey
	 *            消息Key
	 * @param pLocale
	 *            本地化信息
	 * @return 消息
	 * @see AbstractMessageSource#resolveCodeWithoutArguments(
	 *      java.lang.String,java.util.Locale)
	 */
	@Override
	protected String resolveCodeWithoutArguments(String pKey, Locale pLocale) {
		String msg = null;
		Iterator<ResourceGroup> iterator = this.resourceGroups.iterator();
		while (iterator.hasNext()) {
			ResourceGroup rg = iterator.next();
			Iterator<String> basenameIterator = rg.basenames.iterator();
			while (basenameIterator.hasNext()) {
				String baseName = basenameIterator.next();
				ResourceBundle bundle = getExtendResourceBundle(baseName,
					pLocale, rg.classloader);
				if (bundle != null) {
					msg = getBundleString(bundle, pKey);
					if (msg != null) {
						break;
					}
				}
			}
			if (msg != null) {
				break;
			}
		}
		return (msg == null) ? super.resolveCodeWithoutArguments(pKey, 
			pLocale) : msg;
	}

	private String getBundleString(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
		    return null;
		}
	}

	/**
	 * Try to get extend resource bundle.
	 * 
	 * @param baseName
	 *            baseName
	 * @param locale
	 *            locale
	 * @param classloader
	 *            classloader
	 * @return resource bundle
	 */
	protected ResourceBundle getExtendResourceBundle(String baseName,
		Locale locale, ClassLoader classloader) {
		synchronized (this.bundleCache) {
			Map<Locale, ResourceBundle> bundlesPerBasename = this.bundleCache
				.get(baseName);
			ResourceBundle result = null;
			if (bundlesPerBasename != null) {
				result = bundlesPerBasename.get(locale);
				if (result != null) {
					return result;
				}
			}

			try {
					result = ResourceBundle
							.getBundle(baseName, locale, classloader);
			} catch (MissingResourceException ex) {
				if (logger.isWarnEnabled()) {
					logger.warn(decoded.substring(50, 66)
						+ baseName + decoded.substring(19, 50)
							+ ex.getMessage());
				}
			}

			if (result != null) {
				if (bundlesPerBasename == null) {
					bundlesPerBasename = 
						new HashMap<Locale, ResourceBundle>();
					this.bundleCache
							.put(baseName, bundlesPerBasename);
				}
				bundlesPerBasename.put(locale, result);
			}
			return result;
		}
	}

	/**
	 * Resolves the given message code as key in the registered resource bundles,
	 * returning an MessageFormat instance (not rendering the final message!)
	 * rather than the unformatted key.
	 * 
	 * @param pKey
	 *            消息键
	 * @param pLocale
	 *            本地化信息
	 * @return 消息
	 * @see AbstractMessageSource#resolveCode(java.lang.String,java.util.Locale)
	 */
	@Override
	protected MessageFormat resolveCode(String pKey, Locale pLocale) {
		MessageFormat format = null;
		Iterator<ResourceGroup> iterator = this.resourceGroups
			.iterator();
		while (iterator.hasNext()) {
			ResourceGroup rg = iterator.next();
			Iterator<String> basenameIterator = rg.basenames.iterator();
			while (basenameIterator.hasNext()) {
				String baseName = basenameIterator.next();
				ResourceBundle bundle = getExtendResourceBundle(baseName,
					pLocale, rg.classloader);
				if (bundle != null) {
					format = getMessageFormat(bundle, pKey, pLocale);
					if (format != null) {
						break;
					}
				}
			}
			if (format != null) {
				break;
			}
		}
		return (null == format) ? super.resolveCode(pKey, pLocale) : format;
	}

	/**
	 * Resource group.
	 * 
	 *
	 */
	private class ResourceGroup {

		/**
		 * baseNames.
		 */
		Set<String> basenames = new HashSet<String>();
		
		/**
		 * classloader.
		 */
		ClassLoader classloader;
		
	}

	/**
	 * Set the basenames.
	 * 
	 * @param basenames 
	 *            basenames
	 * @see org.springframework.context.support.ResourceBundleMessageSource#setBasenames(java.lang.String[])
	 */
	@Override
	public void setBasenames(String[] basenames) {
		Set<String> basenameSet = new HashSet<String>();
		try {
			if (null != basenames) {
				for (String pPath : basenames) {
					Resource[] resources = this.resolver.getResources(pPath);
					for (Resource resource : resources) {
						String baseName = toBaseName(resource.getURI().toString());
						if (baseName != null) {
							basenameSet.add(baseName);
						}
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
		super.setBasenames(basenameSet.toArray(new String[basenameSet.size()]));
	}

	/**
	 * @see com.melritia.core.service.IService#destroy()
	 */
	@Override
	public void destroy() throws ServiceException {
	}

	/**
	 * @see com.melritia.core.service.IService#start()
	 */
	@Override
	public void start() throws ServiceException {
	}
}
