/*
 * Singleton that simulates several servers in one JVM. It keeps a map from server id to its own
 * ServiceContainerMocker, each with its own Spring context and config path. mockServer must run
 * for an id before changeContext or getService can use it. changeContext points the shared
 * ServiceContainer at that server's context and re-initializes ServerEnvUtil with that server's
 * config.
 */
package com.melritia.core.test;

import com.melritia.core.container.ContainerException;
import com.melritia.core.container.ServiceContainer;
import com.melritia.core.dam.tx.TransactionManager;
import com.melritia.core.service.IService;
import com.melritia.core.utils.ServerEnvUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.context.ApplicationContext;

/**
 * db mock数据库.
 * 
 *
 */
public class ServerMocker {

	/** server mocker. */
	private static final ServerMocker serverMocker = new ServerMocker();

	/** container捕捉. */
	private ConcurrentMap<String, ServiceContainerMocker> serverCache = 
		new ConcurrentHashMap<String, ServiceContainerMocker>();

	/** private construct. */
	private ServerMocker(){}

	/**
	 * 获取instance.
	 * @return instance
	 */
	public static ServerMocker getInstance(){
		return serverMocker;
	}

	/**
	 * mock server.
	 * 
	 * @param serverId Id
	 * @param config 配置文件路径
	 */
	public void mockServer(String serverId, String config){
	    // Init runs before the server type is read and before the container is built. The type
	    // picks a per-type file; for example, type "x" loads
	    // "classpath*:/META-INF/x/riil_service.xml".
	    ServerEnvUtil.getInstance().init(config);
	    String serverType = ServerEnvUtil.RIIL_SERVER_TYPE;
		ServiceContainerMocker container = new ServiceContainerMocker();
		container.initialize(
			"classpath*:/META-INF/" + serverType + "/riil_service.xml",
			"classpath*:/META-INF/datasource_config_test.xml",
			"classpath*:/META-INF/riil_service.xml");
		// Putting a server id that already exists replaces its earlier container.
		serverCache.put(serverId, container);
		container.setConfig(config);
		// Each mocked server resets the global data source to the test one.
		TransactionManager.setGlobalDataSource(BaseTest.TEST_DS);
	}

	/**
	 * 切换context.
	 * 
	 * @param serverId Id
	 */
	public void changeContext(String serverId){
		((ServiceContainer) ServiceContainer.getInstance()).setApplicationContext(
			serverMocker.getContext(serverId));
		// Precondition: serverId must already have been registered through mockServer.
		ServiceContainerMocker container = serverCache.get(serverId);
		ServerEnvUtil.getInstance().init(container.getConfig());
	}

	/**
	 * 返回appContext.
	 * 
	 * @param  serverId Id
	 * @return ApplicationContext
	 */
	private ApplicationContext getContext(String serverId){
		ServiceContainerMocker container = serverCache.get(serverId);
		if(container == null){
			return null;
		}else{
			return container.getApplicationContext();
		}
	}

	/**
	 * 获取service.
	 * 
	 * @param serviceId serviceId
	 * @param serverId  serverId
	 * @return service
	 */
	public IService getService(String serviceId, String serverId) {
		// Returns null for an unknown server id. It also returns null, after printing the stack
		// trace, when the bean is missing or is not an IService.
		ServiceContainerMocker container = serverCache.get(serverId);
		if(container == null){
			return null;
		}else{
			try {
				return container.getServiceComponent(serviceId);
			} catch (ContainerException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}
