/*
 * Checks that a tombstone on the tenant topic removes the deleted tenant's import directory and
 * leaves the directories of other tenants alone. Import files live in a temporary directory with
 * one subdirectory per tenant id, found through a test CSV import data provider bean.
 */
package de.braretix.onx.tenant.integration.kafka.impl;

import static org.assertj.core.api.Assertions.assertThat;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.migration.business.CSVImportDataProvider;
import de.braretix.onx.server.model.TenantKafkaDto;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.test.context.EmbeddedKafka;

@SpringBootTest(properties = "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka(topics = "just.tenants", partitions = 1)
class TenantImportCleanupConsumerImplTest {

    /**
     * Static, so that the bean below and the static helper can both use it; JUnit creates it once
     * for the whole class.
     */
    @TempDir
    static Path _importDirectory;

    @TestConfiguration
    static class CsvImport {
        @Bean
        CSVImportDataProvider csvPersonImportDataProvider() {
            // The provider points at persons.csv directly under the temporary directory; the
            // tenant subdirectories are made in that same directory.
            return () -> _importDirectory.resolve("persons.csv").toString();
        }
    }

    @Autowired
    @Qualifier("KAFKA_STRING_PRODUCER")
    private Producer<String, String> _producer;

    @Test
    void aDeletedTenantLosesItsImportFiles() throws Exception {
        final TenantId kept = new TenantId(UUID.randomUUID());
        final TenantId deleted = new TenantId(UUID.randomUUID());
        final Path keptFile = importFile(kept);
        final Path deletedFile = importFile(deleted);

        // a tenant with a value is only changed; a key that is no tenant id is skipped
        send(kept.asString(), new TenantKafkaDto.Builder().setTenantId(kept).setName("kept")
            .setManagers(List.of()).build().toTopicJson());
        send("no tenant", null);
        // A null value marks the deleted tenant as removed.
        send(deleted.asString(), null);

        // Polls up to 300 times, 100 ms apart, about 30 seconds, for the directory to go away. The
        // one-partition topic delivers records in send order, so once it is gone the two earlier
        // records have been handled too, and the check on the kept file means something.
        for (int i = 0; i < 300 && Files.exists(deletedFile.getParent()); i++) {
            Thread.sleep(100);
        }
        assertThat(deletedFile.getParent()).doesNotExist();
        assertThat(keptFile).exists();
    }

    private static Path importFile(final TenantId tenantId) throws Exception {
        // The subdirectory is named by the bare UUID, not by the prefixed tenant string.
        final Path directory = Files.createDirectories(_importDirectory.resolve(tenantId.getId().toString()));
        return Files.writeString(directory.resolve("persons.csv"), "id;name\n");
    }

    private void send(final String key, final String value) throws Exception {
        _producer.send(new ProducerRecord<>("just.tenants", key, value)).get();
    }
}
