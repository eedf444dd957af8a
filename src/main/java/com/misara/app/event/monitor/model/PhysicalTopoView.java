/*
 * Describes one physical topology view by id and name, along with its link and node lists, which
 * start as empty ArrayLists rather than null. Equality and hashing depend only on id and name, so
 * two views with the same id and name are equal whatever their lists hold.
 */
package com.misara.app.event.monitor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 物理拓扑的基本信息
 */
public class PhysicalTopoView {
	
	/*
	 * 物理拓扑ID
	 */
	private String id;
	
	/*
	 * 物理拓扑名称
	 */
	private String name;
	
	/*
	 * 物理链路列表
	 */
	private List<PhysicalTopoLink> linkList = new ArrayList<>();
	
	/*
	 * 物理设备列表
	 */
	private List<PhysicalTopoNode> nodeList = new ArrayList<>();
	
	@Override
	public boolean equals(Object obj) {
        if(!(obj instanceof PhysicalTopoView)) {
            return false;
        }
        
        // Starts at true and ANDs in the result for each field. A null field matches only a null
        // field on the other object.
        boolean flag = true;
        PhysicalTopoView other = (PhysicalTopoView)obj;
        if(this.id != null) {
            flag &= this.id.equals(other.id);
        } else {
            flag &= (other.id == null);
        }
        if(this.name != null) {
            flag &= this.name.equals(other.name);
        } else {
            flag &= (other.name == null);
        }
        return flag;
        
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. With both fields null, the result is 31 * (31 * 17 + 0) + 0 =
        // 16337.
        int hidcode = this.id == null?0:this.id.hashCode();
        int cidcode = this.name == null?0:this.name.hashCode();
        
        final int prime = 31;
        int result = 17;
        result = prime * result + hidcode;
        result = prime * result + cidcode;
        return result;
    }

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<PhysicalTopoLink> getLinkList() {
		return linkList;
	}

	public List<PhysicalTopoNode> getNodeList() {
		return nodeList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Passing null here replaces the empty default list, and getLinkList then returns null.
	 */
	public void setLinkList(List<PhysicalTopoLink> linkList) {
		this.linkList = linkList;
	}

	public void setNodeList(List<PhysicalTopoNode> nodeList) {
		this.nodeList = nodeList;
	}

}
