#!/usr/bin/env bash
# Builds the game and runs its tests in Robolectric, with the Parse server up on this machine.
# Maven arguments pass through, e.g. bash run-tests.sh -Dtest=SplashScreenActivityTest
set -eu
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
bash parse-server/run-with-parse.sh mvn -B test "$@"
