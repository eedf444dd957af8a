package com.misara.cbb.eventmonitor.model;

public class IndiAlarmTimeStatisticsData {
}
