#!/usr/bin/env bash
# Not a replacement: starts the real Kafka broker (org.apache.kafka:kafka_2.13 from Maven Central)
# as one KRaft node on localhost:9092, on fresh storage in target/, and leaves it running.
set -e
here=$(cd "$(dirname "$0")" && pwd)
work=$here/target
mkdir -p "$work"
rm -rf "$work/data"
mvn -B -q -f "$here/pom.xml" dependency:build-classpath -Dmdep.outputFile="$work/classpath"
classpath=$(cat "$work/classpath")
cat > "$work/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@localhost:9093
listeners=PLAINTEXT://localhost:9092,CONTROLLER://localhost:9093
controller.listener.names=CONTROLLER
log.dirs=$work/data
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
PROPS
cluster_id=$(java -cp "$classpath" kafka.tools.StorageTool random-uuid)
java -cp "$classpath" kafka.tools.StorageTool format -t "$cluster_id" -c "$work/server.properties" >/dev/null
nohup java -cp "$classpath" kafka.Kafka "$work/server.properties" >"$work/kafka.log" 2>&1 &
for _ in $(seq 60); do
    (echo >/dev/tcp/localhost/9092) 2>/dev/null && exit 0
    sleep 1
done
echo "Kafka did not start; see $work/kafka.log" >&2
exit 1
