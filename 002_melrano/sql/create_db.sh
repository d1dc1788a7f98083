#!/usr/bin/env bash
# Installs and starts PostgreSQL where needed, then creates the database and user of
# config/default.properties afresh and loads schema.sql into it. Run as root.
set -e
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v pg_ctlcluster >/dev/null; then
    apt-get update && apt-get install -y postgresql
fi
read -r version cluster _ < <(pg_lsclusters -h | head -n 1)
pg_ctlcluster "$version" "$cluster" status >/dev/null || pg_ctlcluster "$version" "$cluster" start
as_postgres() { runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -c "SET client_min_messages = warning" -c "$1"; }
as_postgres "DROP DATABASE IF EXISTS melrano"
as_postgres "DROP ROLE IF EXISTS melrano"
as_postgres "CREATE ROLE melrano LOGIN PASSWORD 'melrano'"
as_postgres "CREATE DATABASE melrano OWNER melrano"
PGPASSWORD=melrano psql -q -v ON_ERROR_STOP=1 -h localhost -U melrano -d melrano -f "$here/schema.sql"
