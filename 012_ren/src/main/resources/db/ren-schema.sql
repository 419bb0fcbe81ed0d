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

-- Core entities (job: entity mappings). Tables and columns as the DA/DS code names them;
-- no foreign keys: the product deletes rows in its own order (CassetteDeleter).
create table alarm (
    id bigserial primary key,
    acknowledged boolean,
    acknowledged_by varchar(255),
    alarm_type int4,
    date_acknowledged timestamp,
    date_created timestamp,
    default_text varchar(4000),
    display_code varchar(255),
    severity int4,
    source varchar(255),
    source_bci varchar(255),
    source_core varchar(255),
    type int4,
    instrument_id int8,
    source_instrument_id int8
);

create table assay (
    id bigserial primary key,
    discriminator varchar(16) not null,
    barcode varchar(255),
    card_status varchar(255),
    carousel_slot int4,
    slot_number int4,
    comment varchar(4000),
    deleted boolean,
    dilution_type varchar(255),
    ejection_time timestamp,
    first_read_time timestamp,
    incubation_epoch int4,
    inoculation_epoch int4,
    tech_name varchar(255),
    tech_user_id varchar(255),
    test_status varchar(255),
    cassette_type varchar(255),
    sent_to_lis boolean,
    lot_number varchar(255),
    card_ejected_reason varchar(255),
    instrument_id int8,
    cassette_id int8,
    shipment int8,
    id_assay_isolate_id int8,
    id_assay_result_id int8,
    ast_assay_isolate_id int8,
    ast_assay_result_id int8,
    isolate_id int8
);

create table assay_ast_analysis_result (
    id bigserial primary key,
    category_call varchar(255),
    deduced boolean,
    disabled_with_comment boolean,
    drug_status varchar(255),
    drug_status_info varchar(255),
    mic float4,
    relationship_operator varchar(255),
    reporting_status boolean,
    sort_code int4,
    drug int8,
    ast_assay_result_id int8,
    list_index int4
);

create table assay_ast_result (
    id bigserial primary key,
    call_time int8,
    elapsed_time int8,
    test_status varchar(255)
);

create table assay_id_analysis_contra_test_result_map (
    id_analysis_result_id int8 not null,
    test varchar(255) not null,
    result int4,
    primary key (id_analysis_result_id, test)
);

create table assay_id_analysis_org_message (
    id_analysis_result_id int8 not null,
    list_index int4 not null,
    message varchar(4000),
    primary key (id_analysis_result_id, list_index)
);

create table assay_id_analysis_result (
    id bigserial primary key,
    pct_probability varchar(255),
    result_taxon int8,
    assay_id_result_id int8,
    list_index int4
);

create table assay_id_analysis_supplemental_test (
    id bigserial primary key,
    id_analysis_result_id int8,
    test varchar(255)
);

create table assay_id_analysis_supplemental_test_result_map (
    supplemental_test_result_id int8 not null,
    test varchar(255) not null,
    result int4,
    primary key (supplemental_test_result_id, test)
);

create table assay_id_result (
    id bigserial primary key,
    call_time int8,
    bio_number varchar(255),
    confidence_level varchar(255),
    elapsed_time int4,
    test_status varchar(255)
);

create table assay_offline_result (
    id bigserial primary key,
    assay_id int8,
    code varchar(255),
    name varchar(255),
    result_order int4,
    result varchar(255)
);

create table assay_result_reading (
    id_assay_result_id int8,
    list_index int4,
    code varchar(255),
    padded_data varchar(4000),
    reading_epoch int4,
    reading_number int8,
    value varchar(4000),
    ast_assay_result_id int8
);

create table assay_scs_mapping_status (
    assayid int8 not null,
    list_index int4 not null,
    status varchar(255),
    primary key (assayid, list_index)
);

