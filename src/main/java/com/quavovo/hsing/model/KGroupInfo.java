/*
 * Serializable group bean whose only state is a public string-to-string property map.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.Map;

public class KGroupInfo implements Serializable {
	public Map<String, String> propers;
}
