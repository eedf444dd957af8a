package com.misara.app.event.monitor.model;

public class TopoLinkBasicInfo {
}
