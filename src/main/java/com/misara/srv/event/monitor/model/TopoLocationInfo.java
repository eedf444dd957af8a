/*
 * Holds a view's id and name together with its group and network-element location lists. It is
 * built either empty or from a LocationInfo, taking over that view id, name and both lists. The
 * two integer type codes start at 2 and 1 and change only through their setters.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.NodeLocationInfo;

import java.util.List;

public class TopoLocationInfo
{
  private long viewId;
  private String viewName;
  private List<NodeLocationInfo> groups;
  private List<NodeLocationInfo> networkElements;
  /**
   * These defaults of 2 and 1 stay in place after either constructor, since neither constructor
   * assigns them.
   */
  private int groupType=2;
  private int neType=1;

  /**
   * The text omits groupType and neType and carries the label LocationInfo.
   */
  public String toString()
  {
    return "LocationInfo [viewID=" + this.viewId + ", viewName=" + 
      this.viewName + ", groups=" + this.groups + ", networkElements=" + 
      this.networkElements + "]";
  }
  
  /**
   * A null argument leaves viewId at 0 and the other fields at their defaults; the lists are
   * stored as the getters return them, with no copy made here.
   */
  public TopoLocationInfo(LocationInfo viewTopLocationInfo){
	  super();
	  if(null!=viewTopLocationInfo){
		  this.viewId=viewTopLocationInfo.getViewId();
		  this.viewName=viewTopLocationInfo.getViewName();
		  this.networkElements=viewTopLocationInfo.getNetworkElements();
		  this.groups=viewTopLocationInfo.getGroups();
	  }
  }
  public TopoLocationInfo() {
		super();
	}
  public long getViewId()
  {
    return this.viewId;
  }

  public String getViewName() {
    return this.viewName;
  }

  public List<NodeLocationInfo> getGroups() {
    return this.groups;
  }

  public List<NodeLocationInfo> getNetworkElements() {
    return this.networkElements;
  }

  public int getGroupType()
  {
    return this.groupType;
  }

  public int getNeType() {
    return this.neType;
  }

  public void setViewId(long viewId) {
    this.viewId = viewId;
  }

  public void setViewName(String viewName) {
    this.viewName = viewName;
  }

  public void setGroups(List<NodeLocationInfo> groups) {
    this.groups = groups;
  }

  public void setNetworkElements(List<NodeLocationInfo> networkElements) {
    this.networkElements = networkElements;
  }

  public void setGroupType(int groupType) {
    this.groupType = groupType;
  }

  public void setNeType(int neType) {
    this.neType = neType;
  }
  
  
}
