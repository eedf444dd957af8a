/*
 * A string idType paired with a long uniqueId, via Lombok accessors.
 */
package com.misara.srv.event.monitor.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UniqueIDModel {
    private String idType;

    private long uniqueId;
}
