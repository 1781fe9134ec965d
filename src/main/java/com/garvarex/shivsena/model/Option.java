/*
 * Pairs a key with a display label; toString returns only the label.
 */
package com.garvarex.shivsena.model;

public class Option {
	public String key;
	public String label;

	public Option(String key, String label) {
		this.key = key;
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}
}
