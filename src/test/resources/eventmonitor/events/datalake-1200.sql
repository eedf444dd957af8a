-- data-lake rows (odae) of 1200 more interfaces 9200001..9201200, from 5 minutes ago to 30 ahead: 10008 at 85 (over 80)
-- on every 100th, else 10
DELETE FROM tbl_data_res_2080_1 WHERE res_ins_id BETWEEN '9200001' AND '9201200';
INSERT INTO tbl_data_res_2080_1 (__time, res_ins_id, r2080_p1002, r2080_p1004, r2080_i10006, r2080_i10008, r2080_i10012)
SELECT date_trunc('minute', now()) + g * interval '1 minute', (9200000 + i)::text, 'X' || i, 'uuid-if-x' || i, 0,
    CASE WHEN i % 100 = 0 THEN 85 ELSE 10 END, 1
FROM generate_series(-5, 30) AS g, generate_series(1, 1200) AS i;
