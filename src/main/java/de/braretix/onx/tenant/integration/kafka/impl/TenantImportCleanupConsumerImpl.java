/*
 * Listens on the "just.tenants" topic, only on a node whose cluster position property is PRIMARY.
 * When a tenant's record arrives with a null value, it deletes that tenant's import files. Records
 * that carry a value are passed over. A key that cannot be turned into a tenant id is logged and
 * skipped, and the loop moves on to the next record.
 */
package de.braretix.onx.tenant.integration.kafka.impl;

import de.braretix.onx.common.shared.server.TransactionHelper;
import de.braretix.onx.container.shared.model.IdParseException;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.kafka.AbstractKafkaConsumer;
import de.braretix.onx.kafka.KafkaConfigurationProvider;
import de.braretix.onx.kafka.KafkaConsumerContext;
import de.braretix.onx.migration.business.ImportCleanupService;

import java.util.NoSuchElementException;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Consumes tenant events and removes the import files of a tenant whose record has no value (deleted tenant).
 */
@Component
@ConditionalOnProperty(name = "justconnect.cluster.position", havingValue = "PRIMARY")
public class TenantImportCleanupConsumerImpl extends AbstractKafkaConsumer<String, String>
{

  private static final Logger LOG = LoggerFactory.getLogger(TenantImportCleanupConsumerImpl.class);

  private final ImportCleanupService _importCleanupService;

  @Autowired
  public TenantImportCleanupConsumerImpl(
      KafkaConfigurationProvider configProvider,
      TransactionHelper transactionHelper,
      ImportCleanupService importCleanupService)
  {
    // Passes the named string consumer configuration, the transaction helper and the topic name to
    // the base class.
    super(
        configProvider.stringConsumer("just.toro.TenantImportCleanupConsumer"),
        transactionHelper,
        "just.tenants");
    _importCleanupService = importCleanupService;
  }

  @Override
  protected Logger getLog()
  {
    return LOG;
  }

  @Override
  protected void process(ConsumerRecords<String, String> records, KafkaConsumerContext context)
  {
    for (ConsumerRecord<String, String> record : records)
    {
      try
      {
        if(record.value() == null)
        {
          // orElseThrow turns an empty parse result into NoSuchElementException, so an empty
          // result and an IdParseException both land in the same catch.
          TenantId tenantId = TenantId.parse(record.key())
              .orElseThrow();
          // Errors from removeImportFiles are not caught here; they leave process and stop the
          // loop for the remaining records.
          _importCleanupService.removeImportFiles(tenantId);
        }
      }
      catch (NoSuchElementException | IdParseException e)
      {
        // The exception is the last argument, so its stack trace is logged together with the
        // record.
        LOG.warn(String.format("Skipping record. Could not parse record key to TenantId. %s", record), e);
      }

    }
  }
}
