/*
 * Two ints, start and pageSize, both 0 until set, via Lombok accessors.
 */
package com.misara.srv.event.monitor.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PageParameter {
    private int start;

    private int pageSize;
}
