package com.melritia.core.event;

/**
 * 
 * 事件标记类，只有实现此类的类才能发布
 * 
 */
public interface IEvent {

}
