package com.misara.srv.event.monitor.util;

public enum EnumMonitor {
    NOMONITOR(0),
    MONITOR(1);
    private int value;
    
    private EnumMonitor(int value) {
        this.value = value;
    }
    
    /**
     * Getter method for property <tt>value</tt>.
     * 
     * @return property value of value
     */
    public int getValue() {
        return value;
    }

    
}
