#!/usr/bin/env bash
# Stand-in for the site's LDAP directory: UnboundID's in-memory directory server on
# ldap://localhost:10389 (base dc=example,dc=org, bind cn=Directory Manager / secret) with the
# entries of persons.ldif. Runs in the foreground; Ctrl-C stops it.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B dependency:build-classpath -Dmdep.includeArtifactIds=unboundid-ldapsdk -Dmdep.outputFile=target/ldap-cp.txt
exec java -cp "$(cat target/ldap-cp.txt)" com.unboundid.ldap.listener.InMemoryDirectoryServerTool \
    --baseDN dc=example,dc=org --port "${LDAP_PORT:-10389}" --ldifFile stubs/ldap/persons.ldif \
    --additionalBindDN "cn=Directory Manager" --additionalBindPassword secret
