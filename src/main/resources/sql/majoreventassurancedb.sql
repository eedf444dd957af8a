-- MajorEventAssuranceService (event monitor) schema, run at every start: tables are created and seed rows inserted
-- only when missing. The per-view event tables tbl_event_info_<viewId>_<resSpecId> are created by the mapper
-- statement createEventTableByViewIDAndResSpecID.

-- views (status: 0 running, 1 suspend, 2 archive, 3 archive expired, 4 auto suspend, 99 deleted)
CREATE TABLE IF NOT EXISTS tbl_event_view_config (
    view_id bigint PRIMARY KEY,
    node_id varchar(128) NOT NULL,
    view_name varchar(256) NOT NULL,
    start_time bigint NOT NULL DEFAULT 0,
    end_time bigint NOT NULL DEFAULT 0,
    time_zone varchar(64),
    time_offset bigint NOT NULL DEFAULT 0,
    status integer NOT NULL DEFAULT 0,
    scene_type integer NOT NULL DEFAULT 0,
    domain_type varchar(16) NOT NULL DEFAULT ''
);
CREATE INDEX IF NOT EXISTS idx_event_view_config_status ON tbl_event_view_config (status);
CREATE INDEX IF NOT EXISTS idx_event_view_config_node ON tbl_event_view_config (node_id);
CREATE INDEX IF NOT EXISTS idx_event_view_config_name ON tbl_event_view_config (view_name);

-- NEs of a view (is_selected: 0 not selected, 1 selected, 2 monitored)
CREATE TABLE IF NOT EXISTS tbl_view_ne_info (
    view_id bigint NOT NULL,
    ne_unique_id varchar(64),
    ne_id bigint NOT NULL DEFAULT 0,
    ne_ip varchar(64),
    ne_name varchar(256),
    ne_type varchar(128),
    ne_type_id integer NOT NULL DEFAULT 0,
    ne_res_id varchar(256),
    uuid varchar(256),
    ems_id varchar(128),
    area varchar(128),
    ring_unique_id varchar(64),
    ring_inner_type varchar(64),
    is_selected integer NOT NULL DEFAULT 0,
    UNIQUE (view_id, ne_unique_id)
);

-- resources of a view (monitor: 0 not monitored, 1 monitored)
CREATE TABLE IF NOT EXISTS tbl_view_resource_info (
    view_id bigint NOT NULL,
    unique_id bigint NOT NULL,
    res_spec_id integer NOT NULL,
    ne_id bigint NOT NULL DEFAULT 0,
    dest_ne_id bigint NOT NULL DEFAULT 0,
    res_id varchar(512),
    dsrc_id varchar(256),
    res_name varchar(512),
    uuid varchar(256),
    period integer NOT NULL DEFAULT 0,
    error_code bigint NOT NULL DEFAULT 0,
    monitor integer NOT NULL DEFAULT 0,
    PRIMARY KEY (view_id, unique_id)
);
CREATE INDEX IF NOT EXISTS idx_view_resource_info_spec ON tbl_view_resource_info (view_id, res_spec_id);

-- alarm flag of each view resource (res_id is the resource unique id, res_type its resSpecId)
CREATE TABLE IF NOT EXISTS tbl_view_res_alarm (
    view_id bigint NOT NULL,
    res_id bigint NOT NULL,
    res_type integer NOT NULL,
    alarm_flag integer NOT NULL DEFAULT 0,
    PRIMARY KEY (view_id, res_id)
);
CREATE INDEX IF NOT EXISTS idx_view_res_alarm_flag ON tbl_view_res_alarm (alarm_flag);

-- indicators of a view (threshold_level: 0 good, 1 bad)
CREATE TABLE IF NOT EXISTS tbl_view_indicator_info (
    view_id bigint NOT NULL,
    res_spec_id integer NOT NULL,
    indicator_id integer NOT NULL,
    is_selected integer NOT NULL DEFAULT 0,
    threshold_level integer NOT NULL DEFAULT 0,
    threshold_values varchar(256),
    PRIMARY KEY (view_id, res_spec_id, indicator_id)
);

-- resource properties of a view (values may be JSON arrays)
CREATE TABLE IF NOT EXISTS tbl_view_property_info (
    view_id bigint NOT NULL,
    res_id bigint NOT NULL,
    property_id integer NOT NULL,
    value text,
    PRIMARY KEY (view_id, res_id, property_id)
);

