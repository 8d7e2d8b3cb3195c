/*
 * Declares an empty final class, so it has no members and cannot be subclassed.
 */
package com.lf.digester.resource;

public final class ResourceLocator {

}
