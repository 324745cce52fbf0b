#!/usr/bin/env bash
# Runs a command with the game's Parse server up on this machine, then stops it:
# PostgreSQL on 127.0.0.1:5433 and parse-server on 127.0.0.1:1337 (as res/values/parse.xml says),
# with the config params saveUsers and saveGameSessions on.
# Usage: bash parse-server/run-with-parse.sh COMMAND [ARGS...]
set -u
here=$(cd "$(dirname "$0")" && pwd)
export PARSE_SERVER_URL=http://127.0.0.1:1337/parse
export PARSE_APP_ID=slideit
export PARSE_MASTER_KEY=slideit-master-key
CLIENT_KEY=slideit-client-key
PG_PORT=5433

pgbin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)
if [ -z "$pgbin" ]; then
  apt-get update -qq && apt-get install -y -qq postgresql >/dev/null || exit 1
  pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
fi
[ -x "$here/node_modules/.bin/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund) || exit 1

data=$(mktemp -d)
chown postgres "$data"
parse_pid=
stop() {
  [ -n "$parse_pid" ] && kill "$parse_pid" 2>/dev/null && wait "$parse_pid" 2>/dev/null
  su postgres -c "$pgbin/pg_ctl -D $data/db -m fast stop" >/dev/null 2>&1
  rm -rf "$data"
}
trap stop EXIT

su postgres -c "$pgbin/initdb -D $data/db -U postgres --auth=trust" >"$data/initdb.log" 2>&1 || { cat "$data/initdb.log"; exit 1; }
su postgres -c "$pgbin/pg_ctl -D $data/db -l $data/postgres.log -w start -o '-p $PG_PORT -k $data -c listen_addresses=127.0.0.1'" >/dev/null \
  || { cat "$data/postgres.log"; exit 1; }

(cd "$data" && exec "$here/node_modules/.bin/parse-server" --appId "$PARSE_APP_ID" --clientKey "$CLIENT_KEY" --masterKey "$PARSE_MASTER_KEY" \
  --databaseURI "postgres://postgres@127.0.0.1:$PG_PORT/postgres" --host 127.0.0.1 --port 1337 \
  --allowClientClassCreation true >"$data/parse-server.log" 2>&1) &
parse_pid=$!
for _ in $(seq 120); do
  curl -sf "$PARSE_SERVER_URL/health" >/dev/null && break
  sleep 0.5
done
curl -sf -X PUT "$PARSE_SERVER_URL/config" -H "X-Parse-Application-Id: $PARSE_APP_ID" \
  -H "X-Parse-Master-Key: $PARSE_MASTER_KEY" -H "Content-Type: application/json" \
  -d '{"params":{"saveUsers":true,"saveGameSessions":true}}' >/dev/null \
  || { echo "parse-server did not start:"; cat "$data/parse-server.log"; exit 1; }

"$@"
