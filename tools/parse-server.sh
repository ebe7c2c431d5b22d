#!/usr/bin/env bash
# Installs (once) and starts the Parse server that holds the app's accounts: parse-server from the
# npm registry on PostgreSQL from Debian, app id "island" (Constant.PARSE_APP_ID), served at
# http://127.0.0.1:$PARSE_PORT/parse/ (point Constant.PARSE_SERVER_URL there).
# Usage: tools/parse-server.sh   (run as root; PARSE_PORT defaults to 1337, PARSE_HOME, where
# parse-server is installed and logs, to /opt/island-parse)
set -euo pipefail
port=${PARSE_PORT:-1337}
home=${PARSE_HOME:-/opt/island-parse}
url=http://127.0.0.1:$port/parse

if curl -sf "$url/health" >/dev/null; then
  echo "parse-server already running at $url/"
  exit 0
fi

# PostgreSQL: Debian's cluster, a role and a database for the app
if ! command -v pg_ctlcluster >/dev/null; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_lsclusters -h | grep "^$ver main" | grep -q online || pg_ctlcluster "$ver" main start
psql_() { su postgres -c "psql -tAc \"$1\""; }
[ "$(psql_ "select 1 from pg_roles where rolname='island'")" = 1 ] || psql_ "create role island login password 'island'"
[ "$(psql_ "select 1 from pg_database where datname='island'")" = 1 ] || psql_ "create database island owner island"

# parse-server
mkdir -p "$home"
[ -x "$home/node_modules/.bin/parse-server" ] || npm install --prefix "$home" --no-audit --no-fund parse-server@9.10.0
nohup node "$home/node_modules/.bin/parse-server" --appId island --masterKey island-master \
  --databaseURI postgres://island:island@127.0.0.1:5432/island --port "$port" --mountPath /parse \
  --allowClientClassCreation true > "$home/parse-server.log" 2>&1 &
for _ in $(seq 60); do
  curl -sf "$url/health" >/dev/null && { echo "parse-server running at $url/"; exit 0; }
  sleep 1
done
tail -20 "$home/parse-server.log"
exit 1
