/*
 * Four constants naming connection states: Wi-Fi, mobile, disabled, or error.
 */
package com.renvovik.cinesa.utils;

public enum Features
{
	WIFI_ENABLED,
	MOBILE_ENABLED,
	CONNECTION_DISABLED,
	CONNECTION_ERROR
}
