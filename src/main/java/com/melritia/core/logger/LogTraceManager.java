/*
 * Traces calls per thread for the modules named in moduleList. start stores a trace id, start time
 * and module name in a thread-local map, but only for a listed module and only when the thread
 * holds no map yet. process, reached through the around advice, times each intercepted call and
 * logs its duration, trace id, module, signature and arguments at debug level, or logs and
 * rethrows a failure. end logs the total time since start and clears the map; without an earlier
 * start on the same thread, process just proceeds.
 */
package com.melritia.core.logger;

import com.melritia.core.utils.LogTraceThreadLocal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Level;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * <p>
 * 跟踪日志输出管理类
 * </p>
 * 
 * 
 */
public final class LogTraceManager {

	private static String					texts;

	// 解码字符串表
	static {
		// texts is built here first because static initializers run in textual order and the
		// logger field below reads a slice of it, so this block must stay above that field.
		String encoded = "UKvCFsIXArFrSOkfn\\Ee@AtxoI@Z{Yy-P\biZ}s\b\faKbFRjYyrDDqL~[Qdk\\SwXQth\u0010uZFVsHJFTy[\u007f";
		char key = '8';
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		texts = String.copyValueOf(chars);
	}

	/** 跟踪日志 */
	private final static SystemLogger		logger			= SystemLogger.getSystemLogger(
																	LogTraceManager.class,
																	texts.substring(69, 78),
																	SystemLoggerType.Performance);

	/** 单例对象 */
	private final static LogTraceManager	instance		= new LogTraceManager();

	/** 模块名称列表 */
	private static List<String>				moduleList		= new ArrayList<String>();

	/**
	 * Returns the shared list itself, so changes made through it affect every module check.
	 */
	public List<String> getModuleList() {
		return moduleList;
	}

	public synchronized void setModuleList(List<String> moduleList) {
		LogTraceManager.moduleList = moduleList;
	}

	private LogTraceManager() {
	}

	/**
	 * 方法描述 获取日志跟踪管理对象
	 * 
	 * @return
	 */
	public static LogTraceManager getInstance() {
		return instance;
	}

	/**
	 * 方法描述 开启日志跟踪管理前调用
	 * 
	 * @param pjp
	 * @param moduleName
	 *            模块名
	 */
	public synchronized void start(ProceedingJoinPoint pjp, String moduleName) {
		// 模块列表中未配置则不往下执行
		if (!moduleList.contains(moduleName)) {
			return;
		}

		// 当前线程中存在值，则认为不是首次调用则不执行
		if (LogTraceThreadLocal.get() != null) {
			// A second start on the same thread, as from a nested traced call, keeps the outer
			// trace until clean removes it.
			return;
		}

		// 获取跟踪ID
		String traceId = describe(pjp);
		long start = System.currentTimeMillis();
		Map<String, Object> datas = new HashMap<String, Object>();
		datas.put(texts.substring(15, 23), traceId);
		datas.put(texts.substring(6, 15), start);
		datas.put(texts.substring(0, 6), moduleName);

		LogTraceThreadLocal.set(datas);
	}

	/**
	 * 方法描述 修改跟踪日志级别
	 * 
	 * @param level
	 *            跟踪日志级别
	 */
	public void changeLogLevel(Level level) {
		SystemLogger.changeLogLevel(LogTraceManager.class.getName(), level);
		// Also changes the level of a second logger whose name is a slice of texts.
		SystemLogger.changeLogLevel(
				texts.substring(23, 31), level);
	}

	/**
	 * 
	 * 方法描述 日志跟踪管理结束后调用
	 */
	public synchronized void clean() {
		LogTraceThreadLocal.remove();
	}

	/**
	 * 
	 * 方法描述 组装跟踪ID，规则为类名加方法名加时间戳
	 * 
	 * @param pjp
	 * @return 跟踪ID
	 */
	private synchronized String describe(ProceedingJoinPoint pjp) {
		StringBuffer sb = new StringBuffer();
		// The id is a text slice, the declaring class's simple name, a separator, the method name
		// and another separator, followed by the current time in milliseconds.
		sb.append(texts.substring(32, 33)).append(pjp.getSignature().getDeclaringType().getSimpleName())
				.append(texts.substring(31, 32)).append(pjp.getSignature().getName())
				.append(texts.substring(31, 32));

		sb.append(System.currentTimeMillis());
		return sb.toString();
	}

