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

# Builds (without tests) when a source is newer than the last build.
build() {
  if [ ! -f target/test-classpath.txt ] || [ -n "$(find pom.xml build-tools src stubs -newer target/test-classpath.txt -print -quit)" ]; then
    mvn -B -q test-compile </dev/null  # the keys on standard input are for the app
    touch target/test-classpath.txt
  fi
}

case "${1:-test}" in
  test)
    setup
    mvn -B test
    ;;
  server)
    setup
    build
    exec java -cp "target/test-classes:$(cat target/test-classpath.txt)" stubs.backend.BackendServer "${@:2}"
    ;;
  start)
    setup
    build
    exec java -Xmx3g --add-opens=java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" stubs.host.Host
    ;;
  *)
    echo "usage: ./run.sh test|server|start" >&2
    exit 2
    ;;
esac
