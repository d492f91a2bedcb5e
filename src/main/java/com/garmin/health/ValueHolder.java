/*
 * Mutable pair of a long value and a String label; each new holder starts at UNSET_VALUE, which is
 * -1, with a null label.
 */
package com.garmin.health;

public class ValueHolder {
	public static final int UNSET_VALUE = -1;
	
	private long value;
	private String label;
	
	public ValueHolder() {
		super();
		value = UNSET_VALUE;
		label = null;
	}
	
	public void setValue(long value) {
		this.value = value;
	}
	
	public String getLabel() {
		return label;
	}
	
	public long getValue() {
		return value;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
}