-- running operations on the monitor node (session_type: EnumOperationType)
CREATE TABLE IF NOT EXISTS tbl_view_session_info (
    view_id bigint NOT NULL,
    session_id varchar(128),
    node_id varchar(128),
    session_type integer NOT NULL DEFAULT 0
);
CREATE INDEX IF NOT EXISTS idx_view_session_info_view ON tbl_view_session_info (view_id);
CREATE INDEX IF NOT EXISTS idx_view_session_info_session ON tbl_view_session_info (session_id);

-- last unique id given out, per id type
CREATE TABLE IF NOT EXISTS tbl_unique_id (
    id_type varchar(32) PRIMARY KEY,
    unique_id bigint NOT NULL
);
INSERT INTO tbl_unique_id (id_type, unique_id) VALUES ('VIEWID', 1000) ON CONFLICT (id_type) DO NOTHING;

-- history data-query cursor per node, resource type and period
CREATE TABLE IF NOT EXISTS tbl_history_dq_info (
    node_id varchar(128) NOT NULL,
    res_spec_id integer NOT NULL,
    period integer NOT NULL,
    last_data_update_time bigint NOT NULL DEFAULT 0,
    str_iterator text,
    PRIMARY KEY (node_id, res_spec_id, period)
);

-- dashboard indicator choices per user and view
CREATE TABLE IF NOT EXISTS tbl_dashboard_indi_config (
    user_id varchar(128) NOT NULL,
    view_id bigint NOT NULL,
    res_spec_id integer NOT NULL,
    indicator_id integer NOT NULL,
    selected integer NOT NULL DEFAULT 0,
    PRIMARY KEY (user_id, view_id, res_spec_id, indicator_id)
);
CREATE INDEX IF NOT EXISTS idx_dashboard_indi_config_view ON tbl_dashboard_indi_config (view_id);

-- topology positions (type: 1 NE, 2 group)
CREATE TABLE IF NOT EXISTS tbl_view_location_info (
    view_id bigint NOT NULL,
    type integer NOT NULL,
    uuid varchar(256),
    x_axis real NOT NULL DEFAULT 0,
    y_axis real NOT NULL DEFAULT 0,
    UNIQUE (view_id, type, uuid)
);

-- progress of the hourly topN update per view (status: 1 while an update runs, 0 when done)
CREATE TABLE IF NOT EXISTS tbl_topn_udatedtime (
    view_id bigint NOT NULL,
    last_updated_time bigint NOT NULL,
    status bigint NOT NULL DEFAULT 0
);
CREATE INDEX IF NOT EXISTS idx_topn_udatedtime_view ON tbl_topn_udatedtime (view_id);

-- hourly topN data of running views
CREATE TABLE IF NOT EXISTS tbl_topn_data (
    view_id bigint NOT NULL,
    res_spec_id integer NOT NULL,
    indi_id integer NOT NULL,
    unique_id bigint NOT NULL,
    indi_value varchar(64) NOT NULL,
    time bigint NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_topn_data_view ON tbl_topn_data (view_id, res_spec_id, indi_id, time);

-- topN data of archived views
CREATE TABLE IF NOT EXISTS tbl_topn_data_archive (
    view_id bigint NOT NULL,
    unique_id bigint NOT NULL,
    indi_id integer NOT NULL,
    indi_value varchar(64) NOT NULL,
    time bigint NOT NULL
);
CREATE INDEX IF NOT EXISTS idx_topn_data_archive_view ON tbl_topn_data_archive (view_id, indi_id);

-- legacy single event table (read by the upgrade that splits it into the per-view tables)
CREATE TABLE IF NOT EXISTS tbl_event_info (
    view_id bigint NOT NULL,
    res_spec_id integer NOT NULL DEFAULT 0,
    unique_id bigint NOT NULL,
    indi_id integer NOT NULL,
    time bigint NOT NULL,
    indi_value varchar(64),
    threshold_level integer NOT NULL DEFAULT 0,
    threshold_value varchar(256)
);
CREATE INDEX IF NOT EXISTS idx_event_info_view ON tbl_event_info (view_id, unique_id);

-- service information, a single row
CREATE TABLE IF NOT EXISTS serviceinfo (
    id integer PRIMARY KEY DEFAULT 1 CHECK (id = 1)
);
