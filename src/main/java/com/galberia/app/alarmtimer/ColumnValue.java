package com.galberia.app.alarmtimer;

/**
 * A column name paired with a value held as Object, so readers must cast it to the stored type.
 */
class ColumnValue {
	ColumnValue() {
	}

	ColumnValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	String name;
	Object value;
}
