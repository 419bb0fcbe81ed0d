-- Tables the knowledge base loaders write (OtherLoader, the BCI, bioART and ID loaders and the
-- removal of formulations in 005), in the columns their SQL and loader configurations name.
-- Run after db/ren-schema.sql (psql -f); tables the server's schema already holds are kept.

-- OtherLoader (OtherLoader.config, OtherUpdater.config)
create table if not exists version_product_component (
    id bigint primary key,
    name varchar(255),
    component_version varchar(64)
);
