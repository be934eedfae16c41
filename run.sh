#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity.
# Usage: ./run.sh [key=value,...] [uri] [tap;tap...]   e.g. ./run.sh sectionId=12   or   ./run.sh "" migrantes://section/12
#   taps: a shown text or a view id name, tapped in turn, e.g. ./run.sh sectionId=4 "" "Podcast 1: Arriving;player_play"
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dlaunch.extras="${1:-}" -Dlaunch.uri="${2:-}" -Dlaunch.taps="${3:-}"
