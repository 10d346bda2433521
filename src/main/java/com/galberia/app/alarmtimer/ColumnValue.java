package com.galberia.app.alarmtimer;

/**
 * A column name paired with a value of the column's type T.
 */
class ColumnValue<T> {
	ColumnValue() {
	}

	ColumnValue(String name, T value) {
		this.name = name;
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
	
	String name;
	T value;
}
