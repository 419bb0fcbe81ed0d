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

-- J8 NDU import (NduImport, helper ndu): KB phenotypes and the result validation rows made from them
create table commonkb.phenotype (
    id bigint primary key
);
create table result_validation (
    phenotype_id bigint primary key references commonkb.phenotype (id),
    review boolean not null default false
);
