/*
 * Maps each instance operation to a fixed integer code and back again. getOperationType turns
 * codes 1 to 7 into their constants and every other code into UNKNOWN.
 */
package com.misara.cbb.eventmonitor.common;

public enum EnumOperationType {
	CREATE_INSTANCE(1),
	DELETE_INSTANCE(2),
	SUSPEND_INSTANCE(3),
	RESUME_INSTANCE(4),
	AUTO_SUSPEND_INSTANCE(5),
	ARCHIVE_INSTANCE(6),
	ARCHIVE_INSTANCE_EXPIRE(7),
	/**
	 * UNKNOWN's code 100 has no case of its own and is reached only through the default branch.
	 */
	UNKNOWN(100); 
	
	private int value;
	
	public static EnumOperationType getOperationType(int sessionType) {
		EnumOperationType operator = UNKNOWN;
		switch (sessionType) {
	    case 1:
	    	operator = CREATE_INSTANCE;
	      break;
	    case 2:
	    	operator = DELETE_INSTANCE;
	      break;
	    case 3:
	    	operator = SUSPEND_INSTANCE;
	      break;
	    case 4:
	    	operator = RESUME_INSTANCE;
	      break;
	    case 5:
	    	operator = AUTO_SUSPEND_INSTANCE;
	      break;
	    case 6:
	    	operator = ARCHIVE_INSTANCE;
	      break;
	    case 7:
	    	operator = ARCHIVE_INSTANCE_EXPIRE;
	      break;
	    default:
	    	operator = UNKNOWN;
	      	break;
		}
		return operator;
	}
	
	EnumOperationType(int value) {
		this.value = value;
	}
	
	/**
	 * For example, getOperationType(SUSPEND_INSTANCE.getValue()) passes 3 and returns
	 * SUSPEND_INSTANCE.
	 */
	public int getValue() {
		return this.value;
	}

}
