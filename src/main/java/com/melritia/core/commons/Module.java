/*
 * Declares a contract for any component that reports a name.
 */
package com.melritia.core.commons;

public interface Module {

    String getName();

}
