package com.misara.cbb.alarm.model;

public class Record {
}
