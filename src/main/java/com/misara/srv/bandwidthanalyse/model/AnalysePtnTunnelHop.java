/*
 * Mutable holder for one forwarding segment of a PTN tunnel, identified by a UUID and running from
 * a start node to a destination node, all set by the constructor and replaceable through setters.
 */
package com.misara.srv.bandwidthanalyse.model;

/**
 * PTN隧道转发段
 *
 */
public class AnalysePtnTunnelHop
{
    private String uuid;
    private String ingress;   //起始节点

    private String egress;    //目的节点

    /**
     * Values are stored as given, and null or equal ingress and egress are not rejected.
     */
    public AnalysePtnTunnelHop(String uuid, String ingress, String egress)
    {
        this.uuid = uuid;
        this.ingress = ingress;
        this.egress = egress;
    }

    public String getUuid()
    {
        return uuid;
    }

    public String getIngress()
    {
        return ingress;
    }

    public String getEgress()
    {
        return egress;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setIngress(String ingress)
    {
        this.ingress = ingress;
    }

    public void setEgress(String egress)
    {
        this.egress = egress;
    }
}
