-- data-lake rows (odae) of the interfaces of inventory.json, one a minute from 3 hours ago to 30 minutes ahead
CREATE TABLE IF NOT EXISTS tbl_data_res_2080_1 (__time timestamptz, res_ins_id text);
ALTER TABLE tbl_data_res_2080_1 ADD COLUMN IF NOT EXISTS r2080_p1002 text, ADD COLUMN IF NOT EXISTS r2080_p1004 text,
    ADD COLUMN IF NOT EXISTS r2080_i10006 double precision, ADD COLUMN IF NOT EXISTS r2080_i10008 double precision,
    ADD COLUMN IF NOT EXISTS r2080_i10012 double precision;
DELETE FROM tbl_data_res_2080_1 WHERE res_ins_id IN ('911101', '911102', '911201');
-- 911101: 10008 at 90..99 (over 80); 911102: 10012 at 1500000 (over 1000000); 911201: under both; 10006 (not selected) 99
INSERT INTO tbl_data_res_2080_1 (__time, res_ins_id, r2080_p1002, r2080_p1004, r2080_i10006, r2080_i10008, r2080_i10012)
SELECT t, r.id, r.name, 'uuid-if-' || r.id, 99,
    CASE r.id WHEN '911101' THEN 90 + m % 10 WHEN '911102' THEN 40 ELSE 20 + m % 10 END,
    CASE r.id WHEN '911101' THEN 500000 WHEN '911102' THEN 1500000 ELSE 100000 END
FROM generate_series(-180, 30) AS g,
    LATERAL (SELECT date_trunc('minute', now()) + g * interval '1 minute' AS t) AS ts,
    LATERAL (SELECT (extract(epoch FROM ts.t) / 60)::bigint AS m) AS mm,
    (VALUES ('911101', 'GE0/0/1'), ('911102', 'GE0/0/2'), ('911201', 'GE0/0/1')) AS r (id, name);
