#!/usr/bin/env bash
# Starts the app under Robolectric from MainActivity (see README.md) and performs the user steps given:
#   tap:ID  text:TEXT  type:ID=TEXT  item:ID:N  back  wait:SECONDS  photo:FILE  push:K=V,K=V  location:CITY  restart  sms:ID=PHONE
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
printf '%s\n' "$@" > target/start-steps.txt
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false 2>&1 \
  | grep -vE '^\[(INFO|WARNING)\]|^WARNING: ' || true