	/**
	 * 方法描述 取得跟踪日志参数值
	 * 
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private synchronized String getTraceValue(String key) {
		String value = null;
		Map<String, Object> traceDatas = (Map<String, Object>) LogTraceThreadLocal.get();
		if (traceDatas != null) {
			value = (String) traceDatas.get(key);
		}
		return value;
	}

	/**
	 * 输出跟踪日志 输出指定位置方法的跟踪日志
	 * 
	 * @param pjp
	 * @return
	 * @throws Throwable
	 */
	public Object process(ProceedingJoinPoint pjp) throws Throwable {
		String moduleName = getTraceValue(texts.substring(0, 6));
		// 模块列表中未配置则不往下执行
		if (!moduleList.contains(moduleName)) {
			// With no trace map on this thread the module name is null, so untraced calls pass
			// straight through unless the list holds null.
			return pjp.proceed();
		}

		Object ret = null;

		long start = System.currentTimeMillis();
		try {
			ret = pjp.proceed();
		} catch (Throwable ex) {
			// The failure is logged with its trace id and module, then the same throwable is
			// rethrown to the caller.
			logger.error(getTraceValue(texts.substring(15, 23)) + texts.substring(32, 33)
					+ getTraceValue(texts.substring(0, 6)) + texts.substring(32, 33) + ex.getMessage(), ex);
			throw ex;
		}
		long end = System.currentTimeMillis();

		StringBuffer sb = new StringBuffer();
		// Duration comes first: a call running from 1000 to 1250 ms starts the line with 250,
		// followed by trace id, module, full signature and formatted arguments.
		sb.append(end - start).append(texts.substring(40, 42));
		sb.append(getTraceValue(texts.substring(15, 23))).append(texts.substring(32, 33))
				.append(getTraceValue(texts.substring(0, 6))).append(texts.substring(32, 33))
				.append(pjp.toLongString());
		sb.append(texts.substring(33, 40)).append(formatArguments(pjp.getArgs()));

		logger.debug(sb.toString());
		return ret;
	}

	private synchronized String formatArguments(Object e[]) {
		// A null or empty argument array yields this default slice of texts.
		String outputStr = texts.substring(61, 65);
		if (e == null) {
			return outputStr;
		}

		int len = e.length;
		if (len > 0) {
			JSONArray jsons = new JSONArray();
			try {
				for (Object obj : e) {
					// Requests are logged as their parameter map and responses as fixed text,
					// rather than serialising the servlet objects themselves.
					if (obj instanceof HttpServletRequest) {
						jsons.add(((HttpServletRequest) obj).getParameterMap());
					} else if (obj instanceof HttpServletResponse) {
						jsons.add(texts.substring(42, 61));
					} else if (obj instanceof String) {
						jsons.add(obj.toString());
					} else {
						jsons.add(obj);
					}
				}
				outputStr = jsons.toString();
			} catch (Throwable ex) {
				// If any argument cannot be converted, the whole output becomes the exception's
				// message instead.
				outputStr = ex.getMessage();
			}
		}

		return outputStr;
	}

	/**
	 * 方法描述 输出跟踪日志结束信息
	 */
	public synchronized void end() {
		String moduleName = getTraceValue(texts.substring(0, 6));
		// 模块列表中未配置则不往下执行
		if (!moduleList.contains(moduleName)) {
			return;
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> tdata = (Map<String, Object>) LogTraceThreadLocal.get();
		if (tdata != null) {
			String traceId = (String) tdata.get(texts.substring(15, 23));
			long start = (Long) tdata.get(texts.substring(6, 15));
			moduleName = (String) tdata.get(texts.substring(0, 6));

			long end = System.currentTimeMillis();

			StringBuffer sb = new StringBuffer();
			sb.append(end - start).append(texts.substring(40, 42));
			sb.append(traceId).append(texts.substring(32, 33)).append(moduleName)
					.append(texts.substring(65, 69));

			logger.debug(sb.toString());
			// Clearing the map lets the next start on this thread begin a new trace.
			clean();
		}
	}

}
