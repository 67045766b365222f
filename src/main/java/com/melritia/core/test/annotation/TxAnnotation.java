/*
 * Kept at runtime and allowed only on methods, so it can be read by reflection. With no values
 * given, it names the transactionManager bean and rolls back.
 */
package com.melritia.core.test.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试方法的事务：所用的事务管理器 Bean，以及结束时是否回滚
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TxAnnotation {

	String transactionManager() default "transactionManager";

	boolean defaultRollBack() default true;
}
