-- Tables the knowledge base loaders write (OtherLoader, the BCI, bioART and ID loaders and the
-- removal of formulations in 005), in the columns their SQL and loader configurations name.
-- Run after db/ren-schema.sql (psql -f); tables the server's schema already holds are kept.

-- OtherLoader (OtherLoader.config, OtherUpdater.config)
create table if not exists version_product_component (
    id bigint primary key,
    name varchar(255),
    component_version varchar(64)
);

-- ExtendedIDKBLoader (IDKBLoader.config): the ID card definitions of the ID knowledge base and the
-- streamline QC entries of SRF cards (the SRF taxa and biopatterns it points at the reloaded cards
-- are the server's)
create table if not exists idkb.ren_id_carddef (
    id bigint primary key,
    card_code varchar(255),
    card_name varchar(255)
);
create table if not exists idcard_streamline_qc (
    id bigserial primary key,
    id_card_product_id varchar(255)
);

-- BioARTLoader (BioARTLoader*.config): the conditions of the bioART rules and their organisms
-- (BioARTUpdateUtil deletes those of condition 0)
create table if not exists bart_condition (
    condition_id bigint primary key,
    description varchar(1024)
);
create table if not exists bart_condition_organism (
    condition_id bigint not null,
    organism_id bigint not null,
    constraint bart_condition_organism_condition_fk foreign key (condition_id) references bart_condition (condition_id)
);
create table if not exists bart_condition_organism_list (
    condition_id bigint not null,
    organism_list varchar(255) not null,
    constraint bart_condition_organism_list_condition_fk foreign key (condition_id) references bart_condition (condition_id)
);
