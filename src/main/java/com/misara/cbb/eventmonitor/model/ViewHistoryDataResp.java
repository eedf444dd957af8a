/*
 * Lombok data holder wrapping a ResponseExt history query result for one view; equality and
 * hashing consider viewId only.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.dataquery.history.resp.ResponseExt;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "viewId")
public class ViewHistoryDataResp {

  private long viewId;

  private ResponseExt historyDataResp;

  @Override
  public String toString() {
    return "ViewHistoryDataResp [viewID=" + viewId + ", historyDataResp=" + historyDataResp + "]";
  }
}
