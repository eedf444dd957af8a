-- Data-lake rows (ODAE table of PWE3 services, one row a day) for the bandwidth tests, dated relative to today.
-- 1001: PIR over threshold 5 days (advice: raise PIR); 1002: CIR under-used (advice: lower CIR); 1003: no advice.
DROP TABLE IF EXISTS tbl_data_res_2050_1440;
CREATE TABLE tbl_data_res_2050_1440 (
    __time timestamptz, res_ins_id text, r2050_p1001 text, r2050_p1002 text, r2050_p1004 text, r2050_p1005 text,
    r2050_p1011 text, r2050_p1017 text, r2050_p1018 text, r2050_p1019 text, r2050_p1020 text, r2050_p1033 text,
    r2050_p1036 text, r2050_p1101 text, r2050_p1104 text, r2050_i10020 float8, r2050_i10025 float8,
    r2050_i10026 float8, r2050_i10027 float8, r2050_i10028 float8, r2050_i10029 float8, r2050_i10030 float8,
    r2050_i10041 float8, r2050_i10042 float8, r2050_i10043 float8, r2050_i10044 float8, r2050_i10045 float8,
    r2050_i10046 float8, r2050_i10047 float8, r2050_i10048 float8, r2050_i10049 float8, r2050_i10050 float8,
    r2050_i10051 float8);
INSERT INTO tbl_data_res_2050_1440 VALUES
(current_date - 8 + time '12:00', '1001', 'ems-1001', 'PWE3-A', '1001', '1', 'Area-1', '10000', '20000', 'NE-1',
 'NE-2', 'LTE', 'PTN 3900', 'City-1', 'ptn', 50, 70, 35, 45, 80, 60, 70, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
(current_date - 1 + time '12:00', '1001', 'ems-1001', 'PWE3-A', '1001', '1', 'Area-1', '10000', '20000', 'NE-1',
 'NE-2', 'LTE', 'PTN 3900', 'City-1', 'ptn', 55, 75, 40, 50, 98, 85, 90, 0, 0, 0, 0, 5, 4, 3, 2, 0, 2, 5),
(current_date - 1 + time '12:00', '1002', 'ems-1002', 'PWE3-B', '1002', '1', 'Area-1', '5000', '8000', 'NE-1',
 'NE-2', '2G', 'PTN 3900', 'City-1', 'ptn', 5, 12, 4, 10, 20, 12, 15, 6, 5, 4, 3, 0, 0, 0, 0, 1, 0, 6),
(current_date - 1 + time '12:00', '1003', 'ems-1003', 'PWE3-C', '1003', '1', 'Area-2', '2000', '4000', 'NE-3',
 'NE-4', '3G', 'PTN 3900', 'City-2', 'ptn', 30, 50, 25, 40, 55, 45, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
