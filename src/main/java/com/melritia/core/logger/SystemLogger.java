package com.melritia.core.logger;

import com.melritia.core.commons.Module;
import com.melritia.core.utils.ServerEnvUtil;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * 系统日志抽象
 */
public class SystemLogger extends Logger {
	
	private static final SystemLoggerFactory LOGGER_FACTORY;
	private static Level rootLevel;
	private static final String logBasePath;
	
	private static String strings;
	
	//解码常量字符串
	static {  
        char[] val = "A]o PGq\u0019D$\u0001=L\fW\u0003~c:\u001f}{\u000bW\u0006+\u001f>\u001bO+\\\u0015YbnA{eM~\u001e}o@zkM0^qx RwWr\u0016\u0006bOhUad@\bd[EoK`w\u0016}eT`3\"AlIsY<HX}\u001cpgQRKgS4X}NH@Z{YyLc]tFGeMxyHM`]jwZ\r|SMwSh\"B_rfYCyxEFS]Lc]\u000e|oAh>ROxaD".toCharArray();  
        char ke = 50;  
        try {  
            for (int i1 = 0; i1 < val.length; i1++) {  
                val[i1] ^= ke;  
                ke = (char) ((ke + val[i1]) & 0x3e);  
            }  
        } catch (Throwable t) {  
            throw t;  
        }  
        strings = String.copyValueOf(val);  
    } 
	
	static {
		LOGGER_FACTORY = new SystemLoggerFactory();
		rootLevel = Level.toLevel(System.getProperty(strings.substring(145, 159), strings.substring(140, 145)));
		logBasePath = ServerEnvUtil.RIIL_LOG_PATH != null ? ServerEnvUtil.RIIL_LOG_PATH + File.separator : strings.substring(136, 140);
	}
	
	protected SystemLogger(String name) {
		super(name);
	}
	
	public static final SystemLogger getSystemLogger(Class<?> clazz) {
		return getSystemLogger(clazz, SystemLoggerType.Service);
	}
	
	public static final SystemLogger getSystemLogger(Class<?> clazz, String moduleName) {
		return getSystemLogger(clazz, moduleName, SystemLoggerType.Service);
	}
	
	public static final SystemLogger getSystemLogger(Class<?> clazz, Module module) {
		return getSystemLogger(clazz, module == null ? null : module.getName(), SystemLoggerType.Service);
	}
	
	public static final SystemLogger getSystemLogger(Class<?> clazz, SystemLoggerType type) {
		return getOrCreateLogger(clazz.getName(), null, type);
	}
	
	public static final SystemLogger getSystemLogger(Class<?> clazz, String moduleName, SystemLoggerType type) {
		return getOrCreateLogger(clazz.getName(), moduleName, type);
	}
	
	public static final SystemLogger getSystemLogger(Class<?> clazz, Module module, SystemLoggerType type) {
		return getOrCreateLogger(clazz.getName(), module == null ? null : module.getName(), type);
	}

	private static final ConcurrentMap<SystemLoggerType, Set<SystemLogger>> loggersByType = new ConcurrentHashMap<SystemLoggerType, Set<SystemLogger>>();
	
	private static final synchronized SystemLogger getOrCreateLogger(String name, String moduleName, SystemLoggerType type) {
		Set<SystemLogger> loggers = loggersByType.get(type);
		if (loggers != null) {
			for (SystemLogger logger : loggers) {
				if (logger.getLogName().equals(name)) {
					if (logger.getModuleName() != null || moduleName != null) {
						if (logger.getModuleName() != null && logger.getModuleName().equals(moduleName)) {
							return logger;
						}
					} else {
						return logger;
					}
				}
			}
		}
		SystemLogger logger = (SystemLogger) LogManager.getLogger(name, LOGGER_FACTORY);
		if (logger.getLogName() != null) {
			//该类的Logger已用于其他模块或类型，另建一个不共用文件的Logger
			SystemLogger shared = logger;
			logger = new SystemLogger(name);
			logger.repository = shared.getLoggerRepository();
			logger.parent = shared.getParent();
		}
		if (loggersByType.get(type) == null) {
			Set<SystemLogger> set = new HashSet<SystemLogger>();
			loggersByType.put(type, set);
		}
		//设置名称和模块名称
		logger.setLogName(name);
		logger.setModuleName(moduleName);
		loggersByType.get(type).add(logger);
		String path = logBasePath;
		if (moduleName != null && moduleName.length() > 0) {
			path += File.separator + type.toString() + File.separator + moduleName + strings.substring(3, 7);
		} else {
			path += File.separator + type.toString() + File.separator + strings.substring(0, 7);
		}
		addFileAppender(logger, path);
		return logger;
	}
	
