#!/usr/bin/env bash
# Installs MariaDB when missing, starts it, creates the database (and the tests' own, backend_test)
# and its user, loads the schema.
# Safe to run twice.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null && ! command -v mysqld >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS backend;
CREATE DATABASE IF NOT EXISTS backend_test;
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
GRANT ALL ON `backend%`.* TO 'backend'@'localhost';
GRANT ALL ON `backend%`.* TO 'backend'@'127.0.0.1';
SQL
for database in backend backend_test; do
    mariadb "$database" < src/main/resources/schema.sql
done
