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
create table assay_aes_infection_site (
    id bigserial primary key,
    key integer not null,
    name varchar(255)
);

-- InfectionSiteSortOrder
create table infection_site_sort_order (
    id integer primary key,
    breakpoint integer not null default 0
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
create table aes_drug_resistance (
    id bigserial primary key,
    drug_family_id int8,
    resistance_mechanism_id int8
);

create table aes_phenotype (
    id bigserial primary key,
    organism_mnemo varchar(255),
    type varchar(255),
    drug_resistance_id int8
);

create table alarm (
    id bigserial primary key,
    acknowledged boolean default false,
    acknowledged_by varchar(255),
    alarm_type int4 default 0,
    date_acknowledged timestamp,
    date_created timestamp,
    default_text varchar(4000),
    display_code varchar(255),
    severity int4 default 0,
    source varchar(255),
    source_bci varchar(255),
    source_core varchar(255),
    type int4 default 0,
    instrument_id int8,
    source_instrument_id int8
);

create table alternate_organism_label (
    id bigserial primary key,
    code varchar(255),
    label varchar(255),
    name varchar(255),
    comment varchar(4000)
);

create table antibiotic_sort_order (
    id bigserial primary key,
    name varchar(255)
);

create table antibiotic_sort_order_drug (
    sort_order_id int8 not null,
    list_index int4 not null default 0,
    drug_mnemo varchar(255),
    primary key (sort_order_id, list_index)
);

create table assay (
    id bigserial primary key,
    discriminator varchar(16) not null,
    bar_code varchar(255),
    card_status varchar(255),
    carousel_slot int4 default 0,
    slot_number int4 default 0,
    comment varchar(4000),
    deleted boolean default false,
    dilution_type varchar(255),
    ejection_time timestamp,
    firstread_timestamp timestamp,
    firstread_timezone varchar(255),
    incubation_epoch int4 default 0,
    inoculation_epoch int4 default 0,
    tech_name varchar(255),
    tech_user_id varchar(255),
    test_status varchar(255),
    cassette_type varchar(255),
    sent_to_lis boolean default false,
    lot_number varchar(255),
    card_ejected_reason varchar(255),
    instrument_id int8,
    cassette_id int8,
    shipment int8,
    id_assay_isolate_id int8,
    id_assay_result_id int8,
    id_card_product_id varchar(255),
    ast_assay_isolate_id int8,
    ast_assay_result_id int8,
    ast_card_definition_id int8,
    isolate_id int8
);

create table assay_aes_correcting_phenotypes (
    ric_id int8 not null,
    list_index int4 not null default 0,
    phenotype_id int8,
    selected_by varchar(255),
    primary key (ric_id, list_index)
);

create table assay_aes_deduction_method (
    id bigserial primary key
);

create table assay_aes_deduction_method_drugs (
    deduction_method_id int8 not null,
    list_index int4 not null default 0,
    drug_id int8 not null,
    primary key (deduction_method_id, list_index)
);

create table assay_aes_deduction_method_phenotypes (
    deduction_method_id int8 not null,
    list_index int4 not null default 0,
    phenotype_id int8,
    selected_by varchar(255),
    primary key (deduction_method_id, list_index)
);

create table assay_aes_deduction_method_rule_number (
    deduction_method_id int8 not null,
    list_index int4 not null default 0,
    rule_number int4 default 0,
    primary key (deduction_method_id, list_index)
);

create table assay_aes_mic_correction (
    id bigserial primary key,
    dilution_direction varchar(255),
    dilutions int4 default 0,
    direction varchar(255),
    number_of_dilutions int4 default 0
);

create table assay_aes_mic_correction_resistance_phenotypes (
    key_id int8 not null,
    list_index int4 not null default 0,
    phenotype_id int8,
    selected_by varchar(255),
    primary key (key_id, list_index)
);

create table assay_aes_ren_aes_parameter_set (
    id bigserial primary key,
    name varchar(255),
    version varchar(255),
    pk_version varchar(255),
    mic_name varchar(255),
    mic_guideline_name varchar(255),
    therapeutic_name varchar(255),
    therapeutic_guideline_name varchar(255),
    date_modified_timestamp timestamp,
    date_modified_timezone varchar(255),
    based_on int8
);

create table assay_aes_result (
    id bigserial primary key,
    result_type varchar(16) not null,
    relationship_value varchar(255),
    tested_drug int8,
    drug_missing_breakpoints boolean default false,
    drug_missing_required_test boolean default false,
    filtered boolean default false,
    sort_code int4 default 0,
    unusual_result_id int8,
    mic_correction_id int8,
    ast_assay_observed_result_id int8,
    ast_assay_deduced_result_id int8
);

create table assay_aes_result_category_call_map (
    result_id int8 not null,
    infection_site_id int8 not null,
    category_call varchar(255),
    primary key (result_id, infection_site_id)
);

create table assay_aes_result_deduction_method_map (
    result_id int8 not null,
    infection_site_id int8 not null,
    deduction_method_id int8 not null,
    primary key (result_id, infection_site_id)
);

create table assay_aes_result_interpretation_correction (
    id bigserial primary key,
    aes_guideline_name varchar(255),
    mic_guideline_name varchar(255),
    correction_reason varchar(255),
    reason varchar(255),
    source varchar(255)
);

create table assay_aes_result_interpretation_correction_map (
    result_id int8 not null,
    infection_site_id int8 not null,
    intrepretation_correction_id int8 not null,
    primary key (result_id, infection_site_id)
);

create table assay_aes_result_mic_interpreter_interpretation_map (
    result_id int8 not null,
    infection_site_id int8 not null,
    interpretation varchar(255),
    primary key (result_id, infection_site_id)
);

create table assay_aes_result_original_aes_category_call_map (
    result_id int8 not null,
    infection_site_id int8 not null,
    category_call varchar(255),
    primary key (result_id, infection_site_id)
);

create table assay_aes_unusual_result (
    id bigserial primary key,
    action varchar(255),
    reason varchar(255)
);

create table assay_ast_analysis_result (
    id bigserial primary key,
    category_call varchar(255),
    deduced boolean default false,
    disabled_with_comment boolean default false,
    drug_status varchar(255),
    drug_status_info varchar(255),
    mic float4 default 0,
    relationship_operator varchar(255),
    reporting_status boolean default false,
    sort_code int4 default 0,
    drug int8,
    ast_assay_result_id int8,
    list_index int4 default 0
);

create table assay_ast_result (
    id bigserial primary key,
    call_time int8,
    elapsed_time int8,
    test_status varchar(255)
);

create table assay_creation_record (
    id bigserial primary key,
    barcode varchar(255),
    creation_date timestamp
);

create table assay_id_analysis_contra_test_result_map (
    id_analysis_result_id int8 not null,
    test varchar(255) not null,
    result int4 default 0,
    primary key (id_analysis_result_id, test)
);

create table assay_id_analysis_org_message (
    id_analysis_result_id int8 not null,
    list_index int4 not null default 0,
    message varchar(4000),
    primary key (id_analysis_result_id, list_index)
);

create table assay_id_analysis_result (
    id bigserial primary key,
    pct_probability varchar(255),
    result_taxon int8,
    assay_id_result_id int8,
    list_index int4 default 0
);

create table assay_id_analysis_supplemental_test (
    id bigserial primary key,
    id_analysis_result_id int8,
    test varchar(255)
);

create table assay_id_analysis_supplemental_test_result_map (
    supplemental_test_result_id int8 not null,
    test varchar(255) not null,
    result int4 default 0,
    primary key (supplemental_test_result_id, test)
);

create table assay_id_result (
    id bigserial primary key,
    call_time int8,
    bio_number varchar(255),
    confidence_level varchar(255),
    elapsed_time int4 default 0,
    test_status varchar(255)
);

create table assay_offline_result (
    id bigserial primary key,
    assay_id int8,
    code varchar(255),
    name varchar(255),
    result_order int4 default 0,
    result varchar(255)
);

create table assay_ren_aes_observed_drug_result_phenotypes (
    result_id int8 not null,
    list_index int4 not null default 0,
    phenotype_id int8,
    selected_by varchar(255),
    primary key (result_id, list_index)
);

create table assay_result_reading (
    id_assay_result_id int8,
    list_index int4 default 0,
    code varchar(255),
    padded_data varchar(4000),
    reading_epoch int4 default 0,
    reading_number int8,
    ast_assay_result_id int8
);

create table assay_scs_mapping_status (
    assayid int8 not null,
    list_index int4 not null default 0,
    status varchar(255),
    primary key (assayid, list_index)
);

create table assay_shipment (
    id bigserial primary key,
    certificate_of_conformance boolean default false,
    lot_number varchar(255),
    quantity_received int4 default 0,
    receive_date_timestamp timestamp,
    receive_date_timezone varchar(255),
    received_by_name varchar(255)
);

create table assay_well_result (
    assay_id_assay_result_id int8 not null,
    well_key int2 not null default 0,
    well_number int4 default 0,
    offline boolean default false,
    result varchar(255),
    biochemical_key int4 default 0,
    biochemical_mnemo varchar(255),
    biochemical_name varchar(255),
    primary key (assay_id_assay_result_id, well_key)
);

create table ast_analysis_message (
    ast_analysis_message_id bigserial primary key,
    localized_text varchar(4000)
);

-- the isolate's AST analysis messages; the bioART KB update (BioARTUpdateUtil) drops and restores this foreign key
create table isolate_ast_analysis_message (
    isolate_id int8 not null,
    list_index int4 not null default 0,
    ast_analysis_message_id int8 not null,
    primary key (isolate_id, list_index),
    constraint fk_clggncj4q166myj33jh86hnqk foreign key (ast_analysis_message_id) references ast_analysis_message (ast_analysis_message_id)
);

create table audit_session_entry (
    id bigserial primary key,
    entry_type varchar(16) not null,
    received_date_timestamp timestamp,
    received_date_timezone varchar(255),
    username varchar(255),
    comment varchar(4000),
    active boolean default false,
    application_event_type varchar(255),
    new_value varchar(4000),
    old_value varchar(4000),
    user_full_name varchar(255),
    accession_number varchar(255),
    attached_to_context boolean default false,
    card_bar_code varchar(255),
    card_name varchar(255),
    isolate_event_type varchar(255),
    isolate_event_assay_id int8,
    isolate_event_isolate_id int8
);

create table card_usage (
    id bigserial primary key,
    assay_id int8,
    barcode varchar(255),
    card_name varchar(255),
    card_type varchar(255),
    instrument_name varchar(255),
    instrument_serial_number varchar(255),
    lot_number varchar(255),
    qc boolean default false,
    tested_date timestamp
);

create table cassette (
    id bigserial primary key,
    cassette_label varchar(255),
    cassette_number varchar(255),
    creation_date_timestamp timestamp,
    creation_date_timezone varchar(255),
    max_slot_number int4 default 0,
    name varchar(255),
    is_real boolean default false,
    is_virtual boolean default false,
    slot_count int4 default 0,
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
    slot_number int4 default 0,
    terminated_card_id int8,
    reconciliation_record_id int8
);

create table coded_comment (
    id bigserial primary key,
    code varchar(255),
    comment varchar(4000),
    drug_mnemo varchar(255),
    predefined boolean default false
);

create table hls_encoding_type (
    id bigserial primary key,
    bmx_supplied boolean default false,
    classification varchar(255),
    default_encoding boolean default false,
    short_type_name varchar(255),
    status varchar(255),
    type varchar(255)
);

create table hls_organism_encoding_value (
    id bigserial primary key,
    marked_for_deletion boolean default false,
    encoding_type_id int8,
    bmx_organism_code varchar(255),
    bmx_organism_name varchar(255),
    encoding_scheme_organism_code varchar(255),
    encoding_scheme_organism_name varchar(255)
);

create table hls_test_request_type_encoding (
    id bigserial primary key,
    marked_for_deletion boolean default false,
    encoding_type_id int8,
    scheme_code varchar(255),
    scheme_name varchar(255),
    test_type_classification varchar(255),
    default_type boolean default false
);

create table id_configuration (
    id bigserial primary key,
    card_ejection_time varchar(255),
    enable_srf_analysis boolean default false
);
-- the core reads exactly one ID configuration (IDConfigurationDAImpl.getSingleInstance): cards
-- ejected at the hour of the call, no SRF analysis
insert into id_configuration (card_ejection_time, enable_srf_analysis) values ('HOUR_OF_CALL', false);

create table idcard_streamline_qc (
    id bigserial primary key,
    streamline_qc boolean default false
);

create table import_export_ast_configuration (
    id bigserial primary key,
    card_ejection_time varchar(255)
);

create table import_export_ast_drug_key_list (
    id bigserial primary key
);

create table import_export_ast_suppressed_drug_key (
    drug_key_list_id int8 not null,
    list_index int4 not null default 0,
    drug_key int8,
    primary key (drug_key_list_id, list_index)
);

create table import_export_ast_suppressed_org_drug_map (
    ast_configuration_id int8 not null,
    organism_key int8 not null,
    drug_key_list_id int8 not null,
    primary key (ast_configuration_id, organism_key)
);

create table import_export_id_configuration (
    id bigserial primary key,
    card_ejection_time varchar(255),
    enable_srf_analysis boolean default false
);

create table import_export_id_configuration_slashline_org_resolution_map (
    id_configuration_id int8 not null,
    taxon_key int8 not null,
    taxon_resolution_key int8,
    primary key (id_configuration_id, taxon_key)
);

create table instrument (
    id bigserial primary key,
    address varchar(255),
    name varchar(255),
    serial_number varchar(255),
    comm_enabled boolean default false,
    comm_protocol varchar(255),
    deleted boolean default false,
    valid boolean default false,
    cardmap_capacity int4 default 0,
    cardmap_usage int4 default 0,
    carousel_size int4 default 0,
    diluent int4 default 0,
    straws int4 default 0,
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

create table instrument_carousel (
    id bigserial primary key,
    carousel_id varchar(255),
    waste_container_usage int4 default 0,
    current_status_id int8,
    instrument_id int8,
    carousel_key varchar(255)
);

create table instrument_carousel_status (
    id bigserial primary key,
    carousel_id varchar(255),
    reader_status varchar(255),
    record_date timestamp,
    slots_left int4 default 0,
    temperature float4 default 0,
    valid boolean default false,
    history_carousel_id int8,
    list_index int4 default 0
);

create table instrument_firmware_map (
    instrument_id int8 not null,
    board varchar(255) not null,
    firmware_version varchar(255),
    primary key (instrument_id, board)
);

create table instrument_optics_status (
    carousel_status_id int8 not null,
    optics varchar(255) not null,
    status varchar(255),
    primary key (carousel_status_id, optics)
);

create table instrument_type (
    id bigserial primary key,
    cassette_size int4 default 0,
    communication_type varchar(255),
    max_carousel_temperature float4 default 0,
    min_carousel_temperature float4 default 0,
    type varchar(255),
    waste_container_size int4 default 0
);

create table instrument_type_wave_length (
    instrument_type_id int8 not null,
    list_index int4 not null default 0,
    wave_length int4 default 0,
    primary key (instrument_type_id, list_index)
);

create table isolate (
    id bigserial primary key,
    version int4 not null default 0,
    is_qc boolean default false,
    active boolean default false,
    committed boolean default false,
    labid varchar(255),
    isolate_number varchar(255),
    cassette_type varchar(255),
    state varchar(255),
    archived_state varchar(255),
    organism_status varchar(255),
    organism_origin varchar(255),
    confidence_level varchar(255),
    bioart_prelim_state varchar(255),
    state_sent_to_myla varchar(255),
    creation_date_timestamp timestamp,
    creation_date_timezone varchar(255),
    final_date_timestamp timestamp,
    final_date_timezone varchar(255),
    allow_card_level_changes boolean default false,
    bci_id int8,
    bci_organism_host_code varchar(255),
    bio_art_alert boolean default false,
    bioart_comment varchar(4000),
    bioart_prelim_bci_send_requested boolean default false,
    bioart_prelim_print_requested boolean default false,
    bio_number varchar(255),
    card_count_sent_to_myla int4 default 0,
    contains_qc_deviation boolean default false,
    create_version varchar(255),
    duplicate boolean default false,
    initially_sent_to_bci boolean default false,
    isolate_num_sent_to_myla varchar(255),
    lab_id_sent_to_myla varchar(255),
    last_lab_report_print_time timestamp,
    last_reviewer varchar(255),
    last_upload_time timestamp,
    last_versioned_by varchar(255),
    latest_change_comment varchar(4000),
    mcfarland_set_by_device boolean default false,
    mcfarland float4 default 0,
    mcfarland_value_sent_to_myla float4 default 0,
    organism_source varchar(255),
    organism_update_time timestamp,
    pct_probability varchar(255),
    selected_breakpoint_category varchar(255),
    state_rolled_back boolean default false,
    suppress_chart_mic_biological_therapeutic boolean default false,
    suppress_chart_mic_therapeutic boolean default false,
    user_requested_preliminary boolean default false,
    specimen_id int8,
    bench_id int8,
    org_modifier_id int8,
    organism_quantity_id int8,
    applied_organism_quantity_id int8,
    id_isolate_result_id int8,
    bci_download_organism_id int8,
    bci_download_offline_test_id int8,
    aes_isolate_info_id int8,
    aes_detail_report_id int8,
    card_detail_report_id int8,
    list_index int4 default 0
);

create table isolate_aes_all_phenotype (
    isolate_info_id int8 not null,
    list_index int4 not null default 0,
    phenotype_id int8,
    selected_by varchar(255),
    primary key (isolate_info_id, list_index)
);

create table isolate_aes_detail_report (
    id bigserial primary key,
    created_by varchar(255),
    data text,
    renderer_version varchar(255),
    report_date timestamp,
    reporting_session_name varchar(255)
);

create table isolate_aes_reviewed_phenotype (
    isolate_info_id int8 not null,
    list_index int4 not null default 0,
    phenotype_id int8,
    selected_by varchar(255),
    primary key (isolate_info_id, list_index)
);

create table isolate_aol_set (
    isolate_id int8 not null,
    code varchar(255),
    label varchar(255),
    name varchar(255),
    comment varchar(4000),
    primary key (isolate_id)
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
    list_index int4 not null default 0,
    coded_comment_id int8 not null,
    primary key (isolate_id, list_index)
);

create table isolate_electronic_signature (
    isolate_id int8 not null,
    list_index int4 not null default 0,
    change_comment varchar(4000),
    mode varchar(255),
    type varchar(255),
    user_full_name varchar(255),
    user_name varchar(255),
    primary key (isolate_id, list_index)
);

create table isolate_expected_info (
    id bigserial primary key,
    card_def_revision int4 default 0,
    card_definition varchar(255),
    org_code varchar(255),
    version_number varchar(255)
);

create table isolate_expected_result (
    id bigserial primary key,
    result_type varchar(16) not null,
    drug_code varchar(255),
    drug_name varchar(255),
    drug_order int4 default 0,
    high_mic varchar(255),
    low_mic varchar(255),
    biochem_code varchar(255),
    biochem_name varchar(255),
    key_indicator_well boolean default false,
    offline boolean default false,
    reaction varchar(255),
    well_number int4 default 0,
    isolate_expected_info_id int8,
    list_index int4 default 0
);

create table isolate_id_result (
    id bigserial primary key,
    taxon_result_id int8,
    qc_info int8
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
    list_index int4 default 0
);

create table isolate_ren_aes_isolate_information (
    id bigserial primary key,
    aes_confidence varchar(255),
    aes_phenotype_graphical_representation_ref int4 default 0,
    biologic_validation_disabled boolean default false,
    has_mic_corrections boolean default false,
    has_test_corrections boolean default false,
    has_therapeutic_corrections boolean default false,
    has_unusual_mic boolean default false,
    missing_offline_tests boolean default false,
    user_requested_preliminary boolean default false,
    view_prelim_results_mode varchar(255),
    aes_parameter_set int8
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
    key int4 default 0,
    mnemo varchar(255),
    type varchar(255),
    long_name varchar(255),
    drug_family_id int8,
    drug_group_id int8
);

create table ren_drug_family (
    id bigserial primary key,
    key int4 default 0,
    name varchar(255)
);

create table ren_drug_group (
    id bigserial primary key,
    key int4 default 0,
    name varchar(255),
    drug_family_id int8,
    list_index int4 default 0
);

create table resistance_mechanism (
    id bigserial primary key,
    key int4 default 0,
    name varchar(255)
);

create table security_violation (
    id bigserial primary key,
    violation_date timestamp,
    reason varchar(255),
    user_name varchar(255)
);

create table specimen (
    id bigserial primary key,
    lab_id varchar(255),
    collection_date timestamp,
    collection_time varchar(255),
    received_date timestamp,
    received_time varchar(255),
    comment varchar(4000),
    link_level varchar(255),
    linked_to_an_isolate boolean default false,
    source varchar(255),
    type varchar(255),
    type_encoding varchar(255),
    type_name varchar(255),
    patient_id int8
);

create table taxon_result (
    id bigserial primary key,
    aescode varchar(255),
    ast_claimed boolean default false,
    deleted boolean default false,
    key int4 default 0,
    name varchar(255),
    orgsource varchar(255),
    organismcode varchar(255),
    parent_qc_taxon_code varchar(255),
    parent_qc_taxon_short_name varchar(255),
    qcorgcode varchar(255),
    selected_by_user boolean default false,
    shortname varchar(255)
);

create table taxon_result_slashline (
    slashline_taxon_id int8 not null,
    id int8 not null,
    primary key (slashline_taxon_id, id)
);

create table test_request (
    id bigserial primary key,
    request_type varchar(16) not null,
    action_code varchar(255),
    isolate_num varchar(255),
    labid varchar(255),
    placer_order_number varchar(255),
    received_date_timestamp timestamp,
    received_date_timezone varchar(255),
    isolate_id int8,
    specimen_id int8,
    test_request_type_encoding_id int8,
    sent_by_hl7 boolean default false
);

create table web_user_configuration (
    id bigserial primary key,
    username varchar(255),
    rows_per_search_page int4 default 0
);

create table web_user_configuration_column (
    id bigserial primary key,
    selector varchar(255),
    width int4 default 0,
    web_user_configuration_id int8,
    list_index int4 default 0
);

create sequence isolate_bci_id_seq;

-- the AES phenotype graphic of an isolate (not mapped): its id is the reference an AES information
-- row holds, aes_phenotype_graphical_representation_ref the expert system's handle the end of day keeps
create table isolate_aes_information_graphic (
    id int8 primary key,
    aes_phenotype_graphical_representation_ref int8,
    graphic bytea
);

-- the streamline QC setting of an ID card is found by the card's code
alter table idcard_streamline_qc add column id_card_product_id varchar(255);

-- read by the work list (IsolateSummaryDAImpl) beside the quantity of the isolate's modifier
alter table isolate add column organism_quantity varchar(255);

-- tables the isolate export (IsolateImportExportDAImpl) copies whole and nothing here maps:
-- the suppressed drugs of the AST configuration in their table form, the link table of the
-- reconciliation records, the assay keys of exported cassettes
create table ast_configuration_suppressed_org_drug_map (
    ast_configuration_id int8,
    organism_id int8,
    drug_list_id int8
);
create table ast_configuration_suppressed_drug_key (
    drug_list_id int8,
    list_index int4,
    drug_key int8
);
create table cassette_reconciliation_record_slot_reconciliation_record (
    reconciliation_record_id int8,
    slot_reconciliation_record_id int8
);
create table import_export_cassette_assay_key (
    cassette_id int8,
    assay_key int8
);

-- End of core entities (job: entity mappings).
-- REST config: FlexPrepCassetteConfiguration, ProductComponent, KnowledgeComponent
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
-- the device identifier the general configuration reads; a data-only update sets it, empty until then
insert into version_product_component (name, component_version) values ('uniqueDeviceIdentifier', '');

create table version_knowledge_component (
    id bigserial primary key,
    name varchar(255) not null,
    component_version varchar(64),
    component_date timestamp
);

-- GeneralConfiguration (one row)
create table general_configuration (
    id bigserial primary key,
    alarm_age integer not null default 0,
    alarm_count integer not null default 0,
    archive_interval integer not null default 0,
    audit_age integer not null default 0,
    auto_print_include_aesdetail_report boolean not null default false,
    auto_print_include_chart_report boolean not null default false,
    auto_print_include_lab_report boolean not null default false,
    auto_print_lab_report boolean not null default false,
    barcode_retention_length integer not null default 0,
    batch_review_enabled boolean not null default false,
    card_usage_retention varchar(64),
    cassette_style varchar(64),
    computer_location varchar(1024),
    customer_number varchar(1024),
    default_backup_location varchar(1024),
    default_pdf_lab_report_location varchar(1024),
    default_printer varchar(1024),
    electronic_signature_enabled boolean not null default false,
    enable21_cfr boolean not null default false,
    enable_alarm_non_qc_isolates boolean not null default false,
    enable_automatic_backup boolean not null default false,
    enable_bench boolean not null default false,
    enable_breakpoint_category boolean not null default false,
    enable_demographics boolean not null default false,
    enable_duplicate_isolate_check boolean not null default false,
    enable_long_term_storage boolean not null default false,
    enable_mic_discrepancies_review boolean not null default false,
    enable_therapeutic_interpretation_review boolean not null default false,
    ext_communication_option varchar(64),
    facility_name varchar(1024),
    fmla_it_messaging_version varchar(64),
    hls_messaging_version varchar(64),
    inactive_isolate_count integer not null default 0,
    inactive_qc_count integer not null default 0,
    inactivity_interval integer not null default 0,
    instrument_name varchar(1024),
    instrument_status_age integer not null default 0,
    lab_report_print varchar(64),
    laboratory_application_mode varchar(64),
    lis_present boolean not null default false,
    log_file_age integer not null default 0,
    max_communication_wait integer not null default 0,
    max_logon_attempts integer not null default 0,
    mc_farland_enabled boolean not null default false,
    notifier_sleep_length integer not null default 0,
    prompt_to_print_lab_rep_after_qual_and_review boolean not null default false,
    remote_license_code varchar(1024),
    review_isolate_mode varchar(64),
    specimen_age integer not null default 0,
    system_number varchar(1024),
    tech_list_source varchar(64),
    time_to_inactivate_isolate integer not null default 0,
    time_to_maintain_isolate_download integer not null default 0,
    us_customer boolean not null default false
);
-- the core reads exactly one general configuration (GeneralConfigurationDAImpl.getSingleInstance),
-- with the values of a newly installed system: clinical mode, no review step, no host link (BCI
-- option with no BCI link configured), no lab report printed, the technologists of the sign-in service,
-- card usage kept one week, standard (15-card) cassettes; ages in days, the inactivity timer in minutes
insert into general_configuration (alarm_age, alarm_count, archive_interval, audit_age, barcode_retention_length,
    card_usage_retention, ext_communication_option, fmla_it_messaging_version, hls_messaging_version,
    inactive_isolate_count, inactive_qc_count, inactivity_interval, instrument_status_age, lab_report_print,
    laboratory_application_mode, log_file_age, max_communication_wait, max_logon_attempts, notifier_sleep_length,
    review_isolate_mode, specimen_age, tech_list_source, time_to_inactivate_isolate,
    time_to_maintain_isolate_download, cassette_style)
values (30, 100, 30, 365, 30, 'ONE_WEEK', 'OPTION_BCI', 'V6', 'V4', 1000, 100, 30, 30, 'NONE', 'CLINICAL', 30, 5, 3, 5,
    'NO_REVIEW_OR_APPROVE', 30, 'SKEEPER', 7, 7, 'STANDARD_15CARD');

-- ASTConfig (one row)
create table ast_configuration (
    id bigserial primary key,
    card_ejection_time varchar(64),
    enable_greater_convention_for_rmics boolean not null default false,
    suppress_mic_chart_biological_therapeutic boolean not null default false,
    suppress_mic_chart_therapeutic boolean not null default false,
    suppressed_org_drug_map bytea,
    view_prelim_results varchar(64)
);

-- the core reads exactly one AST configuration (ASTConfigurationDAImpl.getSingleInstance): cards
-- ejected at the hour of the call, no preliminary results shown
insert into ast_configuration (card_ejection_time, view_prelim_results) values ('HOUR_OF_CALL', 'VIEW_NONE');

-- BciDownloadOrganism, BciDownloadOfflineTest
create table bci_download_organism (
    id bigserial primary key,
    lab_id varchar(255),
    isolate_number varchar(255),
    creation_date_timestamp timestamp,
    creation_date_timezone varchar(255),
    bmx_organism_code varchar(255),
    organism_code varchar(255),
    organism_name varchar(255),
    download_error varchar(64),
    organism_origin varchar(255)
);

create table bci_download_offline_test (
    id bigserial primary key,
    lab_id varchar(255),
    isolate_number varchar(255),
    creation_date_timestamp timestamp,
    creation_date_timezone varchar(255),
    offline_test_code varchar(255),
    offline_test_bmx_code varchar(255),
    offline_test_name varchar(255),
    offline_test_result varchar(255),
    offline_test_result_bmx_code varchar(255),
    download_error varchar(64)
);

-- NDU import (NduImport): KB phenotypes and the result validation rows made from them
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
-- CommonKBConfig (one row): the root organism of the AST taxon tree, which the knowledge base names
create table common_kb_configuration (
    id bigserial primary key,
    root_organism_id bigint
);
insert into common_kb_configuration default values;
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
    cardname varchar(255),
    card_code varchar(255),
    card_product varchar(255),
    deleted boolean not null default false
);
create table if not exists carddef_flex (
    id bigserial primary key,
    carddef_id bigint references carddef (id),
    -- the drug and QC organism of the knowledge base are not keys: the isolate export copies the
    -- card tables into a database whose knowledge base may lack them
    ast_drug_id bigint,
    card_code varchar(255),
    manufacture_sequence integer not null default 0,
    well_count integer not null default 0
);
create table if not exists carddef_qctaxons (
    carddef_id bigint not null references carddef (id),
    taxon_id bigint not null,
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

-- Language injection (PostgresLanguageInjector): the localized names it writes
create table if not exists commonkb.drug_family (
    id bigint primary key,
    family_key integer not null default 0,
    name varchar(255),
    sort_index integer not null default 0,
    root_family_id bigint references commonkb.drug_family (id)
);
create table if not exists commonkb.drug (
    id bigint primary key,
    drug_key integer not null default 0,
    mnemo varchar(255),
    name varchar(255),
    short_name varchar(255),
    sort_index integer not null default 0,
    type varchar(32),
    drug_family_id bigint references commonkb.drug_family (id),
    drug_group_id bigint references commonkb.drug_family (id)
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
create table if not exists bioart_antibiotic (
    id bigserial primary key,
    drug_mnemo varchar(255),
    drug_full_name varchar(255),
    condition_id bigint references bioart_antibiotic_condition (id),
    analysis_action_id bigint,
    reporting_action_id bigint
);

-- Core entities, continued (job: entity mappings): the scheme of an antibiotic encoding value
alter table antibiotic_encoding_value add column encoding_type_id int8;
-- KB loaders: the slashline resolutions of the ID configuration; the BCI link
-- configurations and the KB's organism translations (BciConfiguration.hbm.xml, loaded and completed
-- by BciLoaderAndResolver).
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
create table if not exists bci_translation_secondary_host_codes (
    bci_translation_configuration_id bigint not null references bci_translation_configuration (id),
    code varchar(255)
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

create table if not exists idkb.ren_id_carddef (
    id bigint primary key,
    card_code varchar(255),
    card_name varchar(255)
);

-- Core entities, continued (job: entity mappings): what the ID card definition mapping reads
-- besides the code and name of the knowledge-base table above
alter table idkb.ren_id_carddef add column card_description varchar(255);
alter table idkb.ren_id_carddef add column card_category varchar(255);
alter table idkb.ren_id_carddef add column card_class varchar(255);
alter table idkb.ren_id_carddef add column card_def_revision int4 default 0;
alter table idkb.ren_id_carddef add column card_product varchar(255);
alter table idkb.ren_id_carddef add column card_type varchar(255);
alter table idkb.ren_id_carddef add column know_base_id int4 default 0;
alter table idkb.ren_id_carddef add column max_incubation_time int4 default 0;
alter table idkb.ren_id_carddef add column pipettor_vol int4 default 0;
alter table idkb.ren_id_carddef add column srf_card boolean default false;
alter table idkb.ren_id_carddef add column srf_card_code varchar(255);
alter table idkb.ren_id_carddef add column well_map varchar(4000);
alter table idkb.ren_id_carddef add column mcfarland_range_id int8;

-- Knowledge-base tables the core reads (KB entity mappings): the ID knowledge base (its card
-- definitions' wells, biochemical tests, offline tests and know bases with their taxa and partition,
-- the empty wells of a card), the organisms of a slashline, the AST offline tests, taxon groups and
-- non-antibiotic tests, the lab's SRF taxa and biopatterns, the unresolved organisms of bioART.
-- Names as the product's SQL and the KB loaders give them (srf_taxon.card_definition_id with its
-- key srf_taxon_card_definition_fk, taxa_know_base, part_class, kb_organism_ref, organism_code;
-- carddef_offlinetest.cardef_id); no other foreign keys (the KB loads replace rows in their order).
-- the SRF twins of the ID cards the core makes take their ids here, above those of the knowledge base
create sequence idkb.ren_id_carddef_srf_seq start 500000;
create table idkb.ren_biochemical (
    id int8 primary key,
    biochemical_key int4 default 0,
    mnemo varchar(255),
    name varchar(255),
    short_name varchar(255)
);
create table idkb.know_bases (
    know_base_id int4 primary key,
    part_know_id int4
);
create table idkb.part_know_base (
    part_know_id int4 primary key,
    know_base_id int4 default 0,
    nbr_class int4 default 0
);
create table idkb.part_class (
    part_class_id int4 primary key,
    part_know_id int4 default 0,
    taxon_id int4 default 0,
    classif_type char(1),
    biotype_flag boolean default false
);
create table idkb.taxa_know_base (
    taxon_know_id int4 primary key,
    know_base_id int4 default 0,
    taxon_id int8,
    taxon_order int4 default 0,
    taxon_weight int4 default 0
);
create table idkb.taxa_know_base_part_class (
    taxon_know_id int4 not null,
    part_class_id int4 not null
);
create table idkb.biochtest_know (
    biochtest_id int4 primary key,
    mnemo_test varchar(255),
    know_base_id int4
);
create table idkb.typic_and_stat (
    id bigserial primary key,
    taxon_know_id int4,
    biochtest_id int4,
    status_attr char(1),
    typic1 int2 default 0,
    typic2 int2 default 0,
    typic3 int4 default 0,
    typic4 int4 default 0,
    typic5 int4 default 0
);
create table idkb.ren_id_welldef (
    id int8 primary key,
    carddef_id int8,
    biochemical_id int8,
    biochtest_id int4,
    loca_well int4 default 0,
    loca_ctrl int4 default 0,
    flag_test_ctrl varchar(255),
    wavelength int2 default 0
);
-- the wells of a card (an SRF twin lists the wells of its card)
create table idkb.ren_id_carddef_welldef (
    carddef_id int8 not null,
    welldef_id int8 not null
);
create table idkb.ren_id_offlinetest (
    id int8 primary key,
    code varchar(255),
    name varchar(255),
    test_order int4 default 0,
    test_type varchar(255),
    biochtest_id int4
);
-- the possible results of an offline test (RenAesTherapeuticInterpretation codes), in their order
create table idkb.ren_id_offlinetest_result (
    offline_test_id int8 not null,
    list_index int4 not null,
    result_code varchar(255),
    primary key (offline_test_id, list_index)
);
create table idkb.ren_id_carddef_offlinetest (
    carddef_id int8 not null,
    offline_test_id int8 not null
);
create table idkb.empty_card_well (
    id int8 primary key,
    card_id int4 default 0
);
-- the organisms a slashline organism stands for
create table commonkb.organism_slashline (
    organism_id int8 not null,
    slashline_taxon_id int8 not null
);
create table offlinetest (
    id bigserial primary key,
    code varchar(255),
    name varchar(255),
    test_order int4 default 0,
    test_type varchar(255)
);
create table offlinetest_result (
    offline_test_id int8 not null,
    list_index int4 not null,
    result_code varchar(255),
    primary key (offline_test_id, list_index)
);
create table carddef_offlinetest (
    cardef_id int8 not null,
    offline_test_id int8 not null,
    id bigserial primary key
);
create table ast_taxon_group (
    id bigserial primary key,
    taxon_group_code varchar(255)
);
create table test_result_interpretation (
    id bigserial primary key,
    interp_ast varchar(255),
    display_interp varchar(255),
    display_mic varchar(255)
);
create table non_antibiotic_test_result (
    id bigserial primary key,
    positive_result_id int8,
    negative_result_id int8
);
create table non_antibiotic_test_result_ast_drug (
    test_result_id int8 not null,
    ast_drug_id int8 not null
);
create table srf_taxon (
    id bigserial primary key,
    card_definition_id int8,
    organism_code varchar(255),
    external_organism_code varchar(255),
    mnemo varchar(255),
    name varchar(255),
    comment varchar(4000),
    status varchar(255),
    kb_organism_ref int8,
    taxa_know_base int4,
    part_class int4,
    constraint srf_taxon_card_definition_fk foreign key (card_definition_id) references idkb.ren_id_carddef (id)
);
create table srf_biopattern (
    id bigserial primary key,
    card_definition_id int8,
    srf_taxon_id int8,
    accession_id varchar(255),
    barcode varchar(255),
    bionumber varchar(255),
    colony_morphology_comment varchar(4000),
    comment varchar(4000),
    copied_by varchar(255),
    gram_stain_reaction varchar(255),
    gram_stain_shape varchar(255),
    original_taxon_name varchar(255),
    transfer_date varchar(255)
);
create table unresolved_organism (
    id bigserial primary key,
    mnemo varchar(255)
);
-- End of the knowledge-base tables the core reads.

-- Core entities, continued (job: entity mappings): the work list and cassette searches
-- (IsolateSummaryDAImpl, CassetteDAImpl, CassetteSearchType) read the AST card's McFarland range as
-- carddef.mcfarland_range_id
alter table carddef add column mcfarland_range_id int8;

-- Lab report: the card type of an AST card definition; the position of an offline result in
-- its assay's list
alter table carddef add column card_type varchar(32);
alter table assay_offline_result add column list_index int4;
-- End of day: the time zone of an assay creation record's date (queried as creationDate.t).
alter table assay_creation_record add column creation_date_timezone varchar(255);
-- the flag of a bench to delete is the column "delete" (GeneralConfigBSImpl.deleteBenches).
alter table bench rename column deleted_flag to "delete";
-- whether an application audit entry was archived (the end of day deletes those).
alter table audit_session_entry add column is_archived boolean default false;

-- the AST configuration (exported with the isolates) starts with no suppressed drugs:
-- an empty map (a serialized java.util.HashMap)
update ast_configuration set suppressed_org_drug_map = decode('aced0005737200116a6176612e7574696c2e486173684d61700507dac1c31660d103000246000a6c6f6164466163746f724900097468726573686f6c6478703f400000000000007708000000100000000078', 'hex')
    where suppressed_org_drug_map is null;

-- Session archives: the master index of the archived isolates (ArchivedIsolateVO.hbm.xml; the last
-- archive is max(archivedate), SessionArchiveMasterIndexDBAccess)
create table if not exists isolate_archive_entry (
    id bigserial primary key,
    handle bytea,
    lab_id varchar(255),
    isolate_number varchar(255),
    qc_ref_id varchar(255),
    qc_isolate boolean not null default false,
    isolate_time timestamp,
    archivedate timestamp,
    accession_number varchar(255),
    org_mnemo varchar(255),
    org_short_name varchar(255),
    media_id varchar(255),
    archive_file_name varchar(255)
);
-- end of session archives

-- Isolate export: the card tables it copies whole besides carddef, carddef_flex, carddef_qctaxons and
-- carddef_offlinetest (IsolateImportExportDAImpl.exportIsolatesById), which the KB loaders' removal of
-- a formulation empties (RemovedFormulationDataRemover)
create table if not exists carddef_welldef (
    id bigserial primary key,
    flex_id bigint references carddef_flex (id)
);
create table if not exists carddef_deduced_drugs (
    carddef_id bigint not null references carddef (id),
    drug_id bigint
);
create table if not exists carddef_super_flex_map (
    id bigint not null references carddef (id),
    super_flex_id bigint
);
-- end of isolate export

-- bioART rules (BioARTRule.hbm.xml); conditions and committees as rule XML
create table if not exists bioart_rule (
    id bigserial primary key,
    rule_number int4 not null default 0,
    rule_name varchar(255),
    status_number int4 not null default 0,
    rule_type varchar(64),
    category varchar(64),
    mic_committees_xml text,
    conditions_xml text
);
-- the actions of the rules (BioARTAction.hbm.xml): one row per action, its class name in
-- action_type; the coded comments, AST analysis messages and antibiotic formulations they name
create table if not exists bioart_action (
    id bigserial primary key,
    rule_id bigint,
    list_index int4,
    action_type varchar(255) not null,
    send_to_bci boolean,
    auto_print boolean,
    force_final boolean,
    comment varchar(4000),
    alternate_organism_label_id bigint
);
create table if not exists bioart_action_coded_comment (
    action_id bigint not null,
    list_index int4 not null,
    coded_comment_id bigint not null,
    primary key (action_id, list_index)
);
create table if not exists bioart_action_ast_analysis_message (
    action_id bigint not null,
    ast_analysis_message_id bigint not null,
    primary key (action_id, ast_analysis_message_id)
);
create table if not exists bioart_antibiotic_formulation (
    antibiotic_id bigint not null,
    list_index int4 not null,
    formulation varchar(255),
    primary key (antibiotic_id, list_index)
);
-- end of bioART rules

-- what an expertise reads of an AST card's drug (ASTDrug.drugPOJO, mnemoForAES)
alter table ast_drug add column if not exists drug_id bigint;
alter table ast_drug add column if not exists mnemo_for_aes varchar(255);
-- the drug's type (S a tested drug, D a deduced one), which the deducible drugs of a card category are found by
alter table ast_drug add column if not exists drug_type varchar(32);
-- what a new virtual card definition is made of: its drugs' well counts and control drugs, its
-- taxon group, its flexes' wells
alter table ast_drug add column if not exists well_count integer not null default 0;
alter table ast_drug add column if not exists drug_control varchar(255);
alter table carddef add column if not exists taxon_group_id int8;
alter table carddef_welldef add column if not exists well_id varchar(255);
alter table carddef_welldef add column if not exists well_use_value integer not null default 0;
-- Host link BCI: the settings of a link, its offline test host codes and the messages of the links.
alter table bci_configuration add column if not exists bci_communication_port varchar(255);
alter table bci_configuration add column if not exists automatic_transfer boolean not null default false;
alter table bci_configuration add column if not exists bci_upload_enabled boolean not null default false;
alter table bci_configuration add column if not exists download_isolate_enabled boolean not null default false;
alter table bci_configuration add column if not exists multi_organism_host_codes_allowed boolean not null default false;
alter table bci_configuration add column if not exists send_deduced_drugs boolean not null default false;
alter table bci_configuration add column if not exists send_disabled_with_comment_drugs boolean not null default false;
alter table bci_configuration add column if not exists send_drug_for_dash_interpretation boolean not null default false;
alter table bci_configuration add column if not exists send_drug_for_ie_interpretation boolean not null default false;
alter table bci_configuration add column if not exists send_preliminary_results boolean not null default false;
alter table bci_configuration add column if not exists send_suppressed_drugs boolean not null default false;
alter table bci_configuration add column if not exists send_suppressed_mic boolean not null default false;
alter table bci_configuration add column if not exists send_suppressed_tests boolean not null default false;
alter table bci_configuration add column if not exists sending_to_observa boolean not null default false;
alter table bci_configuration add column if not exists update_duplicate_demographics boolean not null default false;
alter table bci_configuration add column if not exists minimum_lab_id_width integer not null default 0;
alter table bci_configuration add column if not exists padding_character char(1) not null default ' ';
alter table bci_configuration add column if not exists case_of_data varchar(32);
alter table bci_configuration add column if not exists character_set varchar(32);
alter table bci_configuration add column if not exists download_date_format varchar(32);
alter table bci_configuration add column if not exists upload_date_format varchar(32);
alter table bci_configuration add column if not exists field_length varchar(32);
create table if not exists bci_offline_test_result_translation (
    id bigserial primary key,
    aix_code varchar(255),
    bmx_code varchar(255),
    result varchar(255),
    bci_offline_test_translation_id bigint references bci_offline_test_translation (id)
);
create table if not exists bci_offline_test_translation_configuration (
    bci_configuration_id bigint not null references bci_configuration (id),
    host_code varchar(255),
    bci_offline_test_translation_id bigint references bci_offline_test_translation (id)
);
create table if not exists bci_offline_test_result_translation_configuration (
    bci_configuration_id bigint not null references bci_configuration (id),
    host_code varchar(255),
    bci_offline_test_result_translation_id bigint references bci_offline_test_result_translation (id)
);
create table if not exists bci_message (
    id bigserial primary key,
    bci_link_name varchar(255),
    message text,
    direction varchar(32),
    received_date timestamp
);
alter table bci_field add column if not exists field_type varchar(32);
-- the BCI-Net settings of the system (one row, BCI-Net off, no analysis system name yet), read by every start of the link
insert into bci_net_configuration (analysis_system_name, bci_net_enabled) select '', false where not exists (select 1 from bci_net_configuration);
-- End of host link BCI.

-- Instrument messages: the revision, class, description and well map of an AST card definition
-- (the latest revision is looked up; the cards of one isolate are checked by class; readings are
-- padded by the well map); the AST card catalog of the knowledge base (the ID card that mates with
-- each AST card class).
alter table carddef add column card_def_revision int4 not null default 0;
alter table carddef add column card_category varchar(255);
alter table carddef add column card_description varchar(255);
alter table carddef add column well_map varchar(4000);
-- AST card definitions of the card tool and the card maintenance: the card's class, pipettor volume,
-- maximum incubation time, physical size (well-map size), creator, creation date and vet flag; a flex's
-- QC antibiotic; a drug's well map characters; the organisms an AST or ID card is for (no keys: the
-- removal of a formulation and the isolate import delete card definitions without them).
alter table carddef add column if not exists card_class varchar(255);
alter table carddef add column if not exists pipettor_vol int4 not null default 0;
alter table carddef add column if not exists max_incubation_time int4 not null default 0;
alter table carddef add column if not exists card_physical varchar(255);
alter table carddef add column if not exists creator varchar(255);
alter table carddef add column if not exists creation_date varchar(255);
alter table carddef add column if not exists vet_card boolean not null default false;
alter table carddef_flex add column if not exists qc_antibiotic_id bigint;
alter table ast_drug add column if not exists drug_map varchar(255);
create table if not exists carddef_taxons (
    carddef_id bigint not null,
    taxon_id bigint not null
);
create table if not exists idkb.ren_id_carddef_taxons (
    carddef_id bigint not null,
    taxon_id bigint not null
);
create table ast_card_catalog (
    id bigserial primary key,
    card_class varchar(32),
    id_mate_name varchar(255),
    max_incubation_time int4 not null default 0,
    pipetter_volume int4 not null default 0,
    mcfarland_range_id int8
);
