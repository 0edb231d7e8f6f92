#!/usr/bin/env bash
# Installs (when missing) and starts the database servers on localhost, then creates the databases and users
# named in 002_brimelia/src/main/resources/bis-audit.properties:
#   MariaDB    bis_audit + FOIS_NSI, user bis/bis   (appPersistenceUnit, nsiPersistenceUnit)
#   PostgreSQL fois, user fois/fois                  (foisPersistenceUnit: stand-in for the FOIS database)
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
sudo=""; [ "$(id -u)" = 0 ] || sudo="sudo"

if ! command -v mariadbd >/dev/null && ! [ -x /usr/sbin/mariadbd ]; then
	$sudo apt-get update -q && $sudo apt-get install -y -q mariadb-server
fi
if ! command -v pg_ctlcluster >/dev/null; then
	$sudo apt-get update -q && $sudo apt-get install -y -q postgresql
fi

# MariaDB
if ! $sudo mariadb-admin ping >/dev/null 2>&1; then
	$sudo mkdir -p /run/mysqld && $sudo chown mysql:mysql /run/mysqld
	$sudo sh -c 'nohup mariadbd-safe --user=mysql >/dev/null 2>&1 &'
	for i in $(seq 60); do $sudo mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
$sudo mariadb -e "
	CREATE DATABASE IF NOT EXISTS bis_audit CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
	CREATE DATABASE IF NOT EXISTS FOIS_NSI CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
	CREATE USER IF NOT EXISTS 'bis'@'localhost' IDENTIFIED BY 'bis';
	CREATE USER IF NOT EXISTS 'bis'@'127.0.0.1' IDENTIFIED BY 'bis';
	GRANT ALL ON bis_audit.* TO 'bis'@'localhost'; GRANT ALL ON FOIS_NSI.* TO 'bis'@'localhost';
	GRANT ALL ON bis_audit.* TO 'bis'@'127.0.0.1'; GRANT ALL ON FOIS_NSI.* TO 'bis'@'127.0.0.1';"

# PostgreSQL
cluster=$(pg_lsclusters -h | head -1)
version=$(echo "$cluster" | awk '{print $1}'); name=$(echo "$cluster" | awk '{print $2}')
if [ -z "$version" ]; then
	version=$(ls /usr/lib/postgresql | sort -n | tail -1); name=main
	$sudo pg_createcluster "$version" "$name"
fi
pg_lsclusters -h | awk -v v="$version" -v n="$name" '$1==v && $2==n {print $4}' | grep -q online || $sudo pg_ctlcluster "$version" "$name" start
psql_admin() { if [ "$(id -u)" = 0 ]; then su postgres -c "psql -q -v ON_ERROR_STOP=1 $*"; else sudo -u postgres psql -q -v ON_ERROR_STOP=1 "$@"; fi; }
psql_admin "-tc \"SELECT 1 FROM pg_roles WHERE rolname='fois'\"" | grep -q 1 || psql_admin "-c \"CREATE ROLE fois LOGIN PASSWORD 'fois'\""
psql_admin "-tc \"SELECT 1 FROM pg_database WHERE datname='fois'\"" | grep -q 1 || psql_admin "-c \"CREATE DATABASE fois OWNER fois\""
echo "databases ready"
