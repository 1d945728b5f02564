#!/bin/bash
# Starts a single-node Kafka broker (KRaft, broker and controller in one process) on localhost:9092
# for the program, from the Apache Kafka jars of Maven Central that stubs/kafka/pom.xml names.
# Data lies in $KAFKA_DATA (default /tmp/juco-kafka); the broker creates topics on first use.
# Stop it with Ctrl-C.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DATA=${KAFKA_DATA:-/tmp/juco-kafka}
mkdir -p "$DATA"
mvn -q -B -f "$HERE/pom.xml" dependency:build-classpath -Dmdep.outputFile="$DATA/classpath.txt"
CP=$(cat "$DATA/classpath.txt")
cat > "$DATA/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@localhost:9093
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:9093
advertised.listeners=PLAINTEXT://localhost:9092
controller.listener.names=CONTROLLER
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$DATA/logs
num.partitions=1
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
if [ ! -f "$DATA/logs/meta.properties" ]; then
    java -cp "$CP" kafka.tools.StorageTool format -c "$DATA/server.properties" \
        -t "$(java -cp "$CP" kafka.tools.StorageTool random-uuid)"
fi
exec java -cp "$CP" kafka.Kafka "$DATA/server.properties"
