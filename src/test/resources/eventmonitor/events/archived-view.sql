-- an archived view (id 911000, the view sqm.json answers for) on the interfaces of inventory.json, from 170 to 50
-- minutes ago, starting 30 s into its first minute; its rows as view creation writes them
INSERT INTO tbl_event_view_config (view_id, node_id, view_name, start_time, end_time, time_zone, time_offset, status,
    scene_type, domain_type)
SELECT 911000, 'ProvinceNodeID', 'h11-archived-' || ms, ms - ms % 60000 - 170 * 60000 + 30000,
    ms - ms % 60000 - 50 * 60000, 'UTC', 0, 2, 0, 'ip'
FROM (SELECT (extract(epoch FROM now()) * 1000)::bigint AS ms) AS n;
INSERT INTO tbl_view_ne_info (view_id, ne_unique_id, ne_id, ne_ip, ne_name, ne_type, ne_type_id, uuid, is_selected)
VALUES (911000, '9111', 9111, '10.91.1.1', 'ATN-9111', 'ATN950', 1, 'uuid-ne-9111', 2),
    (911000, '9112', 9112, '10.91.1.2', 'ATN-9112', 'ATN950', 1, 'uuid-ne-9112', 2);
INSERT INTO tbl_view_resource_info (view_id, unique_id, res_spec_id, ne_id, dest_ne_id, res_id, dsrc_id, res_name, uuid,
    period, error_code, monitor)
VALUES (911000, 911101, 2080, 9111, 9111, 'NE=9111,IF=GE0/0/1', '1', 'GE0/0/1', 'uuid-if-911101', 60, 0, 1),
    (911000, 911102, 2080, 9111, 9111, 'NE=9111,IF=GE0/0/2', '1', 'GE0/0/2', 'uuid-if-911102', 60, 0, 1),
    (911000, 911201, 2080, 9112, 9112, 'NE=9112,IF=GE0/0/1', '1', 'GE0/0/1', 'uuid-if-911201', 60, 0, 1);
INSERT INTO tbl_view_res_alarm (view_id, res_id, res_type, alarm_flag)
VALUES (911000, 911101, 2080, 0), (911000, 911102, 2080, 0), (911000, 911201, 2080, 0);
INSERT INTO tbl_view_indicator_info (view_id, res_spec_id, indicator_id, is_selected, threshold_level, threshold_values)
VALUES (911000, 2080, 10008, 1, 1, '80'), (911000, 2080, 10012, 1, 1, '1000000');
