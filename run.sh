#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity.
# Usage: ./run.sh [key=value,...] [uri]   e.g. ./run.sh sectionId=12   or   ./run.sh "" migrantes://section/12
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlaunch.extras="${1:-}" -Dlaunch.uri="${2:-}"
