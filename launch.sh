#!/usr/bin/env bash
# Starts the app under Robolectric (see launcher/.../Launcher.java): ./launch.sh [Activity] [--png FILE] [--seconds N]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/launch.cp >/dev/null
repo=$(mvn -B -q -Dstyle.color=never help:evaluate -Dexpression=settings.localRepository -DforceStdout 2>/dev/null | sed "s/\x1b\[[0-9;]*m//g")
# Only an absolute folder: a stray answer (colour codes) must not make a folder in the work tree.
[[ "$repo" == /* && -d "$repo" ]] || repo="$HOME/.m2/repository"
# java.io opened: Robolectric closes a ParcelFileDescriptor (a picture the crop screen loads) by moving its fd field.
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$repo" \
  -cp "target/test-classes:target/classes:$(cat target/launch.cp)" mp3.musicplayer.audioplayer.launcher.Launcher "$@"