create table assay_shipment (
    id bigserial primary key,
    certificate_of_conformance boolean,
    lot_number varchar(255),
    quantity_received int4,
    receive_date_timestamp timestamp,
    receive_date_timezone varchar(255),
    received_by_name varchar(255)
);

create table assay_well_result (
    assay_id_assay_result_id int8 not null,
    well_key int2 not null,
    well_number int4,
    offline boolean,
    result varchar(255),
    biochemical_key int4,
    biochemical_mnemo varchar(255),
    biochemical_name varchar(255),
    primary key (assay_id_assay_result_id, well_key)
);

create table ast_analysis_message (
    isolate_id int8 not null,
    list_index int4 not null,
    localized_text varchar(4000),
    primary key (isolate_id, list_index)
);

create table audit_session_entry (
    id bigserial primary key,
    entry_type varchar(16) not null,
    received_date_timestamp timestamp,
    received_date_timezone varchar(255),
    username varchar(255),
    comment varchar(4000),
    active boolean,
    application_event_type varchar(255),
    new_value varchar(4000),
    old_value varchar(4000),
    user_full_name varchar(255),
    accession_number varchar(255),
    attached_to_context boolean,
    card_bar_code varchar(255),
    card_name varchar(255),
    isolate_event_type varchar(255),
    isolate_event_assay_id int8,
    isolate_event_isolate_id int8
);

create table cassette (
    id bigserial primary key,
    cassette_label varchar(255),
    cassette_number varchar(255),
    creation_date_timestamp timestamp,
    creation_date_timezone varchar(255),
    max_slot_number int4,
    name varchar(255),
    is_real boolean,
    is_virtual boolean,
    slot_count int4,
    source varchar(255),
    status varchar(255),
    style varchar(255),
    cassette_type varchar(255),
    tech_name varchar(255),
    tech_user_id varchar(255),
    bench_id int8,
    instrument_id int8
);

create table cassette_reconciliation_record (
    id bigserial primary key,
    reconciliation_time_timestamp timestamp,
    reconciliation_time_timezone varchar(255),
    real_cassette_id int8,
    virtual_cassette_id int8
);

create table cassette_slot_reconciliation_record (
    id bigserial primary key,
    cassette_id int8,
    reason varchar(255),
    slot_number int4,
    terminated_card_id int8,
    reconciliation_record_id int8
);

create table coded_comment (
    id bigserial primary key,
    code varchar(255),
    comment varchar(4000),
    drug_mnemo varchar(255),
    predefined boolean
);

create table instrument (
    id bigserial primary key,
    address varchar(255),
    name varchar(255),
    serial_number varchar(255),
    comm_enabled boolean,
    comm_protocol varchar(255),
    deleted boolean,
    valid boolean,
    cardmap_capacity int4,
    cardmap_usage int4,
    carousel_size int4,
    diluent int4,
    straws int4,
    firmware_version varchar(255),
    last_update_epoch int8,
    last_updated timestamp,
    barcode_availability varchar(255),
    carousel_availability varchar(255),
    cassette_memory_availability varchar(255),
    dilutor_availability varchar(255),
    pipetor_availability varchar(255),
    sealor_availability varchar(255),
    transport_availability varchar(255),
    vacuum_availability varchar(255),
    instrument_type_id int8
);

create table instrument_type (
    id bigserial primary key,
    cassette_size int4,
    communication_type varchar(255),
    max_carousel_temperature float4,
    min_carousel_temperature float4,
    type varchar(255),
    waste_container_size int4
);

