#!/bin/bash
# Starts the player: MainActivity under Robolectric (the Android host here) against the stand-ins
# (CMS on 8088 serving stubs/cms, Amino API on 8090, Vestel service on 1986, device shell on PATH).
# Usage: bash stubs/start.sh [seconds] [manufacturer: Vestel | Amino | TPV] [latitude,longitude[;latitude,longitude...]]
#                            [restart after seconds, with the CMS stand-in stopped]
# Prints the app's log, the device shell log, and saves target/screen.png (and target/screen-<s>.png).
set -euo pipefail
cd "$(dirname "$0")/.."
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] \
  || (apt-get update && apt-get install -y aapt android-framework-res)
exec mvn -B --no-transfer-progress test -Dtest=PlayerHost -Dsurefire.failIfNoSpecifiedTests=false \
  -Dplayer.seconds="${1:-60}" -Dplayer.manufacturer="${2:-}" -Dplayer.location="${3:-}" \
  -Dplayer.restart="${4:-0}"
