/*
 * Base type whose subclasses do their own setup in initCreator.
 */
package com.melritia.core.utils.xml;

public abstract class AbstractTemplateCreator
{
	public abstract void initCreator();

}
