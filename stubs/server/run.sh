#!/usr/bin/env bash
# Starts or stops the replacement API/search/media server of this build (stubs/server/server.py).
#   run.sh [start]  makes the certificate and trust store if missing, starts the server in the
#                   background and waits until it answers
#   run.sh stop     stops it
# Run directory (RUN_DIR, default target/server): server.p12/server.pem/server.crt (certificate for
# the app's host names, made with keytool, key converted with openssl), truststore.p12 (password
# "changeit", for -Djavax.net.ssl.trustStore), server.pid, server.ready, server.log, contact.log.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
run="${RUN_DIR:-$here/../../target/server}"
mkdir -p "$run"
run="$(cd "$run" && pwd)"
pass=changeit
hosts=api.realty-app.example,search.realty-app.example,staging.realty-app.example,search-staging.realty-app.example,rest.media-host.example

running() { [ -f "$run/server.pid" ] && kill -0 "$(cat "$run/server.pid")" 2>/dev/null; }

case "${1:-start}" in
start)
	if running; then
		echo "server already running (pid $(cat "$run/server.pid"))"
		exit 0
	fi
	if [ ! -f "$run/server.pem" ] || [ ! -f "$run/truststore.p12" ]; then
		rm -f "$run/server.p12" "$run/server.pem" "$run/server.crt" "$run/truststore.p12"
		keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
			-dname "CN=api.realty-app.example" -ext "SAN=dns:${hosts//,/,dns:}" \
			-keystore "$run/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
		keytool -exportcert -rfc -alias server -keystore "$run/server.p12" -storepass "$pass" \
			-file "$run/server.crt" 2>/dev/null
		keytool -importcert -noprompt -alias realty-app-server -file "$run/server.crt" \
			-keystore "$run/truststore.p12" -storetype PKCS12 -storepass "$pass" 2>/dev/null
		openssl pkcs12 -in "$run/server.p12" -passin "pass:$pass" -nodes -out "$run/server.pem" 2>/dev/null
	fi
	rm -f "$run/server.ready"
	nohup python3 "$here/server.py" --cert "$run/server.pem" --run-dir "$run" >>"$run/server.log" 2>&1 &
	echo $! >"$run/server.pid"
	for _ in $(seq 50); do
		# ready once this process has bound its ports (server.ready holds its pid) and answers
		if [ "$(cat "$run/server.ready" 2>/dev/null)" = "$(cat "$run/server.pid")" ] &&
			python3 - "$run/server.crt" <<'EOF' 2>/dev/null; then
import http.client, ssl, sys
ctx = ssl.create_default_context(cafile=sys.argv[1])
ctx.check_hostname = False
c = http.client.HTTPSConnection("127.0.0.1", 443, context=ctx, timeout=2)
c.request("GET", "/1.1/syncstruct/", headers={"Host": "api.realty-app.example"})
c.getresponse()
EOF
			echo "server running (pid $(cat "$run/server.pid")), log $run/server.log"
			exit 0
		fi
		if ! running; then
			break
		fi
		sleep 0.2
	done
	echo "server did not start, see $run/server.log" >&2
	tail -n 20 "$run/server.log" >&2
	if running; then
		kill "$(cat "$run/server.pid")"
	fi
	rm -f "$run/server.pid"
	exit 1
	;;
stop)
	if running; then
		kill "$(cat "$run/server.pid")"
		echo "server stopped"
	fi
	rm -f "$run/server.pid" "$run/server.ready"
	;;
*)
	echo "usage: $0 [start|stop]" >&2
	exit 2
	;;
esac