create table isolate (
    id bigserial primary key,
    version int4,
    is_qc boolean,
    active boolean,
    committed boolean,
    labid varchar(255),
    isolate_number varchar(255),
    cassette_type varchar(255),
    state varchar(255),
    archived_state varchar(255),
    organism_status varchar(255),
    org_origin varchar(255),
    confidence_level varchar(255),
    bioart_prelim_state varchar(255),
    state_sent_to_myla varchar(255),
    creation_date_timestamp timestamp,
    creation_date_timezone varchar(255),
    final_date_timestamp timestamp,
    final_date_timezone varchar(255),
    allow_card_level_changes boolean,
    bci_id int8,
    bci_organism_host_code varchar(255),
    bioart_alert boolean,
    bioart_comment varchar(4000),
    bioart_prelim_bci_send_requested boolean,
    bioart_prelim_print_requested boolean,
    bio_number varchar(255),
    card_count_sent_to_myla int4,
    contains_qc_deviations boolean,
    create_version varchar(255),
    duplicate boolean,
    initially_sent_to_bci boolean,
    isolate_num_sent_to_myla varchar(255),
    lab_id_sent_to_myla varchar(255),
    last_lab_report_print_time timestamp,
    last_reviewer varchar(255),
    last_upload_time timestamp,
    last_versioned_by varchar(255),
    latest_change_comment varchar(4000),
    mcfarland_set_by_device boolean,
    mcfarland_value float4,
    mcfarland_value_sent_to_myla float4,
    organism_source varchar(255),
    organism_update_time timestamp,
    pct_probability varchar(255),
    selected_breakpoint_category varchar(255),
    state_rolled_back boolean,
    suppress_chart_mic_biological_therapeutic boolean,
    suppress_chart_mic_therapeutic boolean,
    user_requested_preliminary boolean,
    specimen_id int8,
    bench_id int8,
    org_modifier_id int8,
    organism_quantity_id int8,
    applied_organism_quantity_id int8,
    id_isolate_result_id int8,
    aes_detail_report_id int8,
    card_detail_report_id int8,
    list_index int4
);

create table isolate_aes_detail_report (
    id bigserial primary key,
    created_by varchar(255),
    data text,
    renderer_version varchar(255),
    report_date timestamp,
    reporting_session_name varchar(255)
);

create table isolate_card_detail_report (
    id bigserial primary key,
    created_by varchar(255),
    data text,
    renderer_version varchar(255),
    report_date timestamp,
    reporting_session_name varchar(255)
);

create table isolate_coded_comment_list (
    isolate_id int8 not null,
    list_index int4 not null,
    coded_comment_id int8 not null,
    primary key (isolate_id, list_index)
);

create table isolate_electronic_signature (
    isolate_id int8 not null,
    list_index int4 not null,
    change_comment varchar(4000),
    mode varchar(255),
    type varchar(255),
    user_full_name varchar(255),
    user_name varchar(255),
    primary key (isolate_id, list_index)
);

create table isolate_id_result (
    id bigserial primary key,
    taxon_result_id int8
);

create table isolate_lab_report (
    id bigserial primary key,
    comment varchar(4000),
    data text,
    latest_change_comment varchar(4000),
    renderer_version varchar(255),
    report_date_timestamp timestamp,
    report_date_timezone varchar(255),
    reporting_session_name varchar(255),
    session_type varchar(255),
    tech_name varchar(255),
    tech_user_id varchar(255),
    version_timestamp timestamp,
    version_timezone varchar(255),
    isolate_id int8,
    list_index int4
);

create table patient (
    id bigserial primary key,
    patientid varchar(255),
    alt_patient_id varchar(255),
    first_name varchar(255),
    last_name varchar(255),
    name varchar(255),
    location varchar(255),
    physician_name varchar(255),
    comment varchar(4000)
);

create table ren_drug (
    id bigserial primary key,
    key int4,
    mnemo varchar(255),
    type varchar(255),
    long_name varchar(255)
);

create table specimen (
    id bigserial primary key,
    labid varchar(255),
    collection_date timestamp,
    collection_time varchar(255),
    received_date timestamp,
    comment varchar(4000),
    link_level varchar(255),
    linked_to_an_isolate boolean,
    source varchar(255),
    type varchar(255),
    type_encoding varchar(255),
    type_name varchar(255),
    patient_id int8
);

