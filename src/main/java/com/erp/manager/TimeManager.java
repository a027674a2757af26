/*
 * Declares an empty class with no fields or methods.
 */
package com.erp.manager;

public class TimeManager
{
}
