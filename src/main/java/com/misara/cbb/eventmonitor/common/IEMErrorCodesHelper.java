/*
 * Collects numeric result codes as constants, declared partly as int and partly as long, with no
 * methods.
 */
package com.misara.cbb.eventmonitor.common;

public class IEMErrorCodesHelper {
	
	/**
	 * Every value from 10001 to 10019 is used exactly once; SUCCESS, OK, PARTIAL_SUCCESS, FAILED,
	 * OPERATION_FAILED and INSTANCE_EXISTS lie outside that range.
	 */
	public static final int SUCCESS = 0;
	public static final int STARTTIME_GTEQ_ENDTIME = 10001;
	public static final int VIEW_NAME_EXIST = 10002;
	public static final int RESOURCE_NOT_AVAILABLE = 10003;
	public static final int THRESHOLD_NOT_AVAILABLE = 10004;
	public static final int SERVER_BUSY = 10005;
	/**
	 * Declared long; int codes widen to long when compared with a long field, so either kind
	 * matches the same number.
	 */
	public static final long NO_NE_PRESENT_BY_NE_NAME = 10006L;
	public static final long NO_RING_PRESENT_BY_NE_NAME = 10007L;
	public static final int NE_NOT_FOUND = 10008;
	public static final long INVALID_REQUEST = 10009L;
	public static final int NODE_NE_LIMIT_REACH = 10010;
	public static final int BAD_SUSPEND_REQUEST = 10011;
	public static final long DB_SERVER_FAILED = 10012L;
	public static final int INSTANCE_OVER_2K = 10019;
	
	public static final int OK = 200; //success
	
	public static final int PARTIAL_SUCCESS = 1;
	public static final int FAILED = 101;
	
	/**
	 * The only negative code here.
	 */
	public static final long OPERATION_FAILED = -1L;
	
	public static final int NO_MONITOR_NES = 10013;
	public static final int CURRENT_TIME_GTEQ_START_TIME = 10014;
	public static final int CURRENT_TIME_GTEQ_END_TIME = 10015;
	public static final int TASK_TIME_MORE_THAN_3_MONTH = 10016;
	
	public static final long NUM_EXCEPTION = 10017L;
	public static final int TASK_TIME_TOO_SHORT = 10018;
	
	public static final long INSTANCE_EXISTS = 5L;

}
