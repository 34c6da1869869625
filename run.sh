#!/usr/bin/env bash
# Starts the app as its users would: the service stand-in on this machine, then IssueActivity
# under Robolectric (a phone, or the device of the Robolectric qualifier given, e.g. sw600dp).
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8080 --bind 127.0.0.1 --directory stubs/service >/dev/null 2>&1 &
service=$!
trap 'kill $service' EXIT
sleep 1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dqualifiers="${1:-}"
echo "screenshot: target/screen.png"
