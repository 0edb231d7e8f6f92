#!/usr/bin/env bash
# Starts BIS-Audit: the databases (installed when missing), then the war in Tomcat 9 on http://localhost:8080/
set -euo pipefail
cd "$(dirname "$0")"
bash scripts/databases.sh
mvn -B -q install -DskipTests
exec mvn -B -f 002_brimelia/pom.xml cargo:run
