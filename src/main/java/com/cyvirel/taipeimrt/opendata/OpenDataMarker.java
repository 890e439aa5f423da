/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.cyvirel.taipeimrt.opendata;

public abstract class OpenDataMarker
{
}
