#!/usr/bin/env bash
# The start: builds if needed and runs the app from its launcher in Robolectric against the servers'
# stand-in (server.AppStart). Screenshots go to target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
