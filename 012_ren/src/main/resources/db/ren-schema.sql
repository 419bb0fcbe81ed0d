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
-- taxon_result ... isolate, coded_comment: the core entity tables, also made by the core entity mappings (the first definition is kept)
create table if not exists commonkb.organism (
    id bigint primary key,
    org_key integer not null default 0,
    mnemo varchar(255),
    name varchar(255),
    short_name varchar(255),
    aes_code varchar(255),
    qc_org_code varchar(255),
    ast_claimed boolean not null default false,
    id_claimed boolean not null default false,
    common_call boolean not null default false,
    parent_id bigint references commonkb.organism (id)
);
create table if not exists taxon_result (
    id bigserial primary key,
    key integer not null default 0,
    organism_code varchar(255),
    name varchar(255),
    shortname varchar(255),
    aescode varchar(255),
    qcorgcode varchar(255),
    ast_claimed boolean not null default false,
    deleted boolean not null default false,
    org_source varchar(32)
);
create table if not exists taxon_result_slashline (
    id bigint not null references taxon_result (id),
    slashline_taxon_id bigint not null references taxon_result (id),
    primary key (id, slashline_taxon_id)
);
create table if not exists isolate_id_result (
    id bigserial primary key,
    taxon_result_id bigint references taxon_result (id)
);
create table if not exists assay_id_analysis_result (
    id bigserial primary key,
    result_taxon bigint references taxon_result (id)
);
create table if not exists assay (
    id bigserial primary key,
    assay_type varchar(8) not null,
    bar_code varchar(255),
    isolate_id bigint
);
create table if not exists isolate (
    id bigserial primary key,
    active boolean not null default true,
    qc_isolate boolean not null default false,
    id_isolate_result_id bigint references isolate_id_result (id),
    id_assay_id bigint references assay (id)
);
create table if not exists ast_drug (
    id bigserial primary key,
    mnemo varchar(255),
    name varchar(255),
    short_name varchar(255),
    formulation varchar(255),
    product_class varchar(32),
    drug_bcd integer not null default 0
);
create table if not exists carddef (
    id bigserial primary key,
    card_name varchar(255),
    card_code varchar(255),
    deleted boolean not null default false
);
create table if not exists carddef_flex (
    id bigserial primary key,
    carddef_id bigint references carddef (id),
    ast_drug_id bigint references ast_drug (id),
    card_code varchar(255),
    manufacture_sequence integer not null default 0,
    well_count integer not null default 0
);
create table if not exists carddef_qctaxons (
    carddef_id bigint not null references carddef (id),
    taxon_id bigint not null references commonkb.organism (id),
    primary key (carddef_id, taxon_id)
);
create table if not exists ast_qc_antibiotic (
    id bigserial primary key,
    ast_drug_id bigint references ast_drug (id)
);
create table if not exists ast_qc_result (
    id bigserial primary key,
    qc_antibiotic_id bigint references ast_qc_antibiotic (id),
    qc_taxon_id bigint references commonkb.organism (id),
    expected_low_mic varchar(32),
    expected_high_mic varchar(32)
);

-- J4 language injection (PostgresLanguageInjector, helper ndu): the localized names it writes
create table if not exists commonkb.drug_family (
    id integer primary key,
    family_key integer not null default 0,
    name varchar(255),
    sort_index integer not null default 0,
    root_family_id integer references commonkb.drug_family (id)
);
create table if not exists commonkb.drug (
    id bigint primary key,
    drug_key integer not null default 0,
    mnemo varchar(255),
    name varchar(255),
    short_name varchar(255),
    sort_index integer not null default 0,
    type varchar(32),
    drug_family_id integer references commonkb.drug_family (id),
    drug_group_id integer references commonkb.drug_family (id)
);
create table if not exists commonkb.resistance_mechanism (
    id bigint primary key,
    name varchar(255)
);
-- coded_comment: also made by the core entity mappings (the first definition is kept)
create table if not exists coded_comment (
    id bigserial primary key,
    code varchar(255),
    comment varchar(4000),
    drug_mnemo varchar(255),
    predefined boolean
);
create table if not exists bci_antibiotic_translation (
    id bigserial primary key,
    aix_code varchar(255),
    bmx_code varchar(255),
    drug_mnemo varchar(255),
    infection_site_code varchar(255) not null default '',
    marked_for_deletion boolean not null default false,
    name varchar(255),
    used_by_aes boolean not null default false,
    source_type varchar(32)
);
create table if not exists bci_antibiotic_translation_infection_site (
    infection_site_code varchar(255) primary key,
    infection_site_key varchar(255)
);
create table if not exists bci_field (
    id bigserial primary key,
    direction varchar(32),
    field_code varchar(255),
    field_description varchar(1024),
    field_name varchar(255),
    max_field_length integer not null default 0,
    padding_required boolean not null default false,
    required boolean not null default false,
    selected boolean not null default false,
    sequence integer not null default 0,
    supported boolean not null default false
);
create table if not exists antibiotic_encoding_value (
    id bigserial primary key,
    marked_for_deletion boolean not null default false,
    bmx_drug_code varchar(255),
    bmx_drug_name varchar(255),
    encoding_scheme_drug_code varchar(255),
    encoding_scheme_drug_name varchar(255)
);
create table if not exists bioart_antibiotic_condition (
    id bigserial primary key
);
create table if not exists bioart_antibiotic_interpretation_condition (
    id bigserial primary key,
    drug_mnemo varchar(255),
    drug_full_name varchar(255)
);
create table if not exists bioart_antibiotic_mic_condition (
    id bigserial primary key,
    drug_mnemo varchar(255),
    drug_full_name varchar(255),
    relationship varchar(32),
    rule_mic real not null default 0,
    high_rule_mic real not null default 0
);
create table if not exists bioart_suppress_from_analysis_action (
    id bigserial primary key
);
create table if not exists bioart_suppress_from_reporting_action (
    id bigserial primary key
);
create table if not exists bioart_antibiotic (
    id bigserial primary key,
    drug_mnemo varchar(255),
    drug_full_name varchar(255),
    condition_id bigint references bioart_antibiotic_condition (id),
    analysis_action_id bigint references bioart_suppress_from_analysis_action (id),
    reporting_action_id bigint references bioart_suppress_from_reporting_action (id)
);
