/*
 * Declares an empty public class with no fields or methods.
 */
package com.lf.digester.core;

public class DigesterCore{
}
