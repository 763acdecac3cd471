/*
 * Mutable holder for one localized name, filled by JsonParser.
 */
package com.midero.aBkManager.dataobj.market;

public class LocalNameInfo {
	public String localName;
}
