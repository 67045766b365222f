package com.melritia.core.event;

/**
 * 
 * 事件处理器标记类，只有实现此类的类才能订阅事件
 * 
 */
public interface IEventHandler {

}