create table taxon_result (
    id bigserial primary key,
    aescode varchar(255),
    ast_claimed boolean,
    deleted boolean,
    key int4,
    name varchar(255),
    org_source varchar(255),
    organism_code varchar(255),
    parent_qc_taxon_code varchar(255),
    parent_qc_taxon_short_name varchar(255),
    qcorgcode varchar(255),
    selected_by_user boolean,
    shortname varchar(255)
);

create table taxon_result_slashline (
    id int8 not null,
    slashline_taxon_id int8 not null,
    primary key (id, slashline_taxon_id)
);


create sequence isolate_bci_id_seq;

-- Job J15 (REST config): FlexPrepCassetteConfiguration, ProductComponent, KnowledgeComponent
create table flex_prep_cassette_configuration (
    id bigserial primary key,
    username varchar(255),
    densi_chek_enabled boolean not null default false,
    densi_chek_gauge_used boolean not null default false,
    dilution_type varchar(32),
    display_ast_offline_tests boolean not null default false,
    display_breakpoint boolean not null default false,
    display_mc_farland boolean not null default false,
    display_organism boolean not null default false,
    display_organism_qty boolean not null default false
);

create table version_product_component (
    id bigserial primary key,
    name varchar(255) not null,
    component_version varchar(64)
);

create table version_knowledge_component (
    id bigserial primary key,
    name varchar(255) not null,
    component_version varchar(64),
    component_date timestamp
);

-- J8 NDU import (NduImport, helper ndu): KB phenotypes and the result validation rows made from them
create table commonkb.phenotype (
    id bigint primary key
);
create table result_validation (
    phenotype_id bigint primary key references commonkb.phenotype (id),
    review boolean not null default false
);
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

-- J9 KB loaders (loaders): the card definition of an AST assay (ASTAssay.astCardDefinition); the
-- ID configuration (IDConfig) with its slashline resolutions; the BCI link configurations and the KB's
-- organism translations (BciConfiguration.hbm.xml, loaded and completed by BciLoaderAndResolver).
alter table assay add column if not exists card_definition_id bigint;
create table if not exists id_configuration (
    id bigserial primary key,
    enable_srf_analysis boolean not null default false
);
create table if not exists id_configuration_slashline_resolution_map (
    id_configuration_id bigint not null references id_configuration (id),
    taxon_key bigint not null,
    taxon_resolution_key bigint,
    primary key (id_configuration_id, taxon_key)
);
create table if not exists bci_configuration (
    id bigserial primary key,
    bci_link_name varchar(255),
    bci_link_type varchar(32),
    position integer not null default 0
);
create table if not exists bci_translation (
    id bigserial primary key,
    aix_code varchar(255),
    bmx_code varchar(255),
    entity_type varchar(32),
    name varchar(255),
    source_type varchar(32)
);
create table if not exists bci_translation_configuration (
    id bigserial primary key,
    bci_configuration_id bigint references bci_configuration (id),
    bci_translation_id bigint references bci_translation (id),
    host_code varchar(255)
);
create table if not exists bci_translation_configuration_secondary_host_code (
    bci_translation_configuration_id bigint not null references bci_translation_configuration (id),
    secondary_host_code varchar(255)
);
create table if not exists bci_antibiotic_translation_configuration (
    id bigserial primary key,
    bci_configuration_id bigint references bci_configuration (id),
    bci_antibiotic_translation_id bigint references bci_antibiotic_translation (id),
    host_code varchar(255)
);
create table if not exists bci_field_configuration (
    id bigserial primary key,
    bci_configuration_id bigint references bci_configuration (id),
    bci_direction varchar(32),
    bci_field_id bigint references bci_field (id),
    selected boolean not null default false
);
create table if not exists bci_org_qty_translation_configuration (
    bci_configuration_id bigint not null references bci_configuration (id),
    host_code varchar(255),
    org_modifier_id bigint references org_modifier (id)
);
