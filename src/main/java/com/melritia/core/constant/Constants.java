/*
 * Holds shared constants used across the program: edition names, data source kinds, the service
 * configuration file name, attribute keys for remote and local service entries, distribution
 * policy names, resource folder names, byte flags, logger names and product module names. The
 * private constructor keeps the class from being instantiated, so every value is read statically.
 */
package com.melritia.core.constant;

/**
 * 常量
 * 
 * 
 *
 */
public class Constants {

	private Constants() {
		// 阻止构建方法
	}

	// 解决方案类型
	public static final String STANDARD_VERSION = "standard";// 标准版
	public static final String ENTERPRISE_VERSION = "enterprise";// 企业版
	public static final String MEMORY_DB_DATA_SOURCE = "memory";// 内存数据源
	public static final String PRODUCT_DB_DATA_SOURCE = "product";// 产品数据源
	
	public static final String SERVICE_CONFIG_FILE = "service-config.xml";//SERVICE配置信息统计文件名
	
	/**
	 * COMPONENT_TYPE, REMOTE, LOCAL, DISTRIBUTE_POLICY and POLICY are plain identifier strings.
	 * REMOTE and LOCAL are the two values that mark a component as remote or local.
	 */
	public static final String COMPONENT_TYPE = "ComponentType";
	public static final String REMOTE = "Remote";// 远程类型标识符
	public static final String LOCAL = "Local";// 本地类型标识符
	public static final String DISTRIBUTE_POLICY = "DistributePolicy";// 分发策略标识符
	public static final String POLICY = "Policy";// 策略标识符
	//远程服务访问路径
	public static final String REMOTE_SERVICES = "RemoteServices";//远程服务
	public static final String REMOTE_SERVICES_ID = "";
	/**
	 * These keys name the attributes of one remote service entry. The local service keys below use
	 * the same literal strings for protocol and port.
	 */
	public static final String REMOTE_SERVICE_TYPE = "type";//远程服务中服务类型
	public static final String REMOTE_SERVICE_IP = "";//远程服务IP
	public static final String REMOTE_SERVICE_PORT = "port";//远程服务端口
	public static final String REMOTE_SERVICE_DISTRIBUTE_POLICY = "distributePolicy";//服务特殊分发管理
	public static final String REMOTE_SERVICE_ID = "";//远程服务ID，标识服务在远程方的IService类的Bean的ID
	public static final String REMOTE_SERVICE_CLASS = "class";//远程服务本地代理类
	public static final String REMOTE_SERVICE_PROTOCOL = "protocol";//远程协议
	//本地服务identify
	public static final String LOCAL_SERVICE_ID = "";
	public static final String LOCAL_SERVICE_IP = "";
	public static final String LOCAL_SERVICE_PROTOCOL = "protocol";
	public static final String LOCAL_SERVICE_PORT = "port";
	
	//手动类型分发策略
	public static final String MANUAL_POLICY = "manual";
	//轮询类型分发策略
	public static final String POLL_POLICY = "polling";
	//管理服务类型
	public static final String SERVICE_TYPE = "serviceType";
	//分发算法
	public static final String ALG = "algorithm";
	
	/**
	 * Folder constants are bare directory names without separators.
	 */
	public static final String POLICY_FOLDER = "policy";// 配置文件根目录
	public static final String RESOURCE_FOLDER = "resource";// 资源文件目录
	public static final String TEMPLATE_FOLDER = "template";// 模板文件目录
	public static final String MODEL_FOLDER = "model";// 模型或模板文件目录
	public static final String DICT_FOLDER = "dict";// 字典数据目录

	/**
	 * FALSE is -1, not 0, so a zero byte matches neither flag. Compare against these constants
	 * instead of treating any non-zero value as true.
	 */
	public static final byte FALSE = -1;// 假
	public static final byte TRUE = 1;// 真
	
	public static final String NA = "";
	
	/**
	 * Log name constants are plain identifiers that select a named log. LOG_Portal_ReportScheduler
	 * and LOG_FRAMEWORKS_REPORT carry the same report-scheduling comment but have different
	 * values, so they select different logs.
	 */
	public static final String LOG_PLUGIN = "Plugins";//插件日志名称
	public static final String LOG_PLUGIN_ERROR = "PluginsError";//插件字典错误日志名称
	public static final String LOG_RESOURCE_MODEL = "ResourceModel";//资源模型的日志
	public static final String LOG_ADMIN_CONSOLE = "AdminConsole";//控制台的日志
	public static final String LOG_ADMIN_DISCOVERY_CONSOLE = "AdminConsoleDiscover";//控制台涉及到发现的日志
	public static final String LOG_Portal_ReportScheduler = "PortalReportScheduler";//报表调度的日志
	public static final String LOG_FRAMEWORKS_REPORT = "FrameworkReport";//报表调度的日志
	public static final String LOG_FRAMEWORKS_EXPORT = "FrameworkExport";//数据导出的日志
	public static final String LOG_FRAMEWORKS_SENDMSG = "FrameworkSendMeg";//邮件或短信发送是的日志
	public static final String LOG_FRAMEWORKS_SENDMSG_SCHEDULER = "FrameworkSendMsgSche";//邮件或短信发送任务的日志
	public static final String LOG_FRAMEWORKS_SENDMSG_EMAIL = "FrameworkSendMsgEmail";//邮件发送日志
	public static final String LOG_FRAMEWORKS_SENDMSG_SMS = "FrameworkSendMesgSMS";//短信发送日志
	public static final String LOG_TOPOLOGY = "Topology";//拓扑日志
	public static final String LOG_DCS = "";
	
	public static final String LOG_MONITOR = "Monitor";//监控日志
	public static final String LOG_MONITOR_EXECUTOR_MONITOR = "MonitorExecutor";//监控执行,
	
	public static final String LOG_PORTAL = "Portal";//控制台页面操作日志
	public static final String LOG_PORTAL_INTERNAL_ERROR = "PortalInternalError";//控制台页面内部错误日志
	
	public static final String LOG_DISCOVERER = "";//发现日志
	
	public static final String LOG_DISCOVERER_MSG = "";//发现日志信息
	public static final String LOG_DISCOVERER_PING = "";//发现日志Ping
	public static final String LOG_DISCOVERER_LINK = "";//发现日志Link
	public static final String LOG_DISCOVERER_RES = "";//发现日志Res
	
	public static final String LOG_LOG = "Logger";//日志相关日志
	
	/**
	 * Only LOG_NFA is marked deprecated, so the compiler warns wherever it is used; the constants
	 * after it are not deprecated.
	 */
	@Deprecated
	public static final String LOG_NFA = "";//故障分析日志
	public static final String LOG_NTA = "";//异常流量分析校验日志
	public static final String LOG_3RD = "";//3RD
	public static final String LOG_STD = "";//STD

	/**
	 * Module names are lowercase identifiers, distinct from the capitalised log names above.
	 */
	public static final String WIRELESS_MODULE_NAME="wireless";//产品模块
	public static final String STORAGE_MODULE_NAME="storage";//产品模块
}
