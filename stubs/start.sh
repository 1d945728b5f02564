#!/usr/bin/env bash
# Starts the program with the stand-ins it talks to: the platform's other servers
# (PlatformServers on localhost:8002, images in target/platform-storage), a Kafka broker on
# localhost:9092 and a mail server (GreenMail, SMTP localhost:3025), in the background and stopped
# with it. PostgreSQL must run (see .ci/run). Arguments go to the program.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java stubs/src/main/java/stubs/PlatformServers.java 8002 24.12 target/platform-storage > target/platform-servers.log 2>&1 &
stubs/kafka/start-kafka.sh > target/kafka.log 2>&1 &
stubs/mail/start-mail.sh > target/mail.log 2>&1 &
mvn -q -B spring-boot:run -Dspring-boot.run.arguments="$*"