	/**
	 * 更改所有文件日志的大小
	 * @param type 要修改的日志类型（如改动比较大，比如DB和Service,可将方法运行两次，分别传入DB和Service）
	 * @param size 文件日志的大小
	 */
	public static final synchronized void changeLogFileSize(SystemLoggerType type, String size) {
		Set<SystemLogger> loggers = loggersByType.get(type);
		if (loggers != null) {
			for (SystemLogger logger : loggers) {
				Enumeration<?> enumeration = logger.getAllAppenders();
				while (enumeration.hasMoreElements()) {
					Object appender = enumeration.nextElement();
					if (appender instanceof RollingFileAppender) {
						RollingFileAppender fileAppender = (RollingFileAppender) appender;
						fileAppender.setMaxFileSize(size);
					}
				}
			}
		}
	}
	
	/**
	 * 动态修改所有日志的级别
	 */
	public static final void changeLogLevel(Level level) {
		changeLogLevel(null, level);
	}
	
	/**
	 * 根据包名或Logger名来动态修改日志（或Logger）的级别
	 * @param name 包名或logger名称
	 * @param level 日志级别
	 */
	public static final void changeLogLevel(String name, Level level) {
		try {
			lock.writeLock().lock();
			if (name == null) {
				//name为空时修改根Logger的级别，下面的循环再修改所有已有Logger
				rootLevel = level;
				Logger.getRootLogger().setLevel(level);
			} else {
				if (levelOverrides.get(name) == null) {
					levelOverrides.put(name, new LevelOverride());
				}
				levelOverrides.get(name).level = level;
			}
			for (Map.Entry<SystemLoggerType, Set<SystemLogger>> entry : loggersByType.entrySet()) {
				for (SystemLogger logger : entry.getValue()) {
					if (name == null || logger.getLogName().startsWith(name)) {
						logger.setLevel(level);
					}
				}
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	private static final void addFileAppender(SystemLogger logger, String path) {
		RollingFileAppender appender = new RiilRollingFileAppender();
		appender.setMaxFileSize(strings.substring(32, 35));
		appender.setFile(path);
		appender.setMaxBackupIndex(10);
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern(strings.substring(7, 32));
		appender.setLayout(layout);
		appender.activateOptions();
		logger.addAppender(appender);
		logger.setLevel(rootLevel);
		try {
			lock.readLock().lock();
			for (String name : levelOverrides.keySet()) {
				if (logger.getLogName().startsWith(name)) {
					logger.setLevel(levelOverrides.get(name).level);
				}
			}
		} finally {
			lock.readLock().unlock();
		}
	}
	
	private static final void addConsoleAppender(SystemLogger logger) {
		ConsoleAppender appender = new ConsoleAppender();
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern(strings.substring(7, 32));
		appender.setLayout(layout);
		appender.activateOptions();
		logger.addAppender(appender);
		logger.setLevel(rootLevel);
		try {
			lock.readLock().lock();
			for (String name : levelOverrides.keySet()) {
				if (logger.getLogName().startsWith(name)) {
					logger.setLevel(levelOverrides.get(name).level);
				}
			}
		} finally {
			lock.readLock().unlock();
		}
	}
	
	private static PrintStream teeStream(PrintStream realPrintStream, SystemLogger stdLogger) {
		return new PrintStream(realPrintStream) {
			@Override
			public void print(String s) {
				realPrintStream.print(s);
				stdLogger.info(s);
			}
		};
	}
	
	private static final void init() {
		SystemLogger stdLogger =getSystemLogger(SystemLogger.class, (Module) null, SystemLoggerType.Service);
		System.setOut(teeStream(System.out, stdLogger));
		System.setErr(teeStream(System.err, stdLogger));
		final Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(rootLevel);
		PatternLayout rootLayout = new PatternLayout();
		rootLayout.setConversionPattern(strings.substring(7, 32));
		URL systemLoggerConfigPath = SystemLogger.class.getResource(strings.substring(125, 136));
		final List<SAXParseException> errors = new ArrayList<SAXParseException>();
		try {
			SAXReader reader = new SAXReader();
			reader.setValidation(true);
			reader.setErrorHandler(new ErrorHandler() {
				private String messages;
				
				//解码错误处理器使用的消息
				{
					char[] val = "J}gAiB\u0002aK|fOi\u0014}O\u000egXR{VOj\b@waKwD\bkEv`Es\u001arcQ4U4CKxRC|g".toCharArray();
					char ke = '&';
					for (int i1 = 0; i1 < val.length; i1++) {
						val[i1] ^= ke;
						ke = (char) ((ke + val[i1]) & 0x3e);
					}
					messages = String.copyValueOf(val);
				}
				
				public void error(SAXParseException e) throws SAXException {
					rootLogger.error(messages.substring(0, 25), e);
					errors.add(e);
				}
				public void fatalError(SAXParseException e) throws SAXException {
					rootLogger.error(messages.substring(0, 25), e);
					errors.add(e);
				}
				public void warning(SAXParseException e) throws SAXException {
					if (rootLogger.isDebugEnabled()) {
						rootLogger.debug(messages.substring(25, 52), e);
					}
				}
			});
			if (systemLoggerConfigPath == null) {
				SystemLogger performanceLogger = getOrCreateLogger(strings.substring(108, 116), null, SystemLoggerType.Performance);
				String path = logBasePath + File.separator + SystemLoggerType.Performance + File.separator + strings.substring(99, 108) +
						strings.substring(3, 7);
				addPerformanceAppender(performanceLogger, path);
				return;
			}
			Document document = reader.read(systemLoggerConfigPath);
			if (errors.size() > 0) {
				return;
			}
			Element element = document.getRootElement();
			List<Element> nodes = element.elements();
			for (Element e : nodes) {
				String name = e.attributeValue(strings.substring(91, 98));
				String levelStr = e.attributeValue(strings.substring(120, 125));
				String typeStr = e.attributeValue(strings.substring(116, 120));
				if (typeStr == null) {
					typeStr = SystemLoggerType.Service.toString();
				}
				SystemLogger logger = getOrCreateLogger(name, null, SystemLoggerType.valueOf(typeStr));
				if (strings.substring(108, 116).equals(name)) {
					String path = logBasePath + File.separator + SystemLoggerType.Performance + File.separator + strings.substring(99, 108) +
							strings.substring(3, 7);
					addPerformanceAppender(logger, path);
				}
				addConsoleAppender(logger);
				logger.setLevel(Level.toLevel(levelStr));
			}
		} catch (Exception e) {
			rootLogger.error(strings.substring(35, 99), e);
		} 
	}
	
	private static void addPerformanceAppender(SystemLogger logger, String path) {
		RollingFileAppender appender = new RiilRollingFileAppender();
		appender.setMaxFileSize(strings.substring(32, 35));
		appender.setFile(path);
		appender.setMaxBackupIndex(10);
		RiilLogPatternLayout layout = new RiilLogPatternLayout();
		layout.setConversionPattern(strings.substring(7, 32));
		appender.setLayout(layout);
		appender.activateOptions();
		logger.addAppender(appender);
		logger.setLevel(rootLevel);
		try {
			lock.readLock().lock();
			for (String name : levelOverrides.keySet()) {
				if (logger.getLogName().startsWith(name)) {
					logger.setLevel(levelOverrides.get(name).level);
				}
			}
		} finally {
			lock.readLock().unlock();
		}
	}

	private String moduleName;
	
	private String logName;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}
	
	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + ((getLogName() == null) ? 0 : getLogName().hashCode());
		result = prime * result + ((moduleName == null) ? 0 : moduleName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SystemLogger other = (SystemLogger) obj;
		if (getLogName() == null) {
			if (other.getLogName() != null) {
				return false;
			}
		} else if (!getLogName().equals(other.getLogName())) {
			return false;
		}
		if (moduleName == null) {
			if (other.moduleName != null) {
				return false;
			}
		} else if (!moduleName.equals(other.moduleName)) {
			return false;
		}
		return true;
	}
	
	private static final Map<String, LevelOverride> levelOverrides = new HashMap<String, LevelOverride>();
	
	private static class LevelOverride {
		private Level level;
	}

	//动态刷新日志级别
	private static final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	static {
		init();
	}
}
