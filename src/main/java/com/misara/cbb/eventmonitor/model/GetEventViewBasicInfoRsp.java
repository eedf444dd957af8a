/*
 * Response that carries a list of basic view summaries.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class GetEventViewBasicInfoRsp {

	private List<EventViewBasicInfo> viewBasicInfoList;

	@Override
	public String toString() {
		return "GetEventViewBasicInfoRsp [viewBasicInfoList=" + viewBasicInfoList + "]";
	}
}
