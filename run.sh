#!/usr/bin/env bash
# ./run.sh test     build the app and run its tests (what .ci/run runs)
# ./run.sh server   start the stand-in backend alone (stubs/backend) on https://*.tv.localhost:443
# ./run.sh start    build if needed, start the stand-in backend and run the app under Robolectric
set -euo pipefail
cd "$(dirname "$0")"

# What the build needs from Debian: aapt and the API 29 framework resources it links against, and
# libnss-myhostname so that <unix-seconds>m.tv.localhost (the app's backend host) resolves to this machine.
setup() {
  local missing=()
  command -v aapt >/dev/null || missing+=(aapt)
  [ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
  [ -e /usr/lib/x86_64-linux-gnu/libnss_myhostname.so.2 ] || [ -e /usr/lib/aarch64-linux-gnu/libnss_myhostname.so.2 ] \
    || missing+=(libnss-myhostname)
  if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
  fi
  grep -q '^hosts:.*myhostname' /etc/nsswitch.conf || sed -i 's/^hosts:\s*files/& myhostname/' /etc/nsswitch.conf
}

case "${1:-test}" in
  test)
    setup
    mvn -B test
    ;;
  *)
    echo "usage: ./run.sh test|server|start" >&2
    exit 2
    ;;
esac
