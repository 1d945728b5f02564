#!/usr/bin/env bash
# Stand-in for the mail server: GreenMail's standalone server (com.icegreen:greenmail-standalone from
# Maven Central) with SMTP on localhost:3025 (spring.mail.*) and IMAP on localhost:3143. It takes mail
# for every address; a recipient reads it over IMAP with the address as user and as password, e.g.
# curl "imap://localhost:3143/INBOX;MAILINDEX=1" -u ops@example.org:ops@example.org
# Runs in the foreground; Ctrl-C stops it. Mail is kept in memory only.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target
exec java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.auth.disabled \
    -jar target/greenmail-standalone-2.1.13.jar
