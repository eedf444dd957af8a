/*
 * Response for one session's view edits, holding a session id, a finished flag, an error code and
 * a list of view entries. Equality and hash use only sessionId.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode(of = "sessionId")
public class EditViewSessionInfoRsp {

	private String sessionId;
	private boolean finished;
	private long errorCode;
	private List<EditViewSessionInfo> lstViewInfo;
	
	@Override
	public String toString() {
		return "DeleteViewSessionInfoRsp [finished=" + finished + ", errorCode=" + errorCode + ", lstViewInfo="
				+ lstViewInfo + "]";
	}
	
	public void addViewInfo(EditViewSessionInfo delViewInfo){
		// The list starts null and is created on the first add, so getLstViewInfo returns null
		// until an entry is added.
		if( null == lstViewInfo ){
			
			lstViewInfo = new ArrayList<EditViewSessionInfo>();
		}
		
		lstViewInfo.add(delViewInfo);
	}
	
}
