/*
 * Mutable holder for one PTN sub-interface treated as a link: its UUID, the reserved CIR and PIR,
 * and the upper limit for bandwidth adjustment, all set through the constructor or setters and
 * read back as stored.
 */
package com.misara.srv.bandwidthanalyse.model;

/**
 * PTN子接口（作为LINK）
 *
 */
public class AnalysePtnEthernetPort
{
    private String uuid;      //端口UUID
    private long cir;       //当前预留的CIR值
    private long pir;       //当前预留的PIR值
    private long ifSpeed;     //带宽调整上限值

    /**
     * Stores the four values as given, with no checks, so a PIR below the CIR or a negative limit
     * is kept as passed.
     */
    public AnalysePtnEthernetPort(String uuid, long cir, long pir, long ifSpeed)
    {
        this.uuid = uuid;
        this.cir = cir;
        this.pir = pir;
        this.ifSpeed = ifSpeed;
    }

    public String getUuid()
    {
        return uuid;
    }

    public long getCir()
    {
        return cir;
    }

    public long getPir()
    {
        return pir;
    }

    public long getIfSpeed()
    {
        return ifSpeed;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setCir(long cir)
    {
        this.cir = cir;
    }

    public void setPir(long pir)
    {
        this.pir = pir;
    }

    public void setIfSpeed(long ifSpeed)
    {
        this.ifSpeed = ifSpeed;
    }
}
