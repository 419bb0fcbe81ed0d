-- Schema of the core's PostgreSQL database, made by the server on an empty database (CoreServer).
-- Schemas: public (the core), idkb (ID knowledge base), commonkb (common knowledge base).
-- One table per mapped entity (*.hbm.xml beside the entity's package).

create schema if not exists idkb;
create schema if not exists commonkb;

-- Bench
create table bench (
    id bigserial primary key,
    bench_id varchar(255),
    name varchar(255),
    description varchar(1024),
    deleted_flag boolean not null default false,
    valid boolean not null default true
);

-- BciNetConfiguration
create table bci_net_configuration (
    id bigserial primary key,
    analysis_system_name varchar(255),
    bci_net_enabled boolean not null default false
);

-- BciOfflineTestTranslation
create table bci_offline_test_translation (
    id bigserial primary key,
    aix_code varchar(255),
    bmx_code varchar(255),
    name varchar(255)
);

-- InfectionSite
create table infection_site (
    id bigserial primary key,
    site_key integer not null,
    name varchar(255)
);

-- MaldiFileParameters
create table maldi_file_parameters (
    id bigserial primary key,
    destination varchar(1024),
    format varchar(32),
    separator varchar(16)
);

-- McFarlandRange
create table commonkb.mcfarland_range (
    id bigserial primary key,
    product_class varchar(32),
    min_value real,
    max_value real
);

-- OrgModifier
create table org_modifier (
    id bigserial primary key,
    org_modifier varchar(255),
    org_quantity varchar(255),
    predefined_text varchar(255),
    deleted_flag boolean not null default false
);

-- J10 DoBackup: GeneralConfiguration, SessionAuditEntry
create table general_configuration (
    id bigserial primary key,
    default_backup_location varchar(1024)
);

create table session_audit_entry (
    id bigserial primary key,
    entry_type varchar(32) not null,
    entry_timestamp timestamp,
    username varchar(255),
    entry_comment varchar(2048),
    active boolean not null default false,
    application_event_type varchar(255),
    old_value varchar(2048),
    new_value varchar(2048),
    user_full_name varchar(255)
);
