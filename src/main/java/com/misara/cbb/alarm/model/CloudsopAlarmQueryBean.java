/*
 * Adds no members of its own; Jackson skips JSON properties with no matching field instead of
 * failing on them.
 */
package com.misara.cbb.alarm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudsopAlarmQueryBean extends Record {

}
