-- BandwidthOptimaService schema, run at every start: tables are created and seed rows inserted only when missing.
CREATE TABLE IF NOT EXISTS tbl_bandwidth_config (
    serviceType varchar(8) PRIMARY KEY,
    cirPeakTop integer NOT NULL,
    cirPeakLow integer NOT NULL,
    cirBusyAverageTop integer NOT NULL,
    cirBusyAveragelow integer NOT NULL,
    pirPeakTop integer NOT NULL,
    pirPeakLow integer NOT NULL,
    pirBusyAverageTop integer NOT NULL,
    pirBusyAveragelow integer NOT NULL,
    cirIncreaseCoefficient real NOT NULL,
    cirReduceCoefficient real NOT NULL,
    pirIncreaseCoefficient real NOT NULL,
    pirReduceCoefficient real NOT NULL,
    cirDays integer NOT NULL,
    pirDays integer NOT NULL,
    thresholdRule integer NOT NULL,
    inUse integer NOT NULL
);

INSERT INTO tbl_bandwidth_config
SELECT t::varchar, 80, 30, 70, 20, 80, 30, 70, 20, 1.5, 0.5, 1.5, 0.5, 3, 3, 0, CASE WHEN t = 0 THEN 1 ELSE 0 END
FROM generate_series(0, 11) AS t
ON CONFLICT (serviceType) DO NOTHING;

CREATE TABLE IF NOT EXISTS tbl_bandwidth_analyse_data (
    resId varchar(128) NOT NULL,
    uuid varchar(128) NOT NULL,
    serviceName varchar(512),
    customServiceType varchar(128),
    devTypeInfo varchar(512),
    cir bigint,
    citToBe bigint,
    cirAdjust bigint,
    cirTrafficUtilizationAfterAdjust double precision,
    cirOverDays bigint,
    pir bigint,
    pirToBe bigint,
    pirAdjust bigint,
    pirTrafficUtilizationAfterAdjust double precision,
    pirOverDays bigint,
    supportType bigint,
    analyseResult varchar(1024),
    thresholdRule bigint,
    analyseType varchar(32) NOT NULL,
    startTime bigint NOT NULL,
    endTime bigint NOT NULL
);

CREATE INDEX IF NOT EXISTS idx_bandwidth_analyse_data ON tbl_bandwidth_analyse_data (startTime, analyseType, uuid);
